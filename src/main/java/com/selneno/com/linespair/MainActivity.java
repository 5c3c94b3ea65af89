/*
 * Runs a nine-by-nine colour-lines puzzle: the UI thread only records touches, while a worker
 * thread started in onStart polls them every 50 ms and drives the game. Touch coordinates travel
 * through the shared vars object, where bits in vars.state2 flag a release (1) or a drag (2), and
 * lockTouch blocks new releases until step has finished. The board lives in the static gvars: pole
 * holds colours 1 to 6, or 0 for an empty cell, as row*9+column. pole2 labels connected empty
 * regions so step can tell whether a ball can reach a cell, and pole3 is scratch space, mostly for
 * cells to remove. UI work such as the nickname prompt and interstitial ads is posted to the
 * static inHandler under message codes 1, 1000 and 1001.
 */
package com.selneno.com.linespair;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selneno.libdialog.Dialog;
import com.selneno.libdialog.TextWatcherUtf8;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;

public class MainActivity extends Activity implements Runnable, View.OnTouchListener {
	private MySurfaceView msv;
	private Thread thr=null;
	public static Vars vars;
	/**
	 * Static, so the board, pictures and handler outlive activity recreation; run loads pic and
	 * gvars only while they are still null.
	 */
	public static GVars gvars;
	public static Pic pic;
	public static inHandler handler;
	
	private AlertDialog.Builder editNic;
	private EditText etNic;
	
	private static InterstitialAd admobInterstitial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		vars= new Vars(this);		
		msv= new MySurfaceView(this);
		msv.setOnTouchListener(this);
		setContentView(msv);		
		
		// The static handler survives recreation, so it is pointed at the new activity instead of
		// being rebuilt.
		if (handler== null)
			handler=new inHandler(this);
		else handler.setTarget(this);
		
		if (vars.sound1== -1) {
			vars.sound1= loadSound("s1.mp3");
			vars.sound2= loadSound("s2.mp3");
		}
		
		// Any package name other than this one switches on free mode, which enables ads, the
		// connectivity gate and the store link.
		if (!this.getPackageName().equals("com.selneno.com.linespair"))
			vars.free=true;
		
