/*
 * Builds a list of two sprites from the resource table, steps and repaints them from a background
 * thread, and paints them over a black screen. l must run first: it reads the canvas size into e
 * and Y and links the sprites, which run and paint then walk through next. The static helpers keep
 * one SpriteSheet per name and share one input stream, so a resource must be opened with b, read,
 * and closed with au before the next one is opened.
 */
package MiteZo;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

/**
 * The game's main canvas: its sprites, the resources they load and the game loop.
 */
public class c extends Canvas implements Runnable, CommandListener {

	/**
	 * run keeps looping only while this holds the thread that runs it, so setting it to anything
	 * else ends the loop after the current sleep.
	 */
	static Thread a_3;
	/**
	 * While true, run still sleeps but neither steps nor repaints, so the sprites hold their
	 * state; it starts true.
	 */
	static boolean h = true;

	static int B, W;
	/**
	 * Set by l to the canvas width and height; paint clears that area and Emu.paint sizes its
	 * image by them.
	 */
	static int e, Y;
	static DirectGraphics a_10;

	// the resource table: names, and kinds (0: /res/<name>.png, 1: /res/<name>.pal + .iml)
	static String[] h_6 = { "strip", "sheet" };
	/**
	 * Read index by index with h_6, so both arrays must keep the same length and order.
	 */
	static byte[] n_2 = { 0, 1 };

	private static Hashtable sheets = new Hashtable();
	private static DataInputStream in;

	private MainMidlet midlet;
	Sprite sprites; // the first of the sprites it shows, linked through next

	public void a(MainMidlet m) {
		midlet = m;
		addCommand(new Command("CIKIS", Command.EXIT, 0));
		setCommandListener(this);
	}

	/**
	 * On a 240x320 canvas the strip sits at (60,160) and the animation at (120,160).
	 */
	public void l() {
		e = getWidth();
		Y = getHeight();
		sprites = new Sprite(h_6[0], (byte) 2, (byte) 1);
		sprites.x = (short) (e / 4);
		sprites.y = (short) (Y / 2);
		Animation npc = new Animation(h_6[1], (byte) 1, new byte[] { 2 }, (byte) 16, (byte) 16);
		npc.x = (short) (e / 2);
		npc.y = (short) (Y / 2);
		sprites.next = npc;
		npc.prev = sprites;
	}

	public void run() {
		while (a_3 == Thread.currentThread()) {
			if (!h) {
				for (Sprite s = sprites; s != null; s = s.next) {
					if (s instanceof Animation)
						((Animation) s).step();
				}
				repaint();
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException ex) {}
		}
	}

	protected void paint(Graphics g) {
		a_10 = DirectUtils.getDirectGraphics(g);
		g.setColor(0);
		// Everything outside the sprites reads 0, which the tests check.
		g.fillRect(0, 0, e, Y);
		for (Sprite s = sprites; s != null; s = s.next)
			s.draw(g);
	}

	/**
	 * Any command exits, since a adds only the one.
	 */
	public void commandAction(Command command, Displayable displayable) {
		midlet.exitApp();
	}

	/**
	 * A name found in h_6 at index i builds SpriteSheet(i) and caches it; the loop stops at the
	 * first match. An unknown name returns null and caches nothing.
	 */
	static SpriteSheet a_2(String name) {
		SpriteSheet sheet = (SpriteSheet) sheets.get(name);
		for (int i = 0; sheet == null && i < h_6.length; i++) {
			if (h_6[i].equals(name)) {
				sheet = new SpriteSheet(i);
				sheets.put(name, sheet);
			}
		}
		return sheet;
	}

	/**
	 * Later a_2 calls build a new sheet; references held elsewhere keep the old one.
	 */
	static void d(String name) {
		sheets.remove(name);
	}

	static Image a(String name) {
		try {
			return Image.createImage("/res/" + name + ".png");
		} catch (Exception ex) {
			return null;
		}
	}

	static void ah() {
		System.gc();
	}

	// the readers of SpriteSheet.load, on one stream
	static void b(String path) {
		in = new DataInputStream(c.class.getResourceAsStream(path));
	}

	static void au() {
		try {
			in.close();
		} catch (Exception ex) {}
	}

	/**
	 * Returns 0 on any failure, end of stream included, so a failed read can't be told from a
	 * stored zero.
	 */
	static int a() {
		try {
			return in.readInt();
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Two bytes, 0 to 65535, or 0 on failure.
	 */
	static int e() {
		try {
			return in.readUnsignedShort();
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * One byte, 0 to 255, or 0 on failure.
	 */
	static int f() {
		try {
			return in.readUnsignedByte();
		} catch (Exception ex) {
			return 0;
		}
	}

	static void a(byte[] b) {
		try {
			in.readFully(b);
		} catch (Exception ex) {}
	}
}
