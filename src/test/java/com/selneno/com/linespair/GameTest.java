/*
 * Drives MainActivity through GameBase as a player would: each test seeds MainActivity.gvars with
 * a board, or leaves it null for a first start, then starts the activity, taps cells, menu buttons
 * and dialog buttons, and checks the game state, the drawn pixels and the saved file. GameBase.tap
 * waits for the game thread, so an assert right after a tap sees the tap's result. The nickname
 * prompt is an AlertDialog, read through Robolectric's shadow.
 */
package com.selneno.com.linespair;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class GameTest extends GameBase {
	/**
	 * Types a nickname into the newest prompt and presses its positive button; until(() -> true)
	 * idles the main looper once, so any prompt shown in answer is in place before the caller
	 * looks.
	 */
	private AlertDialog answerNic(String nic) {
		AlertDialog d=ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(nic);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> true);
		return d;
	}

	@Test
	public void firstStartBeginsGameAndAsksNickname() {
		start();
		GVars g=MainActivity.gvars;
		assertEquals(1, g.State);
		// With no saved state the game starts with three balls, and each placed ball costs a
		// point, so Rating is -3.
		assertEquals(3, balls());
		assertEquals(-3, g.Rating);

		AlertDialog d=ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.Nic), shadowOf(d).getTitle());
		EditText e=(EditText) shadowOf(d).getView();
		// The field refuses a 51-character entry and keeps its earlier empty text.
		e.setText("x".repeat(51));
		assertEquals("", e.getText().toString());
		// An empty answer is not taken: a new prompt replaces the old one.
		answerNic("");
		assertNotSame(d, ShadowAlertDialog.getLatestAlertDialog());
		answerNic("Ann");
		assertEquals("Ann", g.stringOptions[0]);

		// The view draws the balls on the board and the menu buttons.
		Vars v=MainActivity.vars;
		Bitmap s=screen();
		int ps=v.pictureSize;
		for (int i=0; i<81; i++) {
			// A cell's centre is the board origin plus a 1 px border plus ps+1 per cell, as
			// drawGame lays it out; an empty cell shows the LTGRAY background and a ball shows
			// picture index 0, the unselected one, of its colour.
			int px=s.getPixel(v.poleFonX+1+(i % 9)*(ps+1)+ps/2, v.poleFonY+1+(i / 9)*(ps+1)+ps/2);
			assertEquals((g.pole[i]==0) ? Color.LTGRAY : MainActivity.pic.picture[g.pole[i]-1][0].getPixel(ps/2, ps/2), px);
		}
		int bw=MainActivity.pic.play.getWidth();
		// The new-game button is menu slot 3, whose slot starts at ps/2+3*2*(ps+1); adding ps+1
		// reaches the slot's centre, where drawGame centres the bitmap, and bw/8 goes below the
		// strip's top at screenHeight-1.5*ps.
		assertEquals(MainActivity.pic.play.getPixel(bw/2, bw/8), s.getPixel(ps/2+6*(ps+1)+ps+1, v.screenHeight-(int) (1.5*ps)+bw/8));
	}

	@Test
	public void movesSelectRemoveLinesAndDropBalls() {
		// Cell 80 is row 8, column 8: its only neighbours, 79 and 71, are both filled.
		MainActivity.gvars=game(0, 1, 1, 1, 2, 1, 3, 1, 13, 1, 70, 3, 71, 4, 79, 3, 80, 2);
		start();
		GVars g=MainActivity.gvars;

		// Cell 80 is walled in: the ball can't reach cell 40, and the selection drops.
		cell(80);
		assertEquals(80, MainActivity.vars.From);
		cell(40);
		assertEquals(-1, MainActivity.vars.From);
		assertEquals(2, g.pole[80]);
		assertEquals(0, g.pole[40]);

		// Five in row 0: removed, no new ball.
		cell(13);
		// Moving 13 to 4 fills cells 0 to 4 with colour 1, so 9 balls less 5 leaves 4, flagDel
		// starts the 8-frame removal that drawGame counts down, Rating stays 0 and Pair counts 1.
		cell(4);
		for (int i=0; i<5; i++) assertEquals(0, g.pole[i]);
		assertEquals(4, balls());
		assertEquals(8, MainActivity.vars.flagDel);
		assertEquals(0, g.Rating);
		assertEquals(1, g.Pair);

		// A move that makes no line drops three balls, each costing a point.
		cell(71);
		cell(40);
		assertEquals(4, g.pole[40]);
		assertEquals(0, g.pole[71]);
		assertEquals(7, balls());
		assertEquals(-3, g.Rating);
		// TopRating goes to -3 as well, although the game had been at 0.
		assertEquals(-3, g.TopRating);
	}

	@Test
	public void fullBoardEndsGameWithResultAndSave() {
		GVars g=fullGame();
		g.Rating=10;
		MainActivity.gvars=g;
		start();
		// fullGame leaves only cell 80 empty, so moving 79 there fills the board and ends the
		// game.
		cell(79);
		cell(80);
		assertEquals(2, g.State);
		// From a Rating of 10 the result is 9+Pair, shown as a tip-1 dialog with one Ok button.
		assertEquals(9+g.Pair, g.Rating);
		assertEquals(1, MainActivity.vars.dialog.tip);
		assertEquals(MainActivity.vars.StringYouWin, MainActivity.vars.dialog.title);
		// The saved file is polled, as it may be written after the tap returns.
		until(() -> GVars.loadGVars().State==2);

		button(0);
		assertEquals(0, MainActivity.vars.dialog.tip);
		// After the game is over, a new game starts at once.
		menu(3);
		assertEquals(1, g.State);
		assertEquals(3, balls());
	}

	@Test
	public void soundButtonSwitchesSound() {
		start();
		Vars v=MainActivity.vars;
		// x is the centre of the sound slot, which is 2*(ps+1) wide, and y is a quarter tile above
		// the bottom, inside the strip; with sound off drawGame draws the icon at alpha 70, so the
		// pixel changes, and it comes back when sound is on again.
		int x=v.pictureSize/2+v.pictureSize+1, y=v.screenHeight-v.pictureSize*3/4;
		int on=screen().getPixel(x, y);
		menu(0);
		assertEquals(0, MainActivity.gvars.intOptions[0]);
		assertNotEquals(on, screen().getPixel(x, y));
		menu(0);
		assertEquals(1, MainActivity.gvars.intOptions[0]);
		assertEquals(on, screen().getPixel(x, y));
	}

	@Test
	public void aboutScrollsOnDragAndClosesOnTap() {
		start();
		Vars v=MainActivity.vars;
		menu(2);
		assertEquals(101, MainActivity.gvars.State);
		// The largest scroll is the text height less the visible height below the 0.1*width margin
		// that drawAbout clips to.
		int max=(int) (v.dialog.textStaticLayout.getHeight()-(v.screenHeight-0.1*v.screenWidth));
		assertTrue(max>0);

		touch(MotionEvent.ACTION_DOWN, 100, 300);
		touch(MotionEvent.ACTION_MOVE, 100, 250);
		// Each wait polls until bit 2 of state2 clears before scroll is read; the huge moves that
		// follow clamp scroll to max and to 0.
		until(() -> (v.state2 & 2)==0);
		assertEquals(50, v.dialog.scroll);
		touch(MotionEvent.ACTION_MOVE, 100, -100000);
		until(() -> (v.state2 & 2)==0);
		assertEquals(max, v.dialog.scroll);
		touch(MotionEvent.ACTION_MOVE, 100, 100000);
		until(() -> (v.state2 & 2)==0);
		assertEquals(0, v.dialog.scroll);
		// The drag ends: no tap.
		touch(MotionEvent.ACTION_UP, 100, 100000);
		until(() -> ((v.state2 & 1)==0) && (v.lockTouch==0));
		assertEquals(101, MainActivity.gvars.State);

		tap(100, 200);
		// A tap leaves the about screen for the game, and the layout is dropped.
		assertEquals(1, MainActivity.gvars.State);
		assertNull(v.dialog.textStaticLayout);
	}

	@Test
	public void newGameAsksDuringGame() {
		MainActivity.gvars=game(0, 1, 10, 2, 20, 3, 30, 4, 40, 5);
		start();
		GVars g=MainActivity.gvars;
		menu(3);
		// During play the new-game button asks first, with Yes and No (tip 2); No keeps the five
		// balls, and Yes starts afresh with three.
		assertEquals(2, MainActivity.vars.dialog.tip);
		assertEquals(MainActivity.vars.StringNewGame, MainActivity.vars.dialog.title);
		button(1);
		assertEquals(0, MainActivity.vars.dialog.tip);
		assertEquals(5, balls());
		assertEquals(5, g.pole[40]);

		menu(3);
		button(0);
		assertEquals(0, MainActivity.vars.dialog.tip);
		assertEquals(3, balls());
		assertEquals(-3, g.Rating);
	}

	@Test
	public void savedStateGoesOn() {
		// The first start is left at once, before the game thread has loaded the saved state.
		ctl=Robolectric.buildActivity(MainActivity.class).create().start().pause().resume().visible();
		a=ctl.get();
		until(() -> MainActivity.vars.created);
		answerNic("Bob");
		// Sound is switched off, so the reload can show the options were read back rather than
		// defaulted.
		menu(0);
		GVars g=MainActivity.gvars;
		ctl.pause().stop().destroy();
		ctl=null;

		// With gvars cleared the second start must read the saved file; the latest prompt being
		// the same dialog shows no new nickname question was asked.
		MainActivity.gvars=null;
		AlertDialog d=ShadowAlertDialog.getLatestAlertDialog();
		start();
		GVars h=MainActivity.gvars;
		assertNotSame(g, h);
		assertEquals(1, h.State);
		assertArrayEquals(g.pole, h.pole);
		assertEquals(-3, h.Rating);
		assertEquals(-3, h.TopRating);
		assertEquals("Bob", h.stringOptions[0]);
		assertEquals(0, h.intOptions[0]);
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Counts show() calls; it is built with a null context and loads an ad at once.
	 */
	static class Ad extends InterstitialAd {
		int shown;

		Ad() {
			super(null);
			loadAd(new AdRequest.Builder().build());
		}

		public void show() {
			shown++;
			super.show();
		}
	}

	@Test
	public void freeBuildShowsAdsWaitsForNetworkAndOpensStore() throws Exception {
		GVars g=fullGame();
		g.State=2;
		g.stringOptions[0]="Ann";
		MainActivity.gvars=g;
		ConnectivityManager cm=(ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo online=cm.getActiveNetworkInfo();
		// The network is reported absent before the activity starts.
		shadowOf(cm).setActiveNetworkInfo(null);
		Ad ad=new Ad();
		ctl=org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
		a=ctl.get();
		// The test ad goes into MainActivity's static admobInterstitial field by reflection.
		Field f=MainActivity.class.getDeclaredField("admobInterstitial");
		f.setAccessible(true);
		f.set(null, ad);
		until(() -> MainActivity.vars.created);
		Vars v=MainActivity.vars;
		assertTrue(v.free);

		// The finished game was replaced at start: the ad showed.
		assertEquals(1, ad.shown);
		assertEquals(3, balls());

		// Offline: taps are ignored.
		assertTrue(v.wait);
		menu(0);
		// Sound stays on, so the tap was not handled.
		assertEquals(1, g.intOptions[0]);

		shadowOf(cm).setActiveNetworkInfo(online);
		until(() -> !v.wait);
		// A tap near the top-right corner, once online, starts a VIEW intent for the store page.
		tap(v.screenWidth-5, 5);
		Intent i=shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=com.selneno.linespair", i.getDataString());
	}
}
