package stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in servers: the IM side. The balance server (im.example = 127.0.0.2:80)
 * answers 000002 and 000012 with the TCP and UDP servers below; the TCP server takes the login
 * frames and heartbeats and pushes messages to a signed-in user; the UDP server acknowledges
 * each datagram to its source and relays chat to the friend.
 * Frames are [4-byte length][UTF-8 body]; the length's byte order is taken from the client's frame.
 */
public class ImServer {

	public static final String SEP = "[\\f]";
	public static final int TCP_PORT = 9100;
	public static final int UDP_PORT = 9101;

	final Store store;
	/** The address of the IM TCP and UDP servers. */
	final String ip;
	/** userId → the IM connection of that user. */
	final Map<String, Conn> online = new ConcurrentHashMap<String, Conn>();
	/** Every body received, on any channel, oldest first. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	DatagramSocket udp;
	/** The parts that play the other side of a PK or a chat; each sees every body the app sends. */
	public final List<Hook> hooks = new java.util.concurrent.CopyOnWriteArrayList<Hook>();

	public interface Hook {
		/** A body the app sent, over TCP or UDP; from is the UDP sender, else null. */
		void onMessage(ImServer im, String body, SocketAddress from) throws IOException;
	}

	static class Conn {
		Socket socket;
		boolean little;

		synchronized void send(String body) throws IOException {
			byte[] b = body.getBytes("UTF-8");
			int n = b.length;
			byte[] frame = new byte[n + 4];
			for (int i = 0; i < 4; i++) {
				frame[i] = (byte) (n >> (little ? 8 * i : 24 - 8 * i));
			}
			System.arraycopy(b, 0, frame, 4, n);
			// one write a frame: the balance reader takes a frame from a single read
			OutputStream out = socket.getOutputStream();
			out.write(frame);
			out.flush();
		}
	}

	public ImServer(Store store, String ip) {
		this.store = store;
		this.ip = ip;
	}

	public void start() throws IOException {
		final ServerSocket balance = new ServerSocket();
		balance.bind(new InetSocketAddress(InetAddress.getByName("im.example"), 80));
		final ServerSocket tcp = new ServerSocket();
		tcp.bind(new InetSocketAddress(InetAddress.getByName(ip), TCP_PORT));
		udp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(ip), UDP_PORT));
		accept(balance, true);
		accept(tcp, false);
		Thread t = new Thread("stub-im-udp") {
			public void run() {
				byte[] buf = new byte[3072];
				while (true) {
					try {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						udp.receive(p);
						onUdp(new String(p.getData(), 0, p.getLength(), "UTF-8"), p.getSocketAddress());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	void accept(final ServerSocket server, final boolean isBalance) {
		Thread t = new Thread("stub-im-" + (isBalance ? "balance" : "tcp")) {
			public void run() {
				while (true) {
					try {
						final Socket s = server.accept();
						Thread reader = new Thread("stub-im-conn") {
							public void run() {
								read(s, isBalance);
							}
						};
						reader.setDaemon(true);
						reader.start();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	void read(Socket s, boolean isBalance) {
		Conn conn = new Conn();
		conn.socket = s;
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				byte[] head = new byte[4];
				in.readFully(head);
				int big = ((head[0] & 0xff) << 24) | ((head[1] & 0xff) << 16) | ((head[2] & 0xff) << 8) | (head[3] & 0xff);
				int little = ((head[3] & 0xff) << 24) | ((head[2] & 0xff) << 16) | ((head[1] & 0xff) << 8) | (head[0] & 0xff);
				conn.little = big < 0 || big > 1 << 20;
				byte[] body = new byte[conn.little ? little : big];
				in.readFully(body);
				String msg = new String(body, "UTF-8").trim();
				received.add(msg);
				if (isBalance) {
					onBalance(conn, msg);
				} else {
					onTcp(conn, msg);
				}
			}
		} catch (IOException e) {
			// the client closed the link
		}
	}

	void onBalance(Conn conn, String msg) throws IOException {
		if (msg.startsWith("000001")) {
			conn.send("000002" + ip + SEP + TCP_PORT);
		} else if (msg.startsWith("000011")) {
			conn.send("000012" + ip + SEP + UDP_PORT);
		}
	}

	void onTcp(Conn conn, String msg) throws IOException {
		String[] f = fields(msg);
		if (msg.startsWith("00000403") && f.length > 1) {
			online.put(f[1], conn);
		}
		for (Hook h : hooks) {
			h.onMessage(this, msg, null);
		}
	}

	void onUdp(String msg, SocketAddress from) throws IOException {
		received.add(msg);
		String[] f = fields(msg);
		for (Hook h : hooks) {
			h.onMessage(this, msg, from);
		}
		String now = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").format(new Date());
		if (msg.startsWith("040000") && f.length >= 9) {
			// ack to the sender, then relay to the friend as 040001
			reply(f[8] + SEP + now, from);
			push(f[0], "040001" + f[0] + SEP + f[1] + SEP + f[2] + SEP + f[3] + SEP + f[4] + SEP + f[5] + SEP
					+ f[6] + SEP + f[7] + SEP + now + SEP + f[8]);
		}
	}

	/** Sends a datagram to the app's UDP socket. */
	public void reply(String body, SocketAddress to) throws IOException {
		byte[] b = body.getBytes("UTF-8");
		udp.send(new DatagramPacket(b, b.length, to));
	}

	/** Sends a body to a signed-in user over the IM TCP link; false when the user isn't connected. */
	public boolean push(String userId, String body) {
		Conn c = online.get(userId);
		if (c == null) {
			return false;
		}
		try {
			c.send(body);
			return true;
		} catch (IOException e) {
			online.remove(userId);
			return false;
		}
	}

	/** Closes a signed-in user's IM TCP link, as the server does on a restart; false when the user isn't connected. */
	public boolean drop(String userId) throws IOException {
		Conn c = online.remove(userId);
		if (c == null) {
			return false;
		}
		c.socket.close();
		return true;
	}

	public boolean isOnline(String userId) {
		return online.containsKey(userId);
	}

	/** The fields of a body: the command's first field follows its 6 digits directly. */
	public static String[] fields(String msg) {
		return msg.length() < 6 ? new String[0] : msg.substring(6).split("\\[\\\\f\\]", -1);
	}
}
