package com.selneno.com.linespair;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Talks to the records server on its own thread. setAction(1) sends the player's record,
 * setAction(2) fetches the top ten into vars.topNic and vars.topRating. The server is host:port
 * from the system property records.server; where it can't be reached the game goes on.
 */
public class GRating extends Thread {
	public static String server=System.getProperty("records.server", "localhost:7171");
	private int actions=0;

	public GRating() {
		setDaemon(true);
	}

	public synchronized void setAction(int action) {
		actions|=1<<action;
		notify();
	}

	public void run() {
		while (true) {
			int a;
			synchronized (this) {
				while (actions==0)
					try { wait(); } catch (InterruptedException e) { return; }
				a=actions;
				actions=0;
			}
			// The record goes first, so that a fetch asked for at the same time shows it.
			if ((a & 2)!=0) send();
			if ((a & 4)!=0) top();
		}
	}

	private Socket open() throws IOException {
		int i=server.lastIndexOf(':');
		Socket s=new Socket();
		s.connect(new InetSocketAddress(server.substring(0, i), Integer.parseInt(server.substring(i+1))), 5000);
		s.setSoTimeout(5000);
		return s;
	}

	private void send() {
		GVars gvars=MainActivity.gvars;
		long rating=gvars.TopRating;
		try {
			Socket s=open();
			try {
				DataOutputStream out=new DataOutputStream(s.getOutputStream());
				out.writeByte(1);
				out.writeUTF(gvars.stringOptions[0]);
				out.writeUTF(MainActivity.vars.deviceId);
				out.writeLong(rating);
				out.flush();
				if (new DataInputStream(s.getInputStream()).readByte()==1)
					gvars.longOption[0]=rating;
			} finally {
				s.close();
			}
		} catch (Exception e) {}
	}

	private void top() {
		Vars vars=MainActivity.vars;
		try {
			Socket s=open();
			try {
				DataOutputStream out=new DataOutputStream(s.getOutputStream());
				out.writeByte(2);
				out.flush();
				DataInputStream in=new DataInputStream(s.getInputStream());
				int n=in.readByte();
				vars.leftTop1=vars.pictureSize;
				for (int i=0; i<10; i++) {
					vars.topNic[i]=null;
					vars.topRating[i]=0;
					if (i<n) {
						vars.topNic[i]=in.readUTF();
						vars.topRating[i]=in.readLong();
					}
					// Ratings are right-aligned one tile from the right edge.
					vars.leftTop2[i]=vars.screenWidth-vars.pictureSize-(int)vars.paintTop.measureText(""+vars.topRating[i]);
				}
			} finally {
				s.close();
			}
		} catch (Exception e) {}
	}
}
