package com.selneno.com.linespair;

import static org.junit.Assert.*;

import org.junit.Test;

/** Against the records server stand-in, started as the README says. */
public class RecordsTest extends GameBase {
	// Ratings grow with the time, so that the records of this run are in the server's top ten.
	private final int base=(int) (System.currentTimeMillis()/1000);
	private final String run="-"+System.nanoTime() % 100000;

	private int rank(String nic) {
		return java.util.Arrays.asList(MainActivity.vars.topNic).indexOf(nic+run);
	}

	/** Sends a record from another device through the game's own client. */
	private void record(String nic, long rating) {
		Vars v=MainActivity.vars;
		GVars g=MainActivity.gvars;
		String id=v.deviceId;
		v.deviceId=nic+run;
		g.stringOptions[0]=nic+run;
		g.TopRating=(int) rating;
		g.longOption[0]=0;
		v.gRating.setAction(1);
		until(() -> g.longOption[0]==rating);
		v.deviceId=id;
	}

	@Test
	public void recordsShowTheServersTopTen() {
		MainActivity.gvars=game(0, 1);
		start();
		int r=base;
		record("Ann", r+1);
		record("Bob", r+3);
		record("Cid", r+2);

		menu(1);
		Vars v=MainActivity.vars;
		assertEquals(102, MainActivity.gvars.State);
		until(() -> rank("Ann")>=0);
		assertTrue(rank("Bob")<rank("Cid"));
		assertTrue(rank("Cid")<rank("Ann"));
		assertEquals(r+2, v.topRating[rank("Cid")]);

		tap(100, 100);
		assertEquals(1, MainActivity.gvars.State);
	}

	@Test
	public void finishedGameSendsItsRecord() {
		GVars g=fullGame();
		int r=base;
		g.TopRating=r;
		MainActivity.gvars=g;
		start();
		record("Dan", r+5);
		MainActivity.vars.deviceId="Eve"+run;
		g.stringOptions[0]="Eve"+run;
		g.TopRating=r;
		g.longOption[0]=0;

		cell(79);
		cell(80);
		assertEquals(2, g.State);
		until(() -> g.longOption[0]==g.TopRating);

		button(0);
		menu(1);
		Vars v=MainActivity.vars;
		until(() -> rank("Eve")>=0);
		assertTrue(rank("Dan")<rank("Eve"));
		assertEquals(g.TopRating, v.topRating[rank("Eve")]);
	}

	@Test
	public void gameGoesOnWithoutTheServer() {
		String server=GRating.server;
		GRating.server="localhost:1";
		MainActivity.gvars=game(0, 1);
		start();
		menu(1);
		tap(100, 100);
		assertEquals(1, MainActivity.gvars.State);
		try { Thread.sleep(500); } catch (InterruptedException e) {}

		// The client goes on once the server can be reached.
		GRating.server=server;
		record("Fay", base);
		menu(1);
		until(() -> rank("Fay")>=0);
	}
}
