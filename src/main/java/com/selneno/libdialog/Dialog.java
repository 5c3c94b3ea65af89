/*
 * Draws a centred modal box on an Android canvas and turns touches on it into result codes. Three
 * kinds are supported: a message with an Ok button (tip 1), a yes/no prompt (tip 2) and a
 * scrollable list (tip 10). The caller fills title, stringStr, kolStr and optionally text, then
 * calls open to size the box, calls draw every frame, and passes touches to onTouch, which closes
 * the box when a choice is made. open, close and draw lock the object when they touch the
 * wrapped-text layout.
 */
package com.selneno.libdialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

public class Dialog {
	public static final String stringOk="Ok";

	private int screenWidth,screenHeight;
	/**
	 * x,y give the top-left corner in screen pixels and sizeX,sizeY the size. A nonzero blok keeps
	 * the box open when a tap lands outside it.
	 */
	public int x,y,sizeX,sizeY,blok;
	/**
	 * 0 after close, otherwise 1, 2 or 10 as passed to open.
	 */
	public int tip;
	public String title;
	/**
	 * open wraps this into textStaticLayout and then sets it to null, so it must be set again
	 * before each open.
	 */
	public String text;
	public StaticLayout textStaticLayout;
	public TextPaint paintText;
	
	/**
	 * Pixels the list is scrolled by. lastY0 is the previous move's y, or -1 before the first move
	 * of a drag.
	 */
	public int scroll;
	public int lastY0;
	
	public int param1, param2, param3;

	/**
	 * Only the first kolStr entries are read, and the arrays hold maxList entries.
	 */
	public String[] stringStr;
	public int[] nomStr;
	public int kolStr;
	
	public Paint paint;
	public int descent;
	public int fontTop;
	
	/**
	 * Button left edges are relative to x. Index 0 is Ok or Yes, index 1 is No.
	 */
	public int[] buttonX=new int[3];
	public int[] buttonSizeX=new int[3];

	public String StringYes; 
	public String StringNo;
	

	public Dialog(int screenHeight,int screenWidth,String StringYes,String StringNo,int maxList) {
		this.screenWidth=screenWidth;
		this.screenHeight=screenHeight;
		
		this.StringYes=StringYes;
		this.StringNo=StringNo;		

		nomStr=new int[maxList];
		stringStr=new String[maxList];
		
		paint = new Paint();
        paint.setStrokeWidth(0); 
        paint.setStyle(Paint.Style.FILL);		
        paint.setAntiAlias( true );   
        // Text size scales with the shorter screen side: 24 px at 600, 36 px at 900.
        paint.setTextSize((float) (24*(Math.min(screenHeight,screenWidth)/600.0)) );
        descent=(int) paint.descent();
        fontTop=(int) (paint.getTextSize()-descent);       
        paintText=new TextPaint(paint);
	}
	
