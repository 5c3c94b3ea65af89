/*
 * Tests Dialog on its own on a 480 by 720 canvas: size and placement, drawing, and the codes
 * onTouch returns, which are -1 and -2 for the first and second button, -100 for a tap that hits
 * no button, -101 for a drag and a line index in a list.
 */
package com.selneno.libdialog;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogTest {
	// A 480 by 720 screen: rows of 720/18 = 40 and list rows of 720/9 = 80.
	private Dialog d=new Dialog(720, 480, "Yes", "No", 12);

	/**
	 * tip 1 gives an Ok box, tip 2 Yes and No, tip 10 a list; kol lines of text are set first.
	 */
	private Dialog open(int tip, int blok, int kol) {
		d.title="Start a new game?";
		d.kolStr=kol;
		for (int i=0; i<kol; i++) d.stringStr[i]="line "+i;
		d.open(tip, blok);
		return d;
	}

	/**
	 * The last argument is where the gesture began, so passing y again makes a move of zero, a
	 * tap.
	 */
	private int tap(int x, int y) {
		return d.onTouch(x, y, MotionEvent.ACTION_UP, y);
	}

	/** A tap on button i, from the box's corner. */
	private int button(int i) {
		// Buttons sit one 40 px row above the box's bottom.
		return tap(d.x+d.buttonX[i]+d.buttonSizeX[i]/2, d.y+d.sizeY-40);
	}

	@Test
	public void messageIsDrawnAndOkClosesIt() {
		open(1, 0, 2);
		// Two lines plus four rows of 40 make 240 px, centred both ways.
		assertEquals((2+4)*40, d.sizeY);
		assertEquals((720-d.sizeY)/2, d.y);
		assertEquals((480-d.sizeX)/2, d.x);

		Bitmap b=Bitmap.createBitmap(480, 720, Bitmap.Config.ARGB_8888);
		d.draw(new Canvas(b));
		// Inside the box's edge the pixel is white, the button is DKGRAY, 2 px outside is black,
		// and 10 px outside stays untouched at 0.
		assertEquals(Color.WHITE, b.getPixel(d.x+d.sizeX-2, d.y+d.sizeY/2));
		assertEquals(Color.DKGRAY, b.getPixel(d.x+d.buttonX[0]+2, d.y+d.sizeY-40));
		assertEquals(Color.BLACK, b.getPixel(d.x-2, d.y-2));
		assertEquals(0, b.getPixel(d.x-10, d.y-10));

		// Taps in the box but off a button return -100 and leave it open.
		assertEquals(-100, tap(d.x+5, d.y+100));
		assertEquals(-100, tap(d.x+d.buttonX[0]+5, d.y+20));
		assertEquals(1, d.tip);
		assertEquals(-1, button(0));
		assertEquals(0, d.tip);
	}

	@Test
	public void yesAndNo() {
		open(2, 0, 0);
		assertEquals(-2, button(1));
		assertEquals(0, d.tip);
		open(2, 0, 0);
		assertEquals(-1, button(0));
		assertEquals(0, d.tip);

		// A drag in a box of eight lines, then a close() from another thread while its text is drawn.
		d.text="More";
		open(2, 0, 8);
		// A drag from 600 to 100 scrolls the eight lines.
		d.onTouch(d.x+30, 100, MotionEvent.ACTION_MOVE, 600);
		Bitmap b=Bitmap.createBitmap(480, 720, Bitmap.Config.ARGB_8888);
		// On the first translate this canvas runs close() on another thread and waits up to 500
		// ms; the draw must still finish its frame.
		d.draw(new Canvas(b) {
			Thread t;

			public void translate(float dx, float dy) {
				super.translate(dx, dy);
				if (t!=null) return;
				t=new Thread(d::close);
				t.start();
				try { t.join(500); } catch (InterruptedException e) {}
			}
		});
		assertEquals(Color.BLACK, b.getPixel(d.x-2, d.y-2));
	}

	@Test
	public void tapOutsideClosesUnlessBlocked() {
		// With blok 1 a tap outside leaves the box open; with 0 it closes it.
		open(2, 1, 0);
		assertEquals(-100, tap(1, 1));
		assertEquals(2, d.tip);
		open(2, 0, 0);
		assertEquals(-100, tap(1, 1));
		assertEquals(0, d.tip);
	}

	@Test
	public void listAnswersTheIndexUnderScroll() {
		open(10, 0, 12);
		assertEquals(8*80, d.sizeY);
		// Eight rows of 80 make 640 px; y+80+2*80+40 is the middle of the third line below the
		// title row, so index 2.
		assertEquals(2, tap(d.x+30, d.y+80+2*80+40));

		open(10, 0, 12);
		// A drag is no tap, and scrolls the list by its length, within the list.
		assertEquals(-101, d.onTouch(d.x+30, 300, MotionEvent.ACTION_UP, 320));
		assertEquals(-101, d.onTouch(d.x+30, 400, MotionEvent.ACTION_MOVE, 600));
		assertEquals(200, d.scroll);
		d.onTouch(d.x+30, 300, MotionEvent.ACTION_MOVE, 600);
		assertEquals(300, d.scroll);
		d.onTouch(d.x+30, -1000, MotionEvent.ACTION_MOVE, 600);
		// The scroll is clamped to (12-7)*80 = 400 and not below 0.
		assertEquals((12-7)*80, d.scroll);
		d.onTouch(d.x+30, 1000, MotionEvent.ACTION_MOVE, 600);
		assertEquals(0, d.scroll);
		open(10, 0, 12);
		d.onTouch(d.x+30, 400, MotionEvent.ACTION_MOVE, 600);
		assertEquals(3, tap(d.x+30, d.y+80+40));
		assertEquals(0, d.tip);
	}
}
