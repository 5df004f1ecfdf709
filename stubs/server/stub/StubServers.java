package stub;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for every server the app talks to, started once per JVM by the start and by the tests:
 * the app's HTTP API (arena.example, 127.0.0.1:80), the usage-log server (applog.example:5154),
 * QQ's sign-in service (graph.qq.com, HTTPS on 127.0.0.1:443) and the IM balance, TCP and UDP
 * servers (im.example = 127.0.0.2:80). stubs/hosts maps the names to these addresses.
 */
public class StubServers {

	/** What the servers keep in memory; shared by every sandbox of this JVM. */
	public static Store store;
	public static ImServer im;
	/** The app's HTTP API, whose handlers a test may replace for a while. */
	public static ArenaApi api;

	public static synchronized void start() throws Exception {
		Object running = System.getProperties().get("arena.stub.store");
		if (running != null) {
			store = (Store) running;
			im = (ImServer) System.getProperties().get("arena.stub.im");
			api = (ArenaApi) System.getProperties().get("arena.stub.api");
			return;
		}
		store = new Store();
		// each server listens where the JVM's hosts file puts its name
		InetAddress arena = InetAddress.getByName("arena.example");
		im = new ImServer(store, arena.getHostAddress());
		HttpServer http = HttpServer.create(new InetSocketAddress(arena, 80), 50);
		api = new ArenaApi(store);
		http.createContext("/", api);
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		http.start();

		HttpServer log = HttpServer.create(new InetSocketAddress(InetAddress.getByName("applog.example"), 5154), 10);
		log.createContext("/", new ArenaApi.LogHandler(store));
		log.start();

		HttpsServer qq = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("graph.qq.com"), 443), 10);
		qq.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		qq.createContext("/", new ArenaApi.QQHandler(store));
		qq.start();

		im.start();
		System.getProperties().put("arena.stub.store", store);
		System.getProperties().put("arena.stub.im", im);
		System.getProperties().put("arena.stub.api", api);
	}

	private static SSLContext sslContext() throws Exception {
		String path = System.getProperty("javax.net.ssl.trustStore", "target/stub.jks");
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		FileInputStream in = new FileInputStream(path);
		ks.load(in, pass);
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}
}
