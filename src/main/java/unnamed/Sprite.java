package unnamed;

import javax.microedition.ui.GameGraphics;
import javax.microedition.ui.GameImage;

/**
 * Animated sprite whose frames are stacked vertically in one image.
 */
public final class Sprite
{
	private GameImage image;
	private short width;
	
	public byte frameCount;
	private short frameHeight;
	
	private byte frame;
	private byte loopFrame;
	private short tick;
	private short frameOffsetY;
	private short frameDelay;
	private short anchorX;
	private short anchorY;
	
	/**
	 * 
	 * @param image image holding all frames
	 * @param anchorLeft horizontal distance from the draw point to the left edge
	 * @param anchorTop vertical distance from the draw point to the top edge
	 * @param animationLength number of frames
	 * @param frameToLoopAt frame to jump to after the last one, -1 to stop
	 * @param ticksPerFrame ticks to wait between frames
	 */
	public Sprite(GameImage image, int anchorLeft, int anchorTop, int animationLength, int frameToLoopAt, int ticksPerFrame)
	{
		this.image = image;
		width = (short) image.getWidth();
		// Frames are stacked vertically, so each frame's height is image height divided by the
		// count, e.g. 60 by 3 gives 20.
		frameHeight = (short) (image.getHeight() / animationLength);
		
		frameCount = (byte) animationLength;
		frameDelay = (short) ticksPerFrame;
		tick = 0;
		
		setFrame(0);
		loopFrame = (byte) frameToLoopAt;
		anchorX = (short) anchorLeft;
		anchorY = (short) anchorTop;
	}

	/**
	 * Counts a tick and moves to the next frame once the frame delay has passed.
	 */
	public final void advance()
	{
		// Compares before incrementing, so a delay of d shows each frame for d+1 calls.
		if(tick++ == frameDelay)
		{
			if(frame < frameCount) frame++;
			// With loopFrame -1 the frame stays at frameCount, past the end, and draw then shows
			// nothing.
			if(frame >= frameCount && loopFrame != -1)
				frame = loopFrame;
			
			frameOffsetY = (short) (frameHeight * frame);
			tick = 0;
		}
	}
	
	public final void setFrame(int frame)
	{
		// No range check; a value at or beyond frameCount hides the sprite.
		this.frame = (byte) frame;
		frameOffsetY = (short) (frameHeight * this.frame);
	}

	/**
	 * Draws the current frame; nothing is drawn once the animation has ended.
	 */
	public final void draw(int x, int y, GameGraphics g)
	{
		if(frame >= frameCount) return;
		final int clipX = g.getClipX();
		final int clipY = g.getClipY();
		final int clipWidth = g.getClipWidth();
		final int clipHeight = g.getClipHeight();
		//Clip to the current frame, draw the image shifted to it, then restore the clip.
		g.clipRect(x - anchorX, y - anchorY, width, frameHeight);
		// Shifting up by frameOffsetY brings the wanted frame into the clipped box.
		g.drawImage(image, x - anchorX, y - anchorY - frameOffsetY, 0);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
	
}
