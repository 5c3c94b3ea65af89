package com.selneno.com.linespair;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The game state that outlives the activity, kept in the app's private file gvars.
 * State: 0 none, 1 playing, 2 game over, 101 about, 102 records.
 */
public class GVars implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String FILE = "gvars";

	public int State=0;
	public int Rating=0, TopRating=0, Pair=0;
	public int[] pole=new int[Vars.size2];
	public int[] intOptions={1}; //0: звук
	public String[] stringOptions=new String[1]; //0: ник
	public long[] longOption=new long[1]; //0: отправленный рейтинг

	/**
	 * Returns the saved state, or a new one (State 0) where none can be read.
	 */
	public static GVars loadGVars() {
		try {
			ObjectInputStream in=new ObjectInputStream(MainActivity.vars.activity.openFileInput(FILE));
			try {
				return (GVars) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return new GVars();
		}
	}

	public void saveGVars() {
		try {
			ObjectOutputStream out=new ObjectOutputStream(MainActivity.vars.activity.openFileOutput(FILE, Context.MODE_PRIVATE));
			out.writeObject(this);
			out.close();
		} catch (Exception e) {}
	}
}