		if (vars.free) {			
			admobInterstitial = new InterstitialAd(this);
			admobInterstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			
			// Reloading after a failure or after the ad is closed keeps an interstitial ready for
			// the next 1001 message.
			admobInterstitial.setAdListener(new AdListener() {
				public void onAdLoaded() {
				}
				
				public void onAdFailedToLoad(int errorCode) {
					admobInterstitial.loadAd(new AdRequest.Builder().build());
				}
				
				public void onAdClosed() {
					admobInterstitial.loadAd(new AdRequest.Builder().build());
				}
			});
			
			// The first load goes through the handler and is performed by msg case 1000.
			handler.sendEmptyMessage(1000);
		}
	}
	
	protected void onStart() {
	    super.onStart(); 
	    // Resets the touch lock so taps are accepted again after a restart.
	    vars.lockTouch=0;
		// Only one game thread is started; onDestroy clears thr, which ends the loop in run.
		if (thr== null) {
			thr= new Thread(this);
			thr.start();
		}
		this.setVisible(true);
	}
	
	protected void onPause() {
		super.onPause();
		// Saves the board whenever the activity leaves the foreground; gvars stays null until run
		// has loaded it.
		if (gvars!=null) gvars.saveGVars();
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// With thr null, the me == thr test in run fails, so the worker exits after its current
		// sleep.
		thr=null;
		msv.stop();
		this.setVisible(false);
	}
	
	public void run() {
		Thread me = Thread.currentThread();
		long oldt=System.currentTimeMillis();
		
		// Polls every 200 ms until vars.screenHeight is non-negative, since initScreen and the
		// dialog need the screen size.
		while (vars.screenHeight<0)
			try { Thread.sleep(200); } catch (InterruptedException e) {}
		vars.initScreen();
		
		vars.dialog= new Dialog(vars.screenHeight, vars.screenWidth, vars.StringYes, vars.StringNo, 2);				
		
		if (pic==null) {
			pic= new Pic();
			pic.setActivity(this);
			pic.loadPic();
		}
		
		if (gvars==null)
			gvars= GVars.loadGVars();
		
		// Builds the empty-region labels for the board restored by loadGVars before any move is
		// checked.
		scan();
		
		// A saved state 0, or 2 (game over), starts a fresh game; any other saved state, including
		// 101 or 102, resumes play as state 1.
		if (gvars.State==0 || gvars.State==2) newGame();
			else gvars.State=1;
		
		vars.gRating= new GRating();		
		vars.gRating.start();
		
		vars.created=true;
		
		// With no nickname yet, the UI thread is asked to show the prompt (msg case 1).
		if ((gvars.stringOptions[0]==null) || (gvars.stringOptions[0].length()==0))
			handler.sendEmptyMessage(1);
		
		if (vars.free) vars.wait=!isOnline();
			
		while (me == thr) {			
			if ((vars.state2 & 1)!=0) {
				// 0xfe clears the release bit and 0xfd the drag bit; the update is made under the
				// vars lock that onTouch also holds.
				synchronized (vars) { vars.state2=vars.state2 & 0xfe; }
				step(vars.x, vars.y);
				vars.lockTouch=0;
			}
			
			if ((vars.state2 & 2)!=0) {
				synchronized (vars) { vars.state2=vars.state2 & 0xfd; }
				if (gvars.State==101) {
					int y=vars.y;
					
					// The first drag event measures from the press point y0 and later ones from
					// the previous y, so moving the finger up increases scroll.
					if (vars.dialog.lastY0<0)
						vars.dialog.scroll+=(vars.y0-y);
					else vars.dialog.scroll+=(vars.dialog.lastY0-y);
					
					vars.dialog.lastY0=y;
					
					// Caps scroll at the text height minus the visible height (the screen height
					// less 0.1 times the width). Example: a 2000 px text on a 720x1280 screen
					// gives 2000 - (1280 - 72) = 792; a text shorter than that gives a negative
					// cap, which the next check lifts to 0.
					if (vars.dialog.scroll>(int)(vars.dialog.textStaticLayout.getHeight()-(vars.screenHeight-0.1*vars.screenWidth)))
						vars.dialog.scroll=(int)(vars.dialog.textStaticLayout.getHeight()-(vars.screenHeight-0.1*vars.screenWidth));
					
					if (vars.dialog.scroll<0) vars.dialog.scroll=0;
				} else
					if (vars.dialog.tip!=0)
						vars.dialog.onTouch(vars.x, vars.y, 2, vars.y0);
			}
			
			if (vars.free) {
				long now=System.currentTimeMillis();
				
				// In free mode, connectivity is rechecked at most every 10 seconds; oldt holds the
				// next due time.
				if (now>=oldt) {
					vars.wait=!isOnline();
					oldt=now+10000;
				}
			}
			
			try { Thread.sleep(50); } catch (InterruptedException e) {}
		}
	}

	/**
	 * Runs on the UI thread and only records coordinates and request bits for run; returning true
	 * keeps the rest of each gesture coming to this listener.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:			
				// The press point feeds the drag deltas and tells a tap from a scroll in state
				// 101.
				vars.x0=x;
				vars.y0=y;
				break;
			
			case MotionEvent.ACTION_MOVE:				
				if (vars.lockTouch==0) {
					vars.x=x;
					vars.y=y;
					synchronized (vars) { vars.state2=vars.state2 | 2; }
				}
				break;
				
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				if (vars.lockTouch==0) {
					vars.x=x;
					vars.y=y;
					// lockTouch drops further releases until the worker has handled this one.
					vars.lockTouch=1;
					synchronized (vars) { vars.state2=vars.state2 | 1; }
				}
				break;
		}
		return true;
	}
	
	private void newGame() {
		// showAd runs only when the state is not already 0, and it may block this thread for five
		// seconds.
		if (gvars.State!=0) {
			gvars.State=0;
			showAd();
		}
		
		vars.From=-1;
		vars.oldFrom=-1;

		// Rating starts at -3 for the three opening balls, the same one point per ball that
		// stepGame charges; TopRating is first floored at 0 and then charged the same 3.
		gvars.Rating=-3;
		if (gvars.TopRating<0)
			gvars.TopRating=0;
		gvars.TopRating-=3;
		
		gvars.Pair=0;
		
		// pole2 set to 1 everywhere marks the whole board as one empty region.
		for (int i=0; i<Vars.size2; i++) {
			gvars.pole[i]=0;
			vars.pole2[i]=1;
		}
		
		int x=0;
		
		// Each ball goes on an empty cell, retrying random cells until pole[x] is 0, and gets a
		// colour from 1 to 6; its pole2 entry becomes 0 as a filled cell.
		for (int i=0; i<3; i++) {
			do {
				x=(int)Math.floor(Math.random()*Vars.size2);				
			} while (gvars.pole[x]!=0);
			gvars.pole[x]= (int) Math.floor(Math.random()*6)+1;
			vars.pole2[x]=0;
		}
		
		gvars.State=1;
		vars.showAll=1;
	}
	
	private void step(int x, int y) {
		// While free mode sees no network, taps are ignored.
		if (vars.wait) vars.lockTouch=0;
		else
		if (vars.dialog.tip!=0) {
			// An open dialog takes the tap; a result of -1 with param1 3 is the new-game
			// confirmation opened by toolbar button 3.
			int item=vars.dialog.onTouch(vars.x, vars.y, 1, vars.y0);
			
			switch (item) {
				case -1:
					switch (vars.dialog.param1) {
						case 3: newGame(); break;
					}
					break;
			}
			vars.lockTouch=0;
		} else {
			switch (gvars.State) {
			    case 1:
			    	int XX, YY;
			    	
			    	// Handles taps on the board; a tap outside it hits no break and falls through
			    	// to the toolbar code of case 2, so the toolbar also works during play.
			    	if ((x>=vars.poleFonX) && (x<(vars.poleFonX+vars.poleFonSize)) &&
			    	    (y>=vars.poleFonY) && (y<(vars.poleFonY+vars.poleFonSize))) {			    	
				    	// Each cell is pictureSize + 1 pixels wide. Example: with pictureSize 40,
				    	// a tap 100 px right of and 50 px below the board corner gives column 2,
				    	// row 1, cell 9*1+2 = 11.
				    	XX=(int)Math.floor((x-vars.poleFonX)/(vars.pictureSize+1));
				    	YY=(int)Math.floor((y-vars.poleFonY)/(vars.pictureSize+1));
				    	vars.To=9*YY+XX;
				    	// Tapping a ball selects it and keeps the previous selection in oldFrom.
				    	if (gvars.pole[vars.To]!=0) {
				    		if (vars.From>=0) vars.oldFrom=vars.From;
				    		vars.From=vars.To;
				    	} else {
				    		if (vars.From>=0) {
				    			// the target must be in the same empty region as a neighbour of the selected ball
				    			if (vars.From % 9 !=0)
				    				if (vars.pole2[vars.To]==vars.pole2[vars.From-1]) {
				    					synchronized(vars.oPole) { stepGame(); }
				    					return;
				    				}			    				
				    			// The modulo and range guards stop a left or right neighbour from
				    			// wrapping into another row, and an upper or lower one from
				    			// leaving the board. A filled neighbour has label 0, which never
				    			// equals the label of the empty target.
				    			if ((vars.From+1) % 9 !=0)
				    				if (vars.pole2[vars.To]==vars.pole2[vars.From+1]) {
				    					synchronized(vars.oPole) { stepGame(); }
				    					return;
				    				}		    				
				    			if (vars.From>=9)
				    				if (vars.pole2[vars.To]==vars.pole2[vars.From-9]) {
				    					synchronized(vars.oPole) { stepGame(); }
				    					return;
				    				}		    				
				    			if ((vars.From+9)<Vars.size2)
				    				if (vars.pole2[vars.To]==vars.pole2[vars.From+9]) {
				    					synchronized(vars.oPole) { stepGame(); }
				    					return;
				    				}
				    				
				    			// A tap on an unreachable empty cell clears the selection.
				    			vars.oldFrom=vars.From;
				    			vars.From=-1;
				    		}
				    	}
				    	return;
			    	}
	    	
			    case 2:
			    	// The toolbar is the bottom 1.5 picture heights, with buttons
			    	// 2*(pictureSize+1) wide starting half a picture from the left. Example:
			    	// pictureSize 40 and x = 150 give (150 - 20) / 82 = 1, the rating button; x
			    	// below 20 gives -1, which matches no case.
			    	if (y>=vars.screenHeight-1.5*vars.pictureSize) {
			    		XX=(x-vars.pictureSize/2);
				    	YY=(int)Math.floor(XX/(2.0*(vars.pictureSize+1)));
				    	
				    	switch (YY) {
				    		case 0:
				    			// Toggles intOptions[0] between 0 and 1; stepGame plays sounds
				    			// only when it is 1.
				    			gvars.intOptions[0]=1-gvars.intOptions[0];
				    			break;
				    		
				    		case 1:
				    			vars.gRating.setAction(2);
				    			// State 102 shows the rating view; the next tap returns to play.
				    			gvars.State=102;
				    			break;
				    			
				    		case 2:
								vars.dialog.scroll=0;
								vars.dialog.lastY0=-1;
								// Lays out the about text with one picture of margin on each side;
								// run scrolls it and case 101 discards it.
								vars.dialog.textStaticLayout= new StaticLayout(
										vars.activity.getString(R.string.about), 
										vars.paintText, vars.screenWidth-vars.pictureSize*2,
										Layout.Alignment.ALIGN_NORMAL, 1.0f, 5f, false);
				    			gvars.State=101;
				    			break;
				    			
				    		case 3:
				    			// During play, a new game needs confirmation through the dialog;
				    			// after a game over it starts at once.
				    			if (gvars.State==1) {
				    				vars.dialog.kolStr=0;
				    				vars.dialog.param1=3;
						    		vars.dialog.title=vars.StringNewGame;
						    		vars.dialog.open(2, 0);
				    			} else newGame();
				    			break;
				    	}
				    	
			    	} else {
			    		if (vars.free)
			    			if ((y>=vars.stopY) && (x>=vars.stopX)) {
			    				try {
						            Intent intent = new Intent(Intent.ACTION_VIEW);
						            intent.setData(Uri.parse("market://details?id=com.selneno.linespair"));
						            startActivity(intent);
								} catch(Exception e) {}   
			    			}
			    		}
		    		break;
			    
			    case 101:
			    	// A release within 5 px vertically of the press counts as a tap and closes the
			    	// text; a longer move was a scroll and leaves it open.
			    	if (Math.abs(vars.y0-vars.y)<=5) {
			    		gvars.State=1;
			    		
			    		synchronized(vars.dialog) {
			    			vars.dialog.textStaticLayout=null;
			    		}
			    	}
			    	// Resetting lastY0 makes the next drag measure from its own press point.
			    	vars.dialog.lastY0=-1;
			    	vars.lockTouch=0;
			    	return;
			    
			    case 102:
			    	gvars.State=1;
			    	vars.lockTouch=0;
			    	return;
			    
			    default:
			    	vars.lockTouch=0;
			    	return;
			}
			vars.lockTouch=0;
		}
	}
	
	/**
	 * Applies a move from From to To, then clears any lines it makes; if none are cleared, it adds
	 * new balls and clears their lines. It then checks for a full board.
	 */
	private void stepGame() {
		gvars.pole[vars.To]=gvars.pole[vars.From];
		gvars.pole[vars.From]=0;
		vars.From=-1;

		boolean res=false;
		
		// pole3 collects the cells to remove; test marks them with their colour.
		for (int i=0; i<Vars.size2; i++) vars.pole3[i]=0;
		if (test(vars.To)>0) {			
			vars.flagDel=8;
			if ((gvars.intOptions[0]==1) && (vars.sound2>0))
				vars.mSoundPool.play(vars.sound2, 1, 1, 1, 0, 1f);
			// res is true only when cells were removed, and then no new balls appear.
			res=delline()>0;
		}
		
		if (!res) {
			int kol=0;
			
			// pole3 is reused here as a list of the kol empty cell indices.
			for (int i=0; i<Vars.size2; i++)
				if (gvars.pole[i]==0) vars.pole3[kol++]=i;
			
			int k1=(kol>=3) ? 3 : kol;
			
			if ((gvars.intOptions[0]==1) && (vars.sound1>0))
				vars.mSoundPool.play(vars.sound1, 1, 1, 1, 0, 1f);
				
			// Each pick fills a random listed cell and overwrites its slot with the last entry
			// while kol shrinks, so no cell is chosen twice. Example: for list [4, 7, 9], picking
			// index 0 fills cell 4 and leaves [9, 7].
			for (int i=0; i<k1; i++) {
				int x=(int)Math.floor(Math.random()*kol);
				gvars.pole[vars.pole3[x]]=(int)Math.floor(Math.random()*6)+1;				
				vars.poleNew[i]=vars.pole3[x];				
				vars.pole3[x]=vars.pole3[--kol];
			}
			
			// Each added ball costs one point in both ratings.
			gvars.Rating-=k1;
			gvars.TopRating-=k1;
			
			int f=0;
			for (int i=0; i<Vars.size2; i++) vars.pole3[i]=0;
			for (int i=0; i<k1; i++)
				f+=test(vars.poleNew[i]);

			if (f>0) {				
				vars.flagDel=8;
				if ((gvars.intOptions[0]==1) && (vars.sound2>0))
					vars.mSoundPool.play(vars.sound2, 1, 1, 1, 0, 1f);
				delline();
			}
		}
		
		// Regions and the pair count are recomputed after every move.
		scan();
		gvars.Pair=scan2();
		
		if (vars.flagDel==0)
			vars.showAll=1;
		
		int i=0;
		// The board is full when the scan finds no empty cell.
		while (i<Vars.size2) {
			if (gvars.pole[i]!=0) i++;
			else break;
		}
		
		if (i>=Vars.size2) {
			// At game over, each adjacent same-colour pair adds a point; the game counts as won
			// only if Rating ends above 0.
			gvars.Rating+=gvars.Pair;
			gvars.TopRating+=gvars.Pair;
			gvars.State=2;
			
			// A TopRating above longOption[0] is submitted only when a nickname exists.
			if ((gvars.stringOptions[0]!=null) && (gvars.stringOptions[0].length()>0))
				if (gvars.TopRating>gvars.longOption[0])
					vars.gRating.setAction(1);
			
			try { Thread.sleep(1000); } catch (InterruptedException e) {}
			
			vars.dialog.kolStr=0;
			
			if (gvars.Rating>0) vars.dialog.title=vars.StringYouWin;
				else vars.dialog.title=vars.StringYouNotWin;
			
			vars.dialog.param1=1;
			
			vars.dialog.open(1, 1);
			vars.lockTouch=0;
			gvars.saveGVars();
		}
	}
	
	/**
	 * Adds 1 for each of the four lines through cell x that holds five or more same-coloured balls
	 * in a row, and marks those cells in pole3.
	 */
	private int test(int x) {
		int f=0;
		int YY=(int)Math.floor(x/9);
		int XX=x % 9;
	
		f+=test1(YY, XX, x);
		f+=test2(YY, XX, x);
		f+=test3(YY, XX, x);
		f+=test4(YY, XX, x);
		
		return f;
	}
	
	/**
	 * Walks up and then down from x in steps of 9, collecting same-colour cells in pole4 until a
	 * different value appears; l includes the start cell. Example: x in row 4 with matching balls
	 * in rows 2, 3, 5 and 6 gives l = 5.
	 */
	private int test1(int YY, int XX, int x) {
		int l=0;
		int x1=x;
		
		vars.pole4[l++]=x1;
		int k=gvars.pole[x1];
		
		for (int j=YY-1; j>=0; j--) {
			x1-=9;
			if (gvars.pole[x1]==k) vars.pole4[l++]=x1;
			else break;
		}
		
		x1=x;
		
		for (int j=YY+1; j<9; j++) {
			x1+=9;
			if (gvars.pole[x1]==k) vars.pole4[l++]=x1;
			else break;
		}

		if (l>=5) {
			for (int i=0; i<l; i++)
				vars.pole3[vars.pole4[i]]=gvars.pole[vars.pole4[i]];
			return 1;
		} else return 0;
	}
	
	public int test2(int YY, int XX, int x) {
		int l=0;
		int x1=x;
		
		vars.pole4[l++]=x1;
		int k=gvars.pole[x1];
		
		// Horizontal version, stepping by 1; the column bounds keep the walk in x's row.
		for (int j=XX-1; j>=0; j--) {
			x1--;
			if (gvars.pole[x1]==k) vars.pole4[l++]=x1;
			else break;
		}
		
		x1=x;
		
		for (int j=XX+1; j<9; j++) {
			x1++;
			if (gvars.pole[x1]==k) vars.pole4[l++]=x1;
			else break;
		}
		
		if (l>=5) {
			for (int i=0; i<l; i++)
				vars.pole3[vars.pole4[i]]=gvars.pole[vars.pole4[i]];
			return 1;
		} else return 0;
	}
	
	private int test3(int YY, int XX, int x) {
		int l=0;
		int x1=x;
		
		vars.pole4[l++]=x1;
		int k=gvars.pole[x1];
		
		// Steps of 10 move one row and one column together along the up-left to down-right
		// diagonal; both bounds must hold so the walk never wraps to the other edge.
		for (int j=-1; ((YY+j)>=0) && ((XX+j)>=0); j--) {
			x1-=10;
			if (gvars.pole[x1]==k) vars.pole4[l++]=x1;
			else break;
		}

		x1=x;
		
		for (int j=1; ((YY+j)<9) && ((XX+j)<9); j++) {
			x1+=10;
			if (gvars.pole[x1]==k) vars.pole4[l++]=x1;
			else break;
		}

		if (l>=5) {
			for (int i=0; i<l; i++)
				vars.pole3[vars.pole4[i]]=gvars.pole[vars.pole4[i]];

			return 1;
		} else return 0;
	}
	
	private int test4(int YY, int XX, int x) {
		int l=0;
		int x1=x;
		
		vars.pole4[l++]=x1;
		int k=gvars.pole[x1];
		
		// Steps of 8 follow the up-right to down-left diagonal; the column bound uses XX - j
		// because the column moves opposite to the row.
		for (int j=-1; ((YY+j)>=0) && ((XX-j)<9); j--) {
			x1-=8;
			if (gvars.pole[x1]==k) vars.pole4[l++]=x1;
			else break;
		}
		
		x1=x;
		
		for (int j=1; ((YY+j)<9) && ((XX-j)>=0); j++) {
			x1+=8;
			if (gvars.pole[x1]==k) vars.pole4[l++]=x1;
			else break;
		}

		if (l>=5) {
			for (int i=0; i<l; i++)
				vars.pole3[vars.pole4[i]]=gvars.pole[vars.pole4[i]];

			return 1;
		} else return 0;
	}
	
	/**
	 * Empties each cell marked in pole3 and returns how many were cleared; the marks are ball
	 * colours, so every marked cell is non-zero.
	 */
	private int delline() {
		int res=0;
		int i=0;
		
		while (i<Vars.size2) 
			if (vars.pole3[i]!=0) {
				gvars.pole[i++]=0;
				res++;
			} else i++;
		
		return res;
	}

	// labels connected empty cells, filled cells get 0
	private void scan() {
		// MaxD is the next unused label; after merging, the labels need not be contiguous.
		int MaxD=1, x1, y1, L;
		int r, i;

		L=0;
		for (i=0; i<9; i++)
			for (int j=0; j<9; j++) {
				if (gvars.pole[L]!=0) vars.pole2[L]=0;
					else {
						// An empty cell takes the label of an empty left neighbour, or otherwise
						// opens a new label.
						if ((j==0) || (vars.pole2[L-1]==0)) { vars.pole2[L]=MaxD; MaxD++; }
							else vars.pole2[L]=vars.pole2[L-1];

						// When the cell above is empty but has another label, every cell with the
						// current label is relabelled to the upper one, merging the regions.
						// Example: a row labelled 2 touching a region labelled 1 above it ends up
						// all 1.
						if ((i!=0) && (vars.pole2[L-9]!=0) && (vars.pole2[L-9]!=vars.pole2[L])) {                    
							x1=vars.pole2[L];
							y1=vars.pole2[L-9];
                      
							for (r=0; r<Vars.size2; r++)
								if (vars.pole2[r]==x1) vars.pole2[r]=y1;
						}
					}
				L++;
			}
	}
	
	// counts neighbouring balls of the same colour
	private int scan2() {
		int XX, YY, L, pair=0;
		
		for (YY=0; YY<9; YY++)
			for (XX=0; XX<9; XX++) {
			   L=YY*9+XX;                              
			   
			   if (gvars.pole[L]!=0) {                                            
			       // Each ball looks only at its down-left, down, down-right and right neighbours,
			       // so every adjacent pair is counted once; the XX and YY guards keep the indices
			       // on the board.
			       if ((XX>0) && (YY<8))
			           if (gvars.pole[L]==gvars.pole[L+9-1]) pair++;
			           
			       if (YY<8)
			           if (gvars.pole[L]==gvars.pole[L+9]) pair++;                      
			           
			       if ((XX<8) && (YY<8))
			           if (gvars.pole[L]==gvars.pole[L+9+1]) pair++;
			                      
			       if (XX<8)
			          if (gvars.pole[L]==gvars.pole[L+1]) pair++;
			   }
			}
		
		return pair;
	}
	
	/**
	 * Posts message 1001 so the UI thread shows the interstitial, then blocks the calling thread
	 * for five seconds; outside free mode it does nothing.
	 */
	private static void showAd() {
		if (vars.free) {
			handler.sendEmptyMessage(1001);
			
			try { Thread.sleep(5000);}
			catch (InterruptedException e) {} 
		}
	}

	/**
	 * Returns the SoundPool sample id, or -1 when the asset cannot be opened; stepGame plays a
	 * sound only when its id is positive.
	 */
	private int loadSound(String fileName) {
		int i=-1;
		AssetManager am=getAssets();
		AssetFileDescriptor afd;
		
		try {
			afd=am.openFd(fileName);
		} catch (Exception e) {
			return i;
		}

		i=vars.mSoundPool.load(afd, 1);
		try { afd.close(); } catch (Exception e) {}
		return i;
	}
	
	/**
	 * Runs on the thread of handler, which is created in onCreate, for the message codes posted by
	 * the worker and by the prompt itself.
	 */
	private void msg(int eventID) {
		switch (eventID) {
			case 1:
				vars.dialog.param2=eventID;
				
				editNic=new AlertDialog.Builder(this);
				editNic.setCancelable(false);
				editNic.setTitle(R.string.Nic);

				etNic=new EditText(this);					
				TextWatcherUtf8 inputTextWatcher=new TextWatcherUtf8(etNic, 50, 100);
				etNic.addTextChangedListener(inputTextWatcher);
				editNic.setView(etNic);

				editNic.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									
				    public void onClick(DialogInterface dialog, int arg1) {
					    gvars.stringOptions[0]=etNic.getText().toString();
					    dialog.dismiss();
					    
					    // An empty nickname re-posts message 1, so the non-cancelable prompt keeps
					    // coming back until a name is entered.
					    if ((gvars.stringOptions[0]==null) || (gvars.stringOptions[0].length()==0))
							handler.sendEmptyMessage(1);
					}
			    });
				
				if(etNic.getParent()!=null)
					((ViewGroup)etNic.getParent()).removeView(etNic);
				
				editNic.show();

				break;				
			
			case 1000:
				admobInterstitial.loadAd(new AdRequest.Builder().build());
				break;
				
			case 1001:		
				// The interstitial is shown only if it has finished loading; otherwise the request
				// is dropped.
				if (admobInterstitial.isLoaded())
					admobInterstitial.show();
				break;
		}
	}
	
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        // No active network counts as offline, and a connection still being set up counts as
        // online.
        return cm.getActiveNetworkInfo()==null ? false : cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }
	
	/**
	 * Static, so it holds no implicit reference to the activity; the WeakReference lets a
	 * destroyed activity be collected while the handler lives on in the static field.
	 */
	public static class inHandler extends Handler {
		private WeakReference <Activity> mTarget;
		
		inHandler(Activity target) {
			mTarget=new WeakReference <Activity> (target);
		}
		
		/**
		 * Called from onCreate after recreation, so messages reach the current activity.
		 */
		public void setTarget(Activity target) {
		    mTarget.clear();
		    mTarget=new WeakReference <Activity> (target);
		}
		
		public void handleMessage(Message msg) {
			Activity activity=mTarget.get();
			((MainActivity) activity).msg(msg.what);
		}
	};	
}
