package com.selneno.com.linespair;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The game's screen: sets the screen size in vars, and while the surface exists its thread draws
 * the state of vars, gvars and pic every 50 ms.
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	private Thread thr=null;
	private Paint paint=new Paint();

	public MySurfaceView(MainActivity a) {
		super(a);
		getHolder().addCallback(this);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		MainActivity.vars.screenWidth=w;
		MainActivity.vars.screenHeight=h;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (thr==null) {
			thr=new Thread(this);
			thr.start();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		stop();
	}

	/**
	 * Ends the drawing thread and waits for it, so that nothing draws on the surface afterwards.
	 */
	public void stop() {
		Thread t=thr;
		thr=null;
		if (t!=null)
			try { t.join(); } catch (InterruptedException e) {}
	}

	public void run() {
		Thread me=Thread.currentThread();
		SurfaceHolder holder=getHolder();

		while (me==thr) {
			Canvas c=holder.lockCanvas();
			if (c!=null)
				try { doDraw(c); } finally { holder.unlockCanvasAndPost(c); }
			try { Thread.sleep(50); } catch (InterruptedException e) {}
		}
	}

	public void doDraw(Canvas c) {
		Vars vars=MainActivity.vars;
		GVars gvars=MainActivity.gvars;
		Pic pic=MainActivity.pic;

		if (!vars.created) return;

		c.drawColor(Color.BLACK);
		if (pic.screenFon!=null)
			c.drawBitmap(pic.screenFon, pic.screenFonMatrix, null);

		switch (gvars.State) {
			case 101: drawAbout(c, vars); break;
			case 102: drawRecords(c, vars); break;
			default: drawGame(c, vars, gvars, pic);
		}

		if (vars.free) {
			c.drawBitmap(pic.stop, vars.stopX, vars.stopY, null);
			if (vars.wait)
				c.drawBitmap(pic.disconnect, (vars.screenWidth-pic.disconnect.getWidth())/2,
						(vars.screenHeight-pic.disconnect.getHeight())/2, null);
		}

		if (vars.dialog.tip!=0)
			synchronized (vars.dialog) {
				// The dialog leaves its translation and clip on the canvas.
				c.save();
				vars.dialog.draw(c);
				c.restore();
			}
	}

	private void drawGame(Canvas c, Vars vars, GVars gvars, Pic pic) {
		int ps=vars.pictureSize;

		paint.setColor(Color.DKGRAY);
		c.drawRect(vars.poleFonX, vars.poleFonY, vars.poleFonX+vars.poleFonSize, vars.poleFonY+vars.poleFonSize, paint);
		paint.setColor(Color.LTGRAY);

		synchronized (vars.oPole) {
			for (int i=0; i<Vars.size2; i++) {
				int x=vars.poleFonX+1+(i % Vars.size)*(ps+1);
				int y=vars.poleFonY+1+(i / Vars.size)*(ps+1);
				Bitmap b=null;

				c.drawRect(x, y, x+ps, y+ps, paint);
				if (gvars.pole[i]!=0)
					b=pic.picture[gvars.pole[i]-1][(i==vars.From) ? 1 : 0];
				else if ((vars.flagDel>0) && (vars.pole3[i]!=0))
					b=pic.picture[vars.pole3[i]-1][2];
				if (b!=null) c.drawBitmap(b, x, y, null);
			}

			// The removed balls show as going for flagDel frames.
			if (vars.flagDel>0)
				if (--vars.flagDel==0) vars.showAll=1;
		}

		// The figures: labels over values, above the board.
		Paint t=vars.paintTop;
		int y=vars.poleFonY-vars.descent-2;
		int[] col={ps/2, vars.screenWidth*3/10, vars.screenWidth*11/20};
		String[] label={"Rating", "Top", "Pair"};
		int[] val={gvars.Rating, gvars.TopRating, gvars.Pair};
		paint.setTextSize(t.getTextSize());
		paint.setColor(Color.WHITE);
		for (int i=0; i<3; i++) {
			c.drawText(label[i], col[i], y-t.getTextSize(), paint);
			c.drawText(""+val[i], col[i], y, t);
		}

		// The menu strip, where step() looks for its buttons: sound, records, about, new game.
		Bitmap[] menu={pic.sound, pic.top, pic.help, pic.play};
		int my=vars.screenHeight-(int)(1.5*ps);
		for (int i=0; i<4; i++) {
			paint.setAlpha((i==0) && (gvars.intOptions[0]==0) ? 70 : 255);
			c.drawBitmap(menu[i], ps/2+i*2*(ps+1)+(2*(ps+1)-menu[i].getWidth())/2, my, paint);
		}
	}

	private void drawAbout(Canvas c, Vars vars) {
		synchronized (vars.dialog) {
			StaticLayout l=vars.dialog.textStaticLayout;
			if (l!=null) {
				// The text shows below a margin of 0.1 of the width, as run() clamps its scroll.
				int top=(int)(0.1*vars.screenWidth);
				c.save();
				c.clipRect(0, top, vars.screenWidth, vars.screenHeight);
				c.translate(vars.pictureSize, top-vars.dialog.scroll);
				l.draw(c);
				c.restore();
			}
		}
	}

	private void drawRecords(Canvas c, Vars vars) {
		Paint t=vars.paintTop;
		int row=vars.screenHeight/12;

		c.drawText(vars.StringRecords, (vars.screenWidth-t.measureText(vars.StringRecords))/2, row, t);
		for (int i=0; i<10; i++)
			if (vars.topNic[i]!=null) {
				int y=(i+2)*row;
				c.save();
				c.clipRect(0, 0, vars.leftTop2[i]-vars.pictureSize/2, vars.screenHeight);
				c.drawText((i+1)+". "+vars.topNic[i], vars.leftTop1, y, t);
				c.restore();
				c.drawText(""+vars.topRating[i], vars.leftTop2[i], y, t);
			}
	}
}
