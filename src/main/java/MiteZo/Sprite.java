/*
 * Sprite is the base drawable. It holds a position, a size, frame fields and next/prev links. load
 * sizes one frame from the image width. draw clips that frame out of the strip. collides tests two
 * circles. release drops the links and the sheet and passes imagePath to c.d.
 */
package MiteZo;

import javax.microedition.lcdui.Graphics;

public class Sprite {
	
	public SpriteSheet imageData;
	public String imagePath;
	
	public short x = 0;
	public short y = 0;

	public short width = 0;
	public short height = 0;

	public byte frameIndex = 0;
	public byte subFrame = 0;
	public byte frameCount = 0;
	public byte stride = 0;
	
	public boolean animated = true;
	public boolean active = true;
	public boolean dirty = false;
	
	public short targetX = -1;
	public short targetY = -1;
	
	public short lastX = -1;
	public short lastY = -1;
	
	public short lastFrame = -1;
	
	public Sprite next;
	public Sprite prev;

	public Sprite(String sprite, byte frames, byte stride){
		load(sprite, frames, stride);
	}
	
	public Sprite(){}
	
	public void load(String sprite, byte frames, byte stride){
		
		this.imagePath = sprite;
		this.stride = stride;
		this.frameCount = frames;
		
		imageData = c.a_2(sprite);
		// For example, a 160-pixel image with 4 frames of stride 2 gives width 20. The image must
		// be non-null, and frames or stride of 0 divides by zero.
		width = (short)(imageData.image.getWidth() / (frames * stride));
		height = (short)imageData.image.getHeight();
	}

	public void release(){
		
		prev = null;
		next = null;
		
		if(imageData != null){
			imageData = null;
			c.d(imagePath);
		}
	}
	
	public void draw(Graphics g){
		
		if(active){
			
			int toScreenX = x - c.B;
			int toScreenY = y - c.W;

			// The column is frameIndex*stride+subFrame, e.g. frameIndex 1, stride 2, subFrame 1
			// gives column 3, so xIndex is 60 at width 20.
			int xIndex = (frameIndex * stride + subFrame) * width;

			g.setClip(toScreenX, toScreenY, width, height);
			g.drawImage(imageData.image, toScreenX - xIndex, toScreenY, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, c.e, c.Y);			
		}
	}
	
	public boolean collides(Animation npc){
		
		if(active){
			
			//circle vs. circle, the smaller side serves as radius...						
			int cX = (x + width / 2);
			int cY = (y + height / 2);
			// The shorter side itself serves as the radius, so two 10x20 sprites hit when their
			// centres are within 20. Comparing squared values avoids a square root.
			short radius = width > height ? height : width;

			int testX = (npc.x + npc.width / 2);
			int testY = (npc.y + npc.height / 2);
			short testRadius = npc.width > npc.height ? npc.height : npc.width;

			if((((cX - testX) * (cX - testX) + (cY - testY) * (cY - testY)) <= ((radius + testRadius) * (radius + testRadius))))
				return true;
			
		}
		
		return false;
	}
}
