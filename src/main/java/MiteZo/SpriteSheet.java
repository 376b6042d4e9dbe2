/*
 * SpriteSheet holds either a plain Image, when c.n_2[index] is 0, or a palette-indexed frame
 * sheet, when it is 1; any other value loads nothing. load reads 32 colours from a .pal file and
 * then an .iml file: a header, one 8-byte record per frame and one palette index per pixel. The
 * pixels are stored as 4444 ARGB shorts, each frame in a contiguous run. draw copies one frame's
 * run and draws it through DirectGraphics.
 */
package MiteZo;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Image;

public class SpriteSheet {
	
	public Image image;
	
	public byte[][] frames;
	public short[] pixels;
	public short[] pixelStart;
	
	public static short[] palette = new short[32];
	
	public SpriteSheet(int index){
		
		if(c.n_2[index] == 0)
			loadImage(index);
		else if(c.n_2[index] == 1)
			loadSheet(index);
	}
	
	public void draw(DirectGraphics dg, int index, int x, int y, boolean flipped){
		
		byte[] props = frames[index];
		
		// Record bytes 2 and 3 are the unsigned width and height, while bytes 0 and 1 are signed
		// offsets for x and y.
		int w = props[2] & 0xFF;
		int h = props[3] & 0xFF;
		
		int firstPixel = pixelStart[index] & 0xFFFF;
		
		int transform = 0;
		
		// For example, with w 20, props[0] 3 and x 100, the left edge is 100-13=87 unflipped and
		// 100+13-20=93 flipped. The top edge is y+props[1]-h.
		int xOffset = props[0] + (w / 2);
		
		short[] framePixels = new short[w * h];
		
		if(flipped){
			transform = DirectGraphics.FLIP_HORIZONTAL;
			xOffset = xOffset - w;
		}else{
			xOffset = -xOffset;
		}
		
		xOffset = x + xOffset;
		int yOffset = y + (props[1] - h);
		
		System.arraycopy(pixels, firstPixel, framePixels, 0, w * h);
		
		dg.drawPixels(framePixels, true, 0, w, xOffset, yOffset, w, h, transform, DirectGraphics.TYPE_USHORT_4444_ARGB);
		
		
	}
	
	public void loadImage(int index){
		
		c.ah();

		image = c.a(c.h_6[index]);

		c.ah();
		
	}
	
	public void loadSheet(int index){
		
		load(c.h_6[index]);
		
	}
	
	public void load(String s){
		
		pixels = null;
		frames = null;
		pixelStart = null;
	
		c.ah();
		
		c.b("/res/" + s + ".pal");
		
		for(int i = 0; i < palette.length; i++){
			
			palette[i] = (short)c.e();
			
		}
		
		c.au();
		
		c.b("/res/" + s + ".iml");
		
		c.a();
		c.a();
		
		int imlSize = c.a();
		int imageDataStart = c.a();
		
		c.a();
		
		// Each frame record takes 8 bytes, so the count comes from the header gap. pixelStart is a
		// running sum of w*h, kept as short and masked with 0xFFFF in draw, so offsets up to 65535
		// survive.
		int imlInfoLength = (imageDataStart - imlSize) / 8;
		
		frames = new byte[imlInfoLength][8];
		pixelStart = new short[imlInfoLength];
		
		int imgIndex = 0;
		
		for(int i = 0; i < imlInfoLength; i++){
			
			c.a(frames[i]);
			pixelStart[i] = (short)(imgIndex & 0xFFFF);
			imgIndex += (frames[i][2] & 0xFF) * (frames[i][3] & 0xFF);
			
		}
		
		pixels = new short[imgIndex];

		for(int i = 0; i < imgIndex; i++){

			// Each byte from c.f() indexes the static palette. That palette is shared by all
			// sheets and overwritten by each load.
			pixels[i] = palette[c.f()];

		}
		
		c.au();
		
	}
	
}
