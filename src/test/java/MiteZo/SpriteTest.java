/*
 * Tests sprite drawing, collision, animation timing and sheet loading on placeholder art. The game
 * is started once and paused, so its loop does not step the sprites under test. Each test sets B
 * and W, puts its sprite at the head of the canvas's list and reads the pixels back through
 * Emu.paint. With B=10 and W=20, a sprite at (50,40) lands at (40,20), so its 16x16 frame covers
 * columns 40 to 55 and rows 20 to 35.
 */
package MiteZo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The sprite code on the placeholder art, drawn through the game canvas as it paints. */
public class SpriteTest {

	private static final int GREEN = 0x00FF00, YELLOW = 0xFFFF00, BLUE = 0x0000FF, MAGENTA = 0xFF00FF;

	@BeforeClass
	public static void startHeldGame() {
		Emu.start("MiteZo.MainMidlet");
		MIDletBridge.getMIDletAccess().pauseApp();
	}

	@Before
	public void camera() {
		// Reset before each test, since pixel indexes below assume these values.
		c.B = 10;
		c.W = 20;
	}

	private static int[] paint(Sprite sprite) throws Exception {
		MainMidlet.game.sprites = sprite;
		return Emu.paint();
	}

	@Test
	public void spriteDrawsItsCurrentFrameLessTheCameraClipped() throws Exception {
		Sprite s = new Sprite("strip", (byte) 2, (byte) 1);
		assertEquals(16, s.width);
		assertEquals(16, s.height);
		s.x = 50;
		s.y = 40;
		int[] screen = paint(s);
		assertEquals(GREEN, screen[20 * c.e + 40]);
		// Column 56 is one past the 16-pixel frame.
		assertEquals(0, screen[20 * c.e + 56]); // the next frame is clipped
		s.frameIndex = 1;
		screen = paint(s);
		// Row 35, column 55 is the frame's bottom-right pixel.
		assertEquals(YELLOW, screen[35 * c.e + 55]);
		assertEquals(0, screen[20 * c.e + 39]);
	}

	@Test
	public void spriteCollidesWithinTheSumOfTheRadiiAndReleasesItsSheet() {
		Sprite s = new Sprite("strip", (byte) 2, (byte) 1);
		Animation npc = new Animation("sheet", (byte) 1, new byte[] { 2 }, (byte) 16, (byte) 16);
		npc.x = 32;
		// At a distance of 32 the sprites collide, at 33 they don't, so the limit counts as a
		// collision.
		assertTrue(s.collides(npc));
		npc.x = 33;
		assertFalse(s.collides(npc));
		SpriteSheet sheet = s.imageData;
		s.release();
		assertNull(s.imageData);
		// After release, a_2 builds a new sheet.
		assertNotSame(sheet, c.a_2("strip"));
	}

	@Test
	public void animationMovesBySpeedKeepingTheRemainderAndAdvancesAfterFrameDelay() {
		Animation a = new Animation("sheet", (byte) 1, new byte[] { 2 }, (byte) 16, (byte) 16);
		// Two steps move 3000 and -1400 units, giving x=3 and y=-1. With two frames and a
		// frameDelay of 2, subFrame turns 1 after the third step and back to 0 after the sixth.
		a.speedX = 1500;
		a.speedY = -700;
		a.frameDelay = 2;
		a.step();
		a.step();
		assertEquals(3, a.x);
		assertEquals(-1, a.y);
		assertEquals(0, a.subFrame);
		a.step();
		assertEquals(1, a.subFrame);
		a.step();
		a.step();
		a.step();
		assertEquals(0, a.subFrame);
	}

	@Test
	public void animationFromAStripTakesItsOffsetsFromTheFrameWidthsAndDrawsClipped() throws Exception {
		Animation a = new Animation("strip", (byte) 2, new byte[] { 1, 1 });
		assertEquals(16, a.width);
		// Each offset is the sum of the frame widths before it: 0, then 16.
		assertArrayEquals(new int[] { 0, 16 }, a.pixelOffsets);
		assertArrayEquals(new byte[] { 0, 1 }, a.frameOffsets);
		a.x = 50;
		a.y = 40;
		a.frameIndex = 1;
		int[] screen = paint(a);
		assertEquals(YELLOW, screen[20 * c.e + 40]);
		assertEquals(0, screen[20 * c.e + 56]);
	}

	@Test
	public void animationDrawsItsSheetFlippedOrNotAndNothingOffScreenOrHidden() throws Exception {
		// Drops the cached sheet, so the edits below go to a newly loaded one.
		c.d("sheet");
		Animation a = new Animation("sheet", (byte) 1, new byte[] { 2 }, (byte) 16, (byte) 16);
		for (int row = 0; row < 16; row++)
			a.imageData.pixels[row * 16] = SpriteSheet.palette[2]; // the first column of frame 0
		a.x = 50;
		a.y = 40;
		int[] screen = paint(a);
		assertEquals(MAGENTA, screen[20 * c.e + 40]);
		assertEquals(BLUE, screen[35 * c.e + 55]);
		assertEquals(0, screen[20 * c.e + 56]);
		a.flipped = true;
		screen = paint(a);
		// Flipping mirrors the frame, so the edited first column moves to column 55.
		assertEquals(BLUE, screen[20 * c.e + 40]);
		assertEquals(MAGENTA, screen[35 * c.e + 55]);
		a.x = -10;
		// At x=-10 the frame lands at x=-20, off screen, and pixel 0 stays black.
		assertEquals(0, paint(a)[0]);
		a.x = 50;
		a.visible = false;
		assertEquals(0, paint(a)[20 * c.e + 40]);
	}

	@Test
	public void sheetReadsItsPaletteFramesAndPixels() {
		// Kind 1 loads from palette and pixel data, so the sheet has no Image.
		SpriteSheet sheet = new SpriteSheet(1);
		assertNull(sheet.image);
		assertEquals(2, sheet.frames.length);
		assertArrayEquals(new byte[] { 0, 0, 16, 16, 0, 0, 0, 0 }, sheet.frames[1]);
		// Each 16x16 frame takes 256 pixels, so frame 1 starts at 256 and the two frames fill 512.
		assertArrayEquals(new short[] { 0, 256 }, sheet.pixelStart);
		assertEquals(512, sheet.pixels.length);
		assertEquals((short) 0xF00F, sheet.pixels[0]);
		assertEquals((short) 0xFF0F, sheet.pixels[511]);
	}
}