	/**
	 * Tips 1 and 2 use rows of screenHeight/18 for the title, the kolStr lines and the buttons.
	 * With screenHeight 720 and kolStr 2 that gives 6*40 = 240 px, so y = 240.
	 */
	public void open(int tip,int blok) {
		scroll=0;
		lastY0=-1;
		this.tip=tip;
		this.blok=blok;
		switch (tip) {
		case 1: //Сообщение только Ok
			sizeY=kolStr+2+2;
			sizeY=sizeY*(screenHeight/18);
			sizeX=(int) paint.measureText(title);
			for(int i=0;i<kolStr;i++) {
				int l=(int) paint.measureText(stringStr[i]);
				if (sizeX<l) sizeX=l; 
			}
			sizeX=sizeX+50;
			y=(screenHeight-sizeY)/2;
			x=(screenWidth-sizeX)/2;
			buttonSizeX[0]=(int) (paint.measureText(stringOk)*2); 
			// The Ok button is twice the label width but at least 60% of the box.
			if (buttonSizeX[0]<sizeX*0.6) buttonSizeX[0]=(int)(sizeX*0.6);
			buttonX[0]=(sizeX-buttonSizeX[0])/2;
			break;
		case 2: //YES NO
			sizeY=kolStr+2+2;
			sizeY=sizeY*(screenHeight/18);
			sizeX=(int) paint.measureText(title);
			for(int i=0;i<kolStr;i++) {
				int l=(int) paint.measureText(stringStr[i]);
				if (sizeX<l) sizeX=l; 
			}
			sizeX=sizeX+50;
			y=(screenHeight-sizeY)/2;
			x=(screenWidth-sizeX)/2;
			buttonSizeX[0]=(int) (paint.measureText(StringYes)*2); 
			// Each button is at least half the box minus 15, so two of them plus three 10-px gaps
			// exactly fill the width.
			if (buttonSizeX[0]<sizeX*0.5-15) buttonSizeX[0]=(int)(sizeX*0.5-15);
			buttonX[0]=10;
			buttonSizeX[1]=(int) (paint.measureText(StringNo)*2);
			if (buttonSizeX[1]<sizeX*0.5-15) buttonSizeX[1]=(int)(sizeX*0.5-15);
			buttonX[1]=10+buttonSizeX[0]+10;
			break;
		case 10: //Список
			// List rows are screenHeight/9 tall: one title row plus items, capped at 8 rows, so at
			// most 7 items are visible and the rest scroll.
			sizeY=kolStr+1;
			if (sizeY>8) sizeY=8;
			sizeY=sizeY*(screenHeight/9);
			sizeX=(int) paint.measureText(title);
			for(int i=0;i<kolStr;i++) {
				int l=(int) paint.measureText(stringStr[i]);
				if (sizeX<l) sizeX=l; 
			}
			sizeX=sizeX+50;
			y=(screenHeight-sizeY)/2;
			x=(screenWidth-sizeX)/2;
			break;
		}	
		if (text!=null) {
			synchronized (this) {
				textStaticLayout = new StaticLayout(text, paintText , sizeX-20,Layout.Alignment.ALIGN_NORMAL, 1.0f, 5.0f, false );
				sizeY+=textStaticLayout.getHeight();
				y=(screenHeight-sizeY)/2;					
			}
			text=null;
		}
	}

