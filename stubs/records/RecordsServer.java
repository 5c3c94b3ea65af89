// Stand-in for the game's records server, run on this machine: it keeps each device's best rating
// with its latest nickname in memory and answers the top ten by rating.
// Start: java stubs/records/RecordsServer.java [port]   (port 7171 where none is given)
// Action 1: nickname, device id (UTF), rating (long) in; byte 1 out once kept.
// Action 2: a count byte out, then up to ten nickname (UTF) and rating (long) pairs.
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordsServer {
	static class Rec {
		String nic;
		long rating;
	}

	public static void main(String[] args) throws Exception {
		Map<String, Rec> recs=new HashMap<>();
		ServerSocket ss=new ServerSocket(args.length>0 ? Integer.parseInt(args[0]) : 7171, 50, InetAddress.getLoopbackAddress());
		System.out.println("records server on port "+ss.getLocalPort());
		while (true) {
			try (Socket s=ss.accept()) {
				s.setSoTimeout(5000);
				DataInputStream in=new DataInputStream(s.getInputStream());
				DataOutputStream out=new DataOutputStream(s.getOutputStream());
				int action=in.readByte();
				if (action==1) {
					String nic=in.readUTF();
					String id=in.readUTF();
					long rating=in.readLong();
					Rec r=recs.get(id);
					if (r==null) {
						r=new Rec();
						r.rating=rating;
						recs.put(id, r);
					}
					r.nic=nic;
					r.rating=Math.max(r.rating, rating);
					out.writeByte(1);
				} else if (action==2) {
					List<Rec> l=new ArrayList<>(recs.values());
					l.sort((a, b) -> Long.compare(b.rating, a.rating));
					int n=Math.min(10, l.size());
					out.writeByte(n);
					for (int i=0; i<n; i++) {
						out.writeUTF(l.get(i).nic);
						out.writeLong(l.get(i).rating);
					}
				}
				out.flush();
			} catch (Exception e) {
				System.out.println("records server: "+e);
			}
		}
	}
}
