/*
 * Stand-in for the lock's purchase server, which can't be had here. It always refuses:
 * every GET of /u2.aspx is answered "false", and the ID and DEVICE it got are printed.
 * Run: java stubs/LockServer.java <port>, then start the emulator with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public class LockServer {

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/u2.aspx", exchange -> {
			String id = "", device = "";
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				if (pair.startsWith("ID=")) id = pair.substring(3);
				if (pair.startsWith("DEVICE=")) device = pair.substring(7);
			}
			System.out.println("ID=" + id + " DEVICE=" + device);
			byte[] answer = "false".getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		System.out.println("lock server stand-in on 127.0.0.1:" + args[0]);
	}
}
