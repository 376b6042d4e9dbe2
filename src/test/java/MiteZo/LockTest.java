package MiteZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

/** The purchase lock, with the lock server's stand-in reached through the proxy setting. */
public class LockTest {

	private static int port;
	private static Process server;
	/**
	 * Reads the server's standard output; after the startup line, each line is one request.
	 */
	private static BufferedReader requests;

	@BeforeClass
	public static void startLockServer() throws Exception {
		port = freePort();
		// Runs the server as a single source file, which needs a Java 11 or later launcher.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/LockServer.java", "" + port).start();
		requests = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// Blocks until the server is listening, and consumes that line so that later reads return
		// only requests.
		requests.readLine(); // it listens
		proxy(port);
	}

	@AfterClass
	public static void stopLockServer() {
		server.destroy();
	}

	/**
	 * The socket is closed before the port is returned, so nothing listens there until the server
	 * binds it.
	 */
	private static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	private static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	/** Starts the lock and goes through DEVAM to the password screen. */
	private static String refused() throws Exception {
		Emu.start("MiteZo.lock_gprs");
		Emu.press("DEVAM");
		Emu.await("Yeni sifre al");
		return requests.readLine();
	}

	@Test
	public void firstStartShowsTheLockFormAndKeepsALockCode() throws Exception {
		Emu.start("MiteZo.lock_gprs");
		assertTrue(Emu.text().startsWith("Dark LightHosgeldiniz."));
		Emu.await("DEVAM");
		Emu.await("CIKIS");
		assertEquals("NotConnect", Emu.record("rms_isUnlock"));
		// The stored lock code is exactly seven digits.
		assertTrue(Emu.record("rms_lockCode").matches("\\d{7}"));
		assertTrue("the game is held behind the lock", c.h);
	}

	@Test(timeout = 60000)
	public void devamAsksTheLockServerAndTriesAgainAfterAnError() throws Exception {
		Emu.start("MiteZo.lock_gprs");
		proxy(freePort()); // nothing listens there
		Emu.press("DEVAM");
		Emu.await("Tekrar dene");
		assertTrue(Emu.text().contains("Baglanti Hatasi!"));
		proxy(port);
		Emu.press("Tekrar dene");
		Emu.await("Yeni sifre al");
		assertTrue(Emu.text().startsWith("Sifreniz"));
		// The query sent carries the stored lock code and the device name.
		assertEquals("ID=" + Emu.record("rms_lockCode") + " DEVICE=Emulator", requests.readLine());
		assertEquals("Connect", Emu.record("rms_isUnlock"));
	}

	@Test(timeout = 60000)
	public void aWrongOrAnEmptyPasswordIsRefused() throws Exception {
		refused();
		String command = "Devam";
		for (String password : new String[] { "1", "" }) {
			((TextField) ((Form) Emu.current()).get(1)).setString(password);
			Emu.press(command);
			assertTrue(Emu.text().startsWith("Hatali Sifre!"));
			// After the first refusal the form offers a retry instead of the first command.
			command = "Tekrar dene";
		}
		assertEquals("Connect", Emu.record("rms_isUnlock"));
		assertTrue("the game is held behind the lock", c.h);
	}

	@Test(timeout = 60000)
	public void restartAfterARefusalOpensOnThePasswordScreen() throws Exception {
		String request = refused();
		Emu.restart();
		assertTrue(Emu.text().startsWith("Sifreniz"));
		Emu.press("Yeni sifre al");
		// After the restart the lock code is kept, so the request matches the one sent before.
		assertEquals(request, requests.readLine());
		// Waits for the reply to come back before the test ends, so the connection isn't left
		// open.
		while (!Emu.text().startsWith("Sifreniz")) // its answer ends the connection
			Thread.sleep(100);
	}

	@Test
	public void cikisEndsTheMidlet() throws Exception {
		Emu.start("MiteZo.lock_gprs");
		Emu.press("CIKIS");
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}
}