	public void close() {
		tip=0;
		blok=0;
		synchronized (this) {
			textStaticLayout=null;
		}
	}
	/**
	 * Returns -101 for a drag: any non-UP event, or an UP more than 5 px vertically from the down
	 * point y0. Returns -100 for a tap that picks nothing, -1 for Ok or Yes, -2 for No, or the
	 * item index in a list. The last three close the box.
	 */
	public int onTouch(int xx,int yy,int event,int y0) {
	    int ret=-101;
    	if (event==MotionEvent.ACTION_UP) {
    		lastY0=-1;
    		if (Math.abs(y0-yy)>5) ret=-101; 
	    	else {
		    	if (xx>=x && xx<x+sizeX && yy>=y && yy<y+sizeY) { //В прямоугольнике Dialog
		    		xx-=x;
		    		yy-=y;
		    		// Taps on the title band, the top screenHeight/9 of the box, pick nothing.
		    		if (yy>screenHeight/9) {   //В основной зоне 
		    			boolean f_ret=true;	    	 
		    			switch (tip) {
		    			case 1: //Сообщение
		    				// The button band runs from 7/72 to 1/72 of the screen height above
		    				// the box bottom, as in draw.
		    				if (yy>=sizeY-screenHeight*7/72.0 && yy<sizeY-screenHeight/72.0 && xx>=buttonX[0] && xx<buttonX[0]+buttonSizeX[0]) {
		    					ret=-1;
		    					f_ret=false;
		    				}
		    			break;
		    			case 2: //YES NO
		    				if (yy>=sizeY-screenHeight*7/72 && yy<sizeY-screenHeight/72 && xx>=buttonX[0] && xx<buttonX[0]+buttonSizeX[0]) {
		    					ret=-1;
		    					f_ret=false;
		    				}
		    				if (yy>=sizeY-screenHeight*7/72 && yy<sizeY-screenHeight/72 && xx>=buttonX[1] && xx<buttonX[1]+buttonSizeX[1]) {
		    					ret=-2;
		    					f_ret=false;
		    				}
		    			break;
		    			case 10:
			    				// With row 80, yy 250 and scroll 40 the index is (170+40)/80 = 2.
			    				yy=yy-screenHeight/9;
				    			ret=(yy+scroll)/(screenHeight/9);
				    			f_ret=false;
			    		break;
		    			}
		    			if (f_ret) ret=-100;
		    			else close();
		    		}
		    		else ret=-100;
		    	}
		    	else { //Не в Dialog
		    		ret=-100;
		    		if (blok==0) close();
		    	}
	    	}
    	}
    	else {// ACTION_MOVE
    		// The first move measures from y0 and later moves measure from the previous y.
    		// Dragging up increases scroll.
    		if (lastY0<0) scroll+=y0-yy;
    		else scroll+=lastY0-yy;
    		lastY0=yy;
    		// With kolStr 10 and row 80 the limit is 240. With 7 or fewer items it is negative,
    		// and the next line pins scroll to 0.
    		if (scroll>(kolStr-7.0)*(screenHeight/9.0)) scroll=(int) ((kolStr-7.0)*(screenHeight/9.0));
    		if (scroll<0) scroll=0;
    	}
    	return ret;
	}
	public void draw(Canvas canvas) {		
		paint.setColor(Color.BLACK);	
		// The black rect, 3 px larger on every side, forms both the border and the title band,
		// because the white body starts screenHeight/9 below y.
		canvas.drawRect(x-3,y-3,x+sizeX+3,y+sizeY+3, paint);
		paint.setColor(Color.WHITE);	
		canvas.drawRect(x,y+screenHeight/9,x+sizeX,y+sizeY, paint);
		canvas.drawText(title, x+10, y+screenHeight/18+fontTop/2, paint);
		switch (tip) {
		case 1: //Сообщение
			paint.setColor(Color.BLACK);
			int i;
			for(i=0;i<kolStr;i++) {
				canvas.drawText(stringStr[i], x+10, y+screenHeight/9+screenHeight/18*i+screenHeight/36+fontTop/2+descent, paint);				
			}
			paint.setColor(Color.DKGRAY);	
			canvas.drawRect(x+buttonX[0],y+sizeY-screenHeight*7/72,x+buttonX[0]+buttonSizeX[0],y+sizeY-screenHeight/72, paint);
			paint.setColor(Color.WHITE);	
			canvas.drawText(stringOk, x+buttonX[0]+buttonSizeX[0]/2-paint.measureText(stringOk)/2, y+sizeY-screenHeight*4/72+fontTop/2, paint);				
			// The layout is rechecked under the lock because close may clear it. It is drawn below
			// the last line, using i as left at kolStr by the loop.
			if (textStaticLayout!=null) {
				synchronized (this) {
					if (textStaticLayout!=null) {
						canvas.translate(x+10,y+screenHeight/9+screenHeight/18*i+screenHeight/36-fontTop/2-descent);
						textStaticLayout.draw(canvas);
						canvas.translate(0,0);
					}			
				}
			}
		break;
		case 2: //YES NO
			paint.setColor(Color.BLACK);
			for(i=0;i<kolStr;i++) {
				canvas.drawText(stringStr[i], x+10, y+screenHeight/9+screenHeight/18*i+screenHeight/36+fontTop/2+descent, paint);				
			}
			paint.setColor(Color.DKGRAY);	
			canvas.drawRect(x+buttonX[0],y+sizeY-screenHeight*7/72,x+buttonX[0]+buttonSizeX[0],y+sizeY-screenHeight/72, paint);
			paint.setColor(Color.WHITE);	
			canvas.drawText(StringYes, x+buttonX[0]+buttonSizeX[0]/2-paint.measureText(StringYes)/2, y+sizeY-screenHeight*4/72+fontTop/2, paint);				
			paint.setColor(Color.DKGRAY);	
			canvas.drawRect(x+buttonX[1],y+sizeY-screenHeight*7/72,x+buttonX[1]+buttonSizeX[1],y+sizeY-screenHeight/72, paint);
			paint.setColor(Color.WHITE);	
			canvas.drawText(StringNo, x+buttonX[1]+buttonSizeX[1]/2-paint.measureText(StringNo)/2, y+sizeY-screenHeight*4/72+fontTop/2, paint);
			synchronized (this) {
				if (textStaticLayout!=null) {
					canvas.translate(x+25,y+screenHeight/9+screenHeight/18*i+screenHeight/36-fontTop/2-descent);
					textStaticLayout.draw(canvas);
					canvas.translate(0,0);
				}
			}
		break;
		case 10:
			paint.setColor(Color.BLACK);							
			// Clipping keeps scrolled items off the title band and the side margins.
			canvas.clipRect(x+25,y+screenHeight/9,x+sizeX-25,y+sizeY);
			for(i=0;i<kolStr;i++) {
				canvas.drawText(stringStr[i], x+25, y+screenHeight/9+screenHeight/9*i+screenHeight/18+fontTop/2+descent-scroll, paint);				
			}
		break;
		}	
	}
}
