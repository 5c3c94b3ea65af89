/*
 * Loads the game's image assets into bitmaps held in public fields for drawing elsewhere.
 * setActivity must run first, because it supplies the AssetManager and the low-memory decode
 * options that loadPic and loadFon use. loadPic calls loadFon for the background, then reads
 * eighteen tile images and four button images, drawing each into a freshly created bitmap whose
 * size comes from MainActivity.vars.pictureSize. The stop and disconnect images are kept at their
 * decoded size. MainActivity.vars must already hold pictureSize, screenHeight and paint.
 */
package com.selneno.com.linespair;

import android.app.Activity;
import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.io.InputStream;

public class Pic extends Application{
	Activity activity;
	private AssetManager assets;
	InputStream is;
	
	public float screenFonScale;
	public Bitmap screenFon;
	public Bitmap disconnect;
	public Bitmap stop;
	public Bitmap play;
	public Bitmap help;
	public Bitmap top;
	public Bitmap sound;
	public Bitmap[][] picture;
	public Matrix screenFonMatrix;
	
	private BitmapFactory.Options bmfo;
	
	public Pic()
	{
		// Six tile kinds, each with three variants, indexed picture[kind][variant].
		picture = new Bitmap[6][3];
		screenFonMatrix = new Matrix();
		bmfo = new BitmapFactory.Options();
	}
	
	public void setActivity(Activity act)
	{
		activity = act;
		assets = act.getAssets();
		// Used by loadFon only on small heaps, where RGB_565 stores two bytes per pixel instead of
		// four.
		bmfo.inPreferredConfig = Bitmap.Config.RGB_565;
	}
	
	public void loadPic()
	{
		loadFon();

		Bitmap pic;
		Canvas c;
		Bitmap bm;
		// Destination square; drawing with a null source rectangle stretches the whole decoded
		// image to fill it.
		RectF rf = new RectF(0,0,MainActivity.vars.pictureSize,MainActivity.vars.pictureSize);
		try
		{
			int x,y;
			// Opens p1_0.png through p6_2.png, since x+1 runs 1 to 6 and y runs 0 to 2.
			for (x=0;x<6;x++)
				for (y=0;y<3;y++)
				{
					is = assets.open("p"+(x+1)+"_"+y+".png");
					pic = Bitmap.createBitmap(MainActivity.vars.pictureSize, MainActivity.vars.pictureSize, Bitmap.Config.ARGB_8888);
					picture[x][y] = pic;
					c = new Canvas(pic);
					bm = BitmapFactory.decodeStream(is);
					c.drawBitmap(bm, null, rf, MainActivity.vars.paint);
					is.close();					
				}
			
			is = assets.open("stop.png");
			stop = BitmapFactory.decodeStream(is);
			is.close();	
			
			is = assets.open("disconnect.png");
			disconnect = BitmapFactory.decodeStream(is);
			is.close();	
			
			// Button images get squares 1.5 times the tile size, for example pictureSize 119 gives
			// floor(178.5) = 178; left and top stay 0.
			rf.right = (int)Math.floor(MainActivity.vars.pictureSize*1.5);
			rf.bottom = rf.right;
			is = assets.open("play.png");
			play = Bitmap.createBitmap((int)rf.right, (int)rf.right, Bitmap.Config.ARGB_8888);
			c = new Canvas(play);
			bm = BitmapFactory.decodeStream(is);
			c.drawBitmap(bm, null, rf, MainActivity.vars.paint);
			is.close();
			
			is = assets.open("help.png");
			help = Bitmap.createBitmap((int)rf.right, (int)rf.right, Bitmap.Config.ARGB_8888);
			c = new Canvas(help);
			bm = BitmapFactory.decodeStream(is);
			c.drawBitmap(bm, null, rf, MainActivity.vars.paint);
			is.close();
			
			is = assets.open("top.png");
			top = Bitmap.createBitmap((int)rf.right, (int)rf.right, Bitmap.Config.ARGB_8888);
			c = new Canvas(top);
			bm = BitmapFactory.decodeStream(is);
			c.drawBitmap(bm, null, rf, MainActivity.vars.paint);
			is.close();
			
			is = assets.open("sound.png");
			sound = Bitmap.createBitmap((int)rf.right, (int)rf.right, Bitmap.Config.ARGB_8888);
			c = new Canvas(sound);
			bm = BitmapFactory.decodeStream(is);
			c.drawBitmap(bm, null, rf, MainActivity.vars.paint);
			is.close();
			
		}catch(Exception e){}
	}
	
	public void loadFon()
	{
		// The background is scaled to fit screen height against a 1024-pixel reference, so a
		// 1920-pixel-high screen gives 1.875.
		screenFonScale = (float)(MainActivity.vars.screenHeight/1024.0);
		// preScale multiplies into the existing matrix, so each call to loadFon compounds the
		// scale rather than replacing it.
		screenFonMatrix.preScale(screenFonScale, screenFonScale);
		
		try
		{
			is = assets.open("fon.jpg");
			// Heaps above 16 MiB decode with default options; smaller ones use the RGB_565
			// options.
			if (Runtime.getRuntime().maxMemory() > 1024*1024*16)
				screenFon = BitmapFactory.decodeStream(is);
			else
				screenFon = BitmapFactory.decodeStream(is, null, bmfo);
			is.close();	
		}catch(Exception e){}	
	}
}
