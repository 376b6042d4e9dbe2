/*
 * Animation extends Sprite with grouped frames of varying length, movement in thousandths of a
 * unit and timed frame cycling. load fetches a SpriteSheet through c.a_2. setFrames stores the
 * per-group frame counts, derives width and height from the image when height is still 0, and
 * precomputes where each group starts. step moves by speedX/speedY and ticks the frame timer. draw
 * then either hands a frame index to SpriteSheet.draw when the sheet has no Image, or clips one
 * frame out of the Image strip.
 */
package MiteZo;

import javax.microedition.lcdui.Graphics;

public class Animation extends Sprite {

	public boolean enabled = true;
	public boolean visible = true;
	public boolean flipped = false;
	
	public byte[] frameOffsets;
	public int[] pixelOffsets;
	
	public byte spare = 0;
	public short[] scratch = new short[27];
	
	public short speedX = 0;
	public short speedY = 0;
	
	public byte frameDelay = 10;
	private short subX = 0;
	private short subY = 0;
	
	public byte frameTimer = 0;
	
	public byte[] frameWidths;

	/**
	 * Because height is set first, setFrames skips deriving the size from the image unless the
	 * height passed here is 0.
	 */
	public Animation(String sprite, byte frames, byte[] frameWidths, byte width, byte height){

		this.height = height;
		this.width = width;
		load(sprite, frames, frameWidths);
	}

	public Animation(String sprite, byte frames, byte[] frameWidths){

		load(sprite, frames, frameWidths);
	}
	
	public void load(String sprite, byte frames, byte[] frameWidths){
		this.imagePath = sprite;
		c.ah();
		imageData = c.a_2(sprite);
		setFrames(frames, frameWidths);
	}
	
	public void setFrames(byte frames, byte[] frameWidths){
		this.frameCount = frames;
		this.frameWidths = frameWidths;
		if(height == 0){
			if(imageData.image != null){
				// The image strip is split evenly across all frames, e.g. a 120-pixel image with
				// frameWidths {2,3,1} (sum 6) gives width 20.
				width = (byte)(imageData.image.getWidth() / sumFrameWidths());
				height = (byte)imageData.image.getHeight();
			}
		}
		buildOffsets();
	}

	private void buildOffsets(){
		
		// pixelOffsets holds the x of each group's first frame in the Image, and frameOffsets
		// holds its index in the sheet's frame list. For example, frameWidths {2,3} at width 16
		// give pixelOffsets {0,32} and frameOffsets {0,2}. frameWidths needs at least frameCount-1
		// entries.
		pixelOffsets = new int[frameCount];
		frameOffsets = new byte[frameCount];
		
		for(int i = 0; i < pixelOffsets.length; i++){
			
			if(i == 0){
				
				pixelOffsets[i] = 0;
				frameOffsets[i] = 0;
				
			}else{
				
				pixelOffsets[i] = pixelOffsets[i-1] + (frameWidths[i-1] * width);
				frameOffsets[i] = (byte)(frameOffsets[i-1] + frameWidths[i-1]);
				
			}
			
		}
	}
	
	public void step(){

		if(active){
			
			move(speedX, speedY);
			advance();
			
		}
	}
	
	public void move(){
		
		if(active)
			move(speedX, speedY);
		
	}
	
	/**
	 * Speeds are in thousandths. For example, subX 400 plus vx 700 gives 1100, so x moves by 1 and
	 * subX keeps 100. Java division truncates toward zero, so a negative remainder keeps its sign
	 * and carries over the same way.
	 */
	public void move(int vx, int vy){
		
		if(active){
			
			subX += vx;
			subY += vy;
			
			x += subX / 1000;
			y += subY / 1000;
			
			subX %= 1000;
			subY %= 1000;
			
		}
	}
	
	public void advance(){
		
		if(active && animated){
		
			frameTimer += 1;

			// A frame lasts frameDelay+1 calls because the timer must exceed the delay, i.e. 11
			// calls with the default of 10. subFrame wraps within the length of the current group.
			if(frameTimer > frameDelay){

				subFrame += 1;
				subFrame %= frameWidths[frameIndex];

				frameTimer = 0;

			}
		}
	}
	
	private byte sumFrameWidths(){
		
		int sum = 0;
		
		for(int i = 0; i < frameWidths.length; i++){
			sum += frameWidths[i];
		}
		
		return (byte)sum;
	}
	
	public void draw(Graphics g){
		
		if(active){
			
			// The world position minus c.B and c.W is drawn only if the box overlaps the range
			// 0..c.e horizontally and 0..c.Y vertically.
			int toScreenX = x - c.B;
			int toScreenY = y - c.W;
			
			int index = 0;
			boolean okX = false;
			boolean okY = false;
			
			if(toScreenX < c.e && (toScreenX + width > 0))
				okX = true;
			
			if(toScreenY < c.Y && (toScreenY + height > 0))
				okY = true;
			
			if(okX && okY && visible){
			
				if(imageData.image == null){
					
					// For example, with frameOffsets[1]=2 and subFrame 1 the sheet frame is index
					// 3. The point passed on is the box's horizontal middle and bottom edge, which
					// SpriteSheet.draw offsets from.
					frameIndex %= frameCount;
					index = frameOffsets[frameIndex] + subFrame;

					//align to middle...
					toScreenX += width / 2;
					toScreenY += height;

					imageData.draw(c.a_10, index, toScreenX, toScreenY, flipped);
					
				}else{
					
					// The image is shifted left by the frame's pixel offset and clipped to one
					// frame. The clip is then reset to 0,0,c.e,c.Y for later drawing.
					index = pixelOffsets[frameIndex] + (subFrame * width);
					
					g.setClip(toScreenX, toScreenY, width, height);
					g.drawImage(imageData.image, toScreenX - index, toScreenY, Graphics.TOP | Graphics.LEFT);
					g.setClip(0, 0, c.e, c.Y);

				}
			}
		}
	}
}
