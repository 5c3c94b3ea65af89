/*
 * Checks that TextWatcherUtf8(e, 5, 8) undoes any edit that makes the text longer than 5
 * characters or 8 UTF-8 bytes, and puts the cursor back where it was.
 */
package com.selneno.libdialog;

import static org.junit.Assert.*;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextWatcherUtf8Test {
	private EditText edit(String text, int at) {
		EditText e=new EditText(RuntimeEnvironment.getApplication());
		e.setText(text);
		e.setSelection(at);
		e.addTextChangedListener(new TextWatcherUtf8(e, 5, 8));
		return e;
	}

	@Test
	public void editPastALimitIsUndone() {
		EditText e=edit("abcd", 2);
		e.getText().insert(2, "x");
		assertEquals("abxcd", e.getText().toString());

		// "abxcd" already has 5 characters, so the y is undone and the cursor returns to 3.
		e.getText().insert(3, "y");
		assertEquals("abxcd", e.getText().toString());
		assertEquals(3, e.getSelectionStart());

		// A paste of several characters at the end.
		e.setSelection(5);
		e.getText().insert(5, "yz");
		assertEquals("abxcd", e.getText().toString());
		assertEquals(5, e.getSelectionStart());
	}

	@Test
	public void byteLimitCountsUtf8() {
		EditText e=edit("жжж", 3);
		// ж takes two bytes in UTF-8: "жжж" is 6 bytes, the "a" makes 7, and another ж would make
		// 9, over the 8-byte limit though only 5 characters.
		e.getText().insert(3, "a");
		assertEquals("жжжa", e.getText().toString());
		e.getText().insert(4, "ж");
		assertEquals("жжжa", e.getText().toString());
		assertEquals(4, e.getSelectionStart());
	}
}
