/*
 * Checks FLog's two levels: the first gates logcat under tag MyApp and the second a file named
 * name.log in external storage, so FLog(1, 2) sends level 1 to logcat only and level 2 to both;
 * level 3 turns both off, and after close() nothing more is written.
 */
package com.selneno.libdialog;

import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FLogTest {
	private String logcat() {
		StringBuilder s=new StringBuilder();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("MyApp")) s.append(i.msg).append('\n');
		return s.toString();
	}

	private String file(String name) throws Exception {
		return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), name+".log").toPath()), "UTF-8");
	}

	@Test
	public void writesEachLevelWhereItIsOn() throws Exception {
		FLog f=new FLog(1, 2, "flog");
		f.write(0, "zero", null);
		f.write(1, "one", null);
		f.write(2, "two", new IllegalStateException("bad"));
		f.close();
		f.write(2, "closed", null);

		String l=logcat();
		// An exception follows its message with its stack trace, each line ending in \n in logcat
		// and \r\n in the file.
		assertTrue(l.startsWith("one\ntwo\njava.lang.IllegalStateException: bad\ncom.selneno.libdialog.FLogTest.writesEachLevelWhereItIsOn"));
		assertFalse(l.contains("zero"));
		assertFalse(l.contains("closed"));
		String s=file("flog");
		assertTrue(s.startsWith("two\r\njava.lang.IllegalStateException: bad\r\ncom.selneno.libdialog.FLogTest.writesEachLevelWhereItIsOn"));
		assertFalse(s.contains("one"));
		assertFalse(s.contains("closed"));
	}

	@Test
	public void levelThreeIsOff() {
		FLog f=new FLog(3, 3, "off");
		f.write(2, "two", null);
		assertEquals("", logcat());
		// When off, not even an empty file is made.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "off.log").exists());
	}
}
