/*
 * Starts the game MIDlet in the headless emulator and checks that its canvas is current, that its
 * loop thread is running and that it paints its sprites. Other tests pause and resume the MIDlet
 * to check whether the animation state moves, and press the exit command.
 */
package MiteZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

/** The game, started as the MIDlet class, as it is tried behind the lock. */
public class GameTest {

	/**
	 * With B=W=0 and a sprite at (60,160) on a 240-wide screen, this reads index 161*240+61.
	 */
	private static int at(int[] screen, Sprite s) {
		return screen[(s.y - c.W + 1) * c.e + s.x - c.B + 1];
	}

	@Test
	public void startShowsTheCanvasAndDrawsItsSprites() throws Exception {
		Emu.start("MiteZo.MainMidlet");
		assertSame(MainMidlet.game, Emu.current());
		assertFalse(c.h);
		assertTrue(c.a_3.isAlive());
		int[] screen = Emu.paint();
		Sprite strip = MainMidlet.game.sprites;
		assertEquals(0x00FF00, at(screen, strip));
		int sheet = at(screen, strip.next);
		assertTrue(sheet == 0x0000FF || sheet == 0xFF00FF);
		assertEquals(0, screen[0]);
	}

	private static int state(Animation a) {
		// Packs both counters into one number, so a single compare spots any change; subFrame 1
		// and frameTimer 3 give 103.
		return a.subFrame * 100 + a.frameTimer;
	}

	@Test
	public void pauseHoldsTheGameLoopAndStartLetsItGoOn() throws Exception {
		Emu.start("MiteZo.MainMidlet");
		Animation npc = (Animation) MainMidlet.game.sprites.next;
		MIDletBridge.getMIDletAccess().pauseApp();
		assertTrue(c.h);
		// Lets any step already under way finish before the state is sampled.
		Thread.sleep(100);
		int held = state(npc);
		Thread.sleep(300);
		assertEquals(held, state(npc));
		MIDletBridge.getMIDletAccess().startApp();
		Thread.sleep(300);
		assertNotEquals(held, state(npc));
	}

	@Test
	public void cikisOnTheCanvasEndsTheMidlet() throws Exception {
		Emu.start("MiteZo.MainMidlet");
		Emu.press("CIKIS");
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}
}
