/*
 * Holds state shared across the game: the board arrays, screen and layout metrics, paints, record
 * tables, localized strings, a sound pool and a device identifier. The constructor allocates the
 * arrays, reads the strings from the Activity's resources, builds the identifier and creates the
 * SoundPool. initScreen then builds the paints and derives the board layout from screenWidth and
 * screenHeight. Those two fields start at -1 and are not assigned anywhere in this class, so they
 * must be set before initScreen runs. getScreen fills in only the display density.
 */
package com.selneno.com.linespair;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.media.AudioManager;
import android.media.SoundPool;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;

import com.selneno.libdialog.Dialog;

import java.util.UUID;

public class Vars extends Application {
	public Activity activity;
	public GRating gRating;
	public Dialog dialog;
	public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	/**
	 * Board side length; size2 is the cell count 9 × 9 = 81, which sizes pole2 and pole3.
	 */
	public static final int size = 9;
	public static final int size2 = 81;
	
	public int state2,x,y,x0,y0,To;
	public boolean free = false; //бесплатная версия
	public boolean wait=false;
	
	public boolean created=false;
	public int poleFonX=0;
	public int poleFonY=0;
	public int stopX,stopY;
	public int screenWidth=-1;
	public int screenHeight=-1;
	public int pictureSize;
	public int poleFonSize;
	public int descent,leftTop1;
	public float screenDensity;
	public Paint paint,paintTop;
	public TextPaint paintText;

	/**
	 * Ten entries each for the records table's names, ratings and leftTop2.
	 */
	public String[] topNic = new String[10];
	public long[] topRating = new long[10];
	public int[] leftTop2;
	
	public byte lockTouch = 0;
	public int showAll = 0;
	public int From=-1, oldFrom=-1, flagDel=0;
	public int[] pole2,pole3,pole4,poleNew;
	
	public SoundPool mSoundPool;
	
	public Object oPole;
	public int sound1=-1,sound2=-1,setNewGame;
	
	public String StringNewGame, StringYes, StringNo, StringYouWin, StringYouNotWin, StringRecords;
	public String deviceId;
	public static final String TAG = "MyApp";
	
	public Vars(Activity a)
	{
		super.onCreate();
		
		activity = a;
		topNic = new String[10];
		topRating = new long[10];
		leftTop2 = new int[10];
		pole2 = new int[Vars.size2];
		pole3 = new int[Vars.size2];
		pole4 = new int[Vars.size];
		poleNew = new int[3];
		
		if (oPole == null)
			oPole = new Object();
		
		StringNewGame = a.getString(R.string.newGame);
		StringYes = a.getString(R.string.Yes);
		StringNo = a.getString(R.string.No);
		StringYouWin = a.getString(R.string.YouWin);
		StringYouNotWin = a.getString(R.string.YouNotWin);
		StringRecords = a.getString(R.string.Records);
		deviceId = getDeviceId(activity);
		// At most one stream plays at a time, so a new sound replaces the one playing.
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	}
	
	public void initScreen()
	{
		paint = new Paint();
		paint.setStrokeWidth(0);
		getScreen(activity);
		setPoleSize();
		paint.setStyle(Style.FILL);
		paint.setAntiAlias(true);
		paint.setTextSize(pictureSize);
		// descent is measured at text size pictureSize, before the copies below change their size.
		descent = (int)paint.descent();
		paintText = new TextPaint(paint);
		// Both copies inherit paint's fill style and antialiasing; at pictureSize 119 paintText
		// gets 78.54 and paintTop the truncated 78.
		paintText.setTextSize((float)(pictureSize*0.66));
		paintText.setColor(Color.YELLOW);
		paintTop = new Paint(paint);
		paintTop.setTextSize((int)(pictureSize*0.66));
		paintTop.setColor(Color.YELLOW);
					
		if (free)
		{
			// Places the stop control 50 dp in from the right edge at the top, for example 1080 −
			// 50 × 3.0 = 930.
			stopX = screenWidth - (int)(50f * screenDensity);
			stopY = 0;
		}
	}
	
	public void getScreen(Activity a)
	{
	    Display display = a.getWindowManager().getDefaultDisplay();
	    DisplayMetrics mDisplayMetricsB = new DisplayMetrics();
	    display.getMetrics(mDisplayMetricsB);
	    screenDensity = mDisplayMetricsB.density;
	}
	
	public void setPoleSize()
	{
		// Each cell takes pictureSize plus a one-pixel gap, with one extra pixel closing the grid.
		// Width 1080 gives 1080 / 9 − 1 = 119 and poleFonSize 120 × 9 + 1 = 1081. The offsets are
		// then (1080 − 1081) / 2 = 0 by integer division, and on a 1920-pixel height (1920 − 1081)
		// / 2 = 419, which centres the board.
		pictureSize = (int)Math.floor((double)screenWidth / size) - 1;
		poleFonSize = (pictureSize+1)*size+1;
		poleFonX = (screenWidth-poleFonSize)/2;
		poleFonY = (screenHeight-poleFonSize)/2;
	}
	
    private String getDeviceId(Activity a)
    {
    	TelephonyManager tm = (TelephonyManager) 
    			a.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
    	String tmDevice,tmSerial,androidId;
    	// Prefixing "" turns a null result into the text "null", so hashCode never sees null.
    	tmDevice = "" + tm.getDeviceId();
    	tmSerial = "" + tm.getSimSerialNumber();
    	androidId = "" + Settings.Secure.getString(a.getContentResolver(),
    			Settings.Secure.ANDROID_ID);
    	// The UUID's high 64 bits come from the Android ID hash. The low bits combine the
    	// telephony device-ID hash, shifted into the upper half, with the SIM serial hash.
    	UUID deviceUuid = new UUID(androidId.hashCode(),
    			((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
    	return deviceUuid.toString();
    }
}
