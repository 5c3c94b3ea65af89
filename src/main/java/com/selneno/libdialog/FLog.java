/*
 * Writes log lines to logcat and, optionally, to a file on external storage, each with its own
 * minimum level set in the constructor.
 */
package com.selneno.libdialog;

import android.os.Environment;
import android.util.Log;

import java.io.FileOutputStream;

public class FLog { 
	private final String TAG = "MyApp";
	private FileOutputStream flos=null;
	/**
	 * A line at level L goes to logcat when levelLog <= L and to the file when levelFile <= L.
	 */
	private int levelLog=3,levelFile=3;
	
	public FLog(int _levelLog,int _levelFile,String _fileLog) {
		levelLog=_levelLog;levelFile=_levelFile;
		// If opening fails, the exception is logged and flos stays null.
		if (levelFile<3) { // открываем файл если levelFile<3
			try {
				flos=new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+_fileLog+".log");
			} catch (Exception ex) {Log.d(TAG, "FLog init Exception "+ex);}
		}
	}
	public void close() {
		levelLog=3;levelFile=3;
		if (flos!=null) {
			try {
				flos.close();
				flos=null;
			} catch (Exception ex) {Log.d(TAG, "FLog close Exception "+ex);}
		}
	}
	/**
	 * When ex is given, its toString and each stack frame follow as separate lines at the same
	 * level.
	 */
	public void write(int level,String str,Throwable ex) { 
		write1(level,str);
		if (ex!=null) {
			write1(level,ex.toString());
			StackTraceElement[] st=ex.getStackTrace();
			for(int i=0;i<st.length;i++) write1(level,st[i].toString());
		}
	}
	private void write1(int levell,String str) {
		if (levelLog<=levell) Log.d(TAG,str);
		if (levelFile<=levell) {
			// Lines end in CRLF, use the default charset, are flushed immediately, and write
			// errors are dropped.
			byte[] ss=(str+"\r\n").getBytes();
			try {
				flos.write(ss,0,ss.length);
				flos.flush();
			} catch (Exception ex) {}
		}			
	}
}
