/*
 * Runs a scripted session: after start it answers any nickname prompt, then replays each tap or
 * drag from the taps property in order, printing the state and saving a screenshot after each
 * step, with step 0 as the state before any tap.
 */
package com.selneno.com.linespair;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game's start: MainActivity under Robolectric, its host here, as Android starts it.
 * mvn test -Dtest=Play -Dnic=Ann -Dtaps="x,y x,y x,y-x,y" answers the nickname prompt, then taps
 * each point ("-" joins the two ends of a drag), prints the game after each and draws the screen
 * to target/play/N.png.
 */
public class Play extends GameBase {
	@Test
	public void play() throws Exception {
		start();
		AlertDialog d=ShadowAlertDialog.getLatestAlertDialog();
		// The prompt shows only where no nickname is saved, so it is answered only when present
		// and showing.
		if ((d!=null) && d.isShowing()) {
			((EditText) shadowOf(d).getView()).setText(System.getProperty("nic", "Player"));
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		until(() -> true);
		show(0);
		String[] taps=System.getProperty("taps", "").trim().split("\\s+");
		for (int n=0; n<taps.length; n++) {
			if (taps[n].isEmpty()) continue;
			// "10,20-30,40" splits on comma or dash into four numbers, a drag from 10,20 to 30,40;
			// two numbers make a tap.
			String[] p=taps[n].split("[,-]");
			int x=Integer.parseInt(p[0]), y=Integer.parseInt(p[1]);
			if (p.length>2) {
				touch(MotionEvent.ACTION_DOWN, x, y);
				touch(MotionEvent.ACTION_MOVE, Integer.parseInt(p[2]), Integer.parseInt(p[3]));
				Thread.sleep(200);
				x=Integer.parseInt(p[2]);
				y=Integer.parseInt(p[3]);
				touch(MotionEvent.ACTION_UP, x, y);
				// Only lockTouch is awaited here, unlike tap(), which also waits for bit 1 of
				// state2.
				until(() -> MainActivity.vars.lockTouch==0);
			} else tap(x, y);
			System.out.println("tap "+taps[n]);
			show(n+1);
		}
	}

	private void show(int n) throws Exception {
		Vars v=MainActivity.vars;
		GVars g=MainActivity.gvars;
		StringBuilder s=new StringBuilder();
		s.append("screen "+v.screenWidth+"x"+v.screenHeight+", cell "+(v.pictureSize+1)+" px from "+v.poleFonX+","+v.poleFonY);
		s.append("\nState "+g.State+"  Rating "+g.Rating+"  TopRating "+g.TopRating+"  Pair "+g.Pair+"  sound "+g.intOptions[0]+"  nickname "+g.stringOptions[0]+"  selected "+v.From+"\n");
		// The board prints as 9 rows of 9 colour numbers, with 0 for an empty cell.
		for (int i=0; i<81; i++) s.append(g.pole[i]).append((i % 9==8) ? "\n" : " ");
		if (v.dialog.tip!=0) s.append("dialog: "+v.dialog.title+"\n");
		// The records list is printed only on the records screen, State 102.
		if (g.State==102)
			for (int i=0; i<10; i++) if (v.topNic[i]!=null) s.append((i+1)+". "+v.topNic[i]+" "+v.topRating[i]+"\n");
		new File("target/play").mkdirs();
		FileOutputStream out=new FileOutputStream("target/play/"+n+".png");
		screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.print(s+"screen: target/play/"+n+".png\n\n");
	}
}
