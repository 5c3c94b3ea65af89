package com.selneno.com.linespair;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.selneno.libdialog.Dialog;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts MainActivity under Robolectric as Android does, and touches its screen as a player.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameBase {
	protected ActivityController<MainActivity> ctl;
	protected MainActivity a;

	@Before
	public void clean() {
		MainActivity.gvars=null;
		MainActivity.pic=null;
		MainActivity.handler=null;
	}

	@After
	public void end() {
		if (ctl!=null) ctl.pause().stop().destroy();
	}

	protected MainActivity start() {
		ctl=Robolectric.buildActivity(MainActivity.class).setup();
		a=ctl.get();
		until(() -> MainActivity.vars.created);
		return a;
	}

	/** A saved game in State 1 holding the given balls: cell, colour, cell, colour... */
	protected static GVars game(int... balls) {
		GVars g=new GVars();
		g.State=1;
		for (int i=0; i<balls.length; i+=2) g.pole[balls[i]]=balls[i+1];
		return g;
	}

	/** A saved game with a full board but for cell 80, with no two neighbours of one colour. */
	protected static GVars fullGame() {
		GVars g=game();
		for (int i=0; i<80; i++) g.pole[i]=(i/9+2*(i%9)) % 6+1;
		return g;
	}

	protected void until(BooleanSupplier c) {
		long t=System.currentTimeMillis()+20000;
		while (!c.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis()<t);
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) {}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void touch(int action, int x, int y) {
		a.onTouch(null, MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A tap, and a wait until the game thread has handled it. */
	protected void tap(int x, int y) {
		Vars v=MainActivity.vars;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		until(() -> ((v.state2 & 1)==0) && (v.lockTouch==0));
	}

	protected void cell(int i) {
		Vars v=MainActivity.vars;
		int s=v.pictureSize+1;
		tap(v.poleFonX+(i % 9)*s+s/2, v.poleFonY+(i / 9)*s+s/2);
	}

	/** Menu buttons: 0 sound, 1 records, 2 about, 3 new game. */
	protected void menu(int i) {
		Vars v=MainActivity.vars;
		tap(v.pictureSize/2+(2*i+1)*(v.pictureSize+1), v.screenHeight-v.pictureSize/2);
	}

	/** Dialog buttons: 0 Ok or Yes, 1 No. */
	protected void button(int i) {
		Dialog d=MainActivity.vars.dialog;
		tap(d.x+d.buttonX[i]+d.buttonSizeX[i]/2, d.y+d.sizeY-MainActivity.vars.screenHeight/18);
	}

	protected int balls() {
		int n=0;
		for (int c : MainActivity.gvars.pole) if (c!=0) n++;
		return n;
	}

	/** What the view draws now. */
	protected Bitmap screen() {
		Vars v=MainActivity.vars;
		Bitmap b=Bitmap.createBitmap(v.screenWidth, v.screenHeight, Bitmap.Config.ARGB_8888);
		MySurfaceView msv=(MySurfaceView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		msv.doDraw(new Canvas(b));
		return b;
	}
}
