package com.selneno.libdialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

/**
 * Rejects an edit that makes the text longer than maxL chars or maxLUtf8 UTF-8 bytes, restoring
 * the previous text.
 */
public class TextWatcherUtf8 implements TextWatcher {

	   private int maxL,maxLUtf8;
	   private EditText editText;
	   private String old;
	   private int pos;
	   
	   public TextWatcherUtf8(EditText editText1,int maxL1,int maxLUtf81) {
	    super();
	    this.editText = editText1;
	    maxL=maxL1;
	    maxLUtf8=maxLUtf81;
	   }

	   //Unused
	   public void onTextChanged(CharSequence s, int start, int before, int count) {
	   }

	   public void beforeTextChanged(CharSequence s, int start, int count,  int after) {
		    old=s.toString();
		    pos=editText.getSelectionStart();
		    // With a range selected, the caret is not restored after a rejection (pos is -1).
		    if (pos!=editText.getSelectionEnd()) pos=-1;
	   }

	   public void afterTextChanged(Editable s) {
		    try {
				if (s.length()>maxL || s.toString().getBytes("UTF-8").length>maxLUtf8) {
				  	// setText triggers this watcher again, which overwrites pos, so it is kept in p.
				  	// The old text already fits, so the recursion stops.
				  	int p=pos;
				  	editText.setText(old);
				  	if (p>=0) editText.setSelection(p);
				}
			} catch (UnsupportedEncodingException e) {
			}
	   }

}
