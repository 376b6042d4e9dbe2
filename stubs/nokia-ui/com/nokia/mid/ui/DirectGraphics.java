/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves.
 * Only what the game calls: drawPixels of 4444 ARGB pixels, plain or flipped horizontally.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics {

	public static final int FLIP_HORIZONTAL = 1;
	public static final int TYPE_USHORT_4444_ARGB = 4444;

	private Graphics g;

	DirectGraphics(Graphics g) {
		this.g = g;
	}

	public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
			int x, int y, int width, int height, int manipulation, int format) {
		int[] argb = new int[width * height];
		boolean flip = (manipulation & FLIP_HORIZONTAL) != 0;
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int p = pixels[offset + row * scanlength + col] & 0xFFFF;
				int a = transparency ? ((p >> 12) & 0xF) * 17 : 0xFF;
				int rgb = ((p >> 8) & 0xF) * 0x110000 + ((p >> 4) & 0xF) * 0x1100 + (p & 0xF) * 0x11;
				argb[row * width + (flip ? width - 1 - col : col)] = (a << 24) | rgb;
			}
		}
		// the host's drawRGB skips the translation, the clip and the alpha: draw an image instead
		g.drawImage(Image.createRGBImage(argb, width, height, true), x, y, Graphics.TOP | Graphics.LEFT);
	}
}
