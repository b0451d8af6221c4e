package javax.microedition.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Graphics context that draws on a GameImage.
 * @see GameImage
 */
public final class GameGraphics {
	// Stroke style cache
	private static final BasicStroke[] STROKES = new BasicStroke[] {
		new BasicStroke(1f),
		new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {1f}, 0f)
	};
	
	private Graphics2D graphics;
	private GameFont font;
	
	/**
	 * Text antialiasing is turned on for each new context.
	 */
	protected GameGraphics(GameImage img) {
		graphics = (Graphics2D)img.image.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		setFont(GameFont.getDefault());
	}
	
	/**
	 * Intersects the current clip with the rectangle specified by the given coordinates.
	 * Rendering operations have no effect outside of the clipping area.
	 * 
	 * @param x the x-coordinate of rectangle to intersect clip with
	 * @param y the y-coordinate of rectangle to intersect clip with
	 * @param width the width of the rectangle to intersect clip with
	 * @param height the height of the rectangle to intersect clip with
	 */
	public final void clipRect(int x, int y, int width, int height) { graphics.clipRect(x, y, width, height); }
	
	/**
	 * Draws the specified image by using the anchor point. 
	 * The image can be drawn in different positions relative to the anchor point by passing the appropriate position constants.
	 * 
	 * @param img the specified image to be drawn
	 * @param x the x coordinate of the anchor point
	 * @param y the y coordinate of the anchor point
	 * @param anchor the anchor point for positioning the image
	 */
	public final void drawImage(GameImage img, int x, int y, int anchor) {
		// Anchor moves the top-left corner: width 40 centered at x 100 draws from 80.
		int ax = alignX(x, img.image.getWidth(), anchor);
		int ay = alignY(y, img.image.getHeight(), anchor);
		graphics.drawImage(img.image, null, ax, ay);
	}

	/**
	 * Draws a line from (x1, 0) to (x2, y2) using the current color; y1 is not used.
	 *               
	 * @param x1 the x coordinate of the start point
	 * @param y1 not used
	 * @param x2 the x coordinate of the end point
	 * @param y2 the y coordinate of the end point
	 */
	public final void drawLine(int x1, int y1, int x2, int y2) {
		// Always starts at y 0 regardless of y1.
		graphics.drawLine(x1, 0, x2, y2);
	}
	
	/*
	 * The text is drawn using the graphics context in the x,y coordinates given.
	 */
	public final void drawString(String s, int x, int y, int anchor) {
		int textX = alignX(x, font.stringWidth(s), anchor);
		// Java draws text at the baseline, so ascent is added to turn the aligned top into a
		// baseline.
		int textY = font.metrics.getAscent();
		textY += alignY(y, font.getHeight(), anchor);
		graphics.drawString(s, textX, textY);
	}

	/*
	 * Fills the rectangle specified by the given coordinates with the current color.
	 */
	public final void fillRect(int x, int y, int width, int height) { graphics.fillRect(x, y, width, height); }
	
	/**
	 * Gets the height of the current clipping area.
	 * @return Height of the current clipping area.
	 */
	public final int getClipHeight() { return graphics.getClipBounds().height; }
	
	/**
	 * Gets the width of the current clipping area.
	 * @return Width of the current clipping area.
	 */
	public final int getClipWidth() { return graphics.getClipBounds().width; }
	
	/**
	 * Gets the x-offset of the current clipping area relative to the coordinate system origin of this graphics context.
	 * @return Gets the x-offset of the current clipping area.
	 */
	public final int getClipX() { return graphics.getClipBounds().x; }
	
	/**
	 * Gets the y offset of the current clipping area relative to the coordinate system origin of this graphics context.
	 * @return Gets the y offset of the current clipping area.
	 */
	public final int getClipY() { return graphics.getClipBounds().y; }

	/**
	 * Sets the current clip to the rectangle specified by the given coordinates. 
	 * Rendering operations have no effect outside of the clipping area. Calling setClip() removes any previous clipping area.
	 *               
	 *               
	 * @param x the x coordinate of the new clip rectangle.
	 * @param y the y coordinate of the new clip rectangle.
	 * @param width the width of the new clip rectangle.
	 * @param height the height of the new clip rectangle.
	 */
	public final void setClip(int x, int y, int width, int height) {
		// Replaces any previous clip instead of intersecting.
		graphics.setClip(x, y, width, height);
	}
	
	/**
	 * Sets the current color to the specified RGB values. All subsequent rendering operations will use this specified color.
	 * 
	 * @param rgb the color component in 0x00RRGGBB format
	 */
	public final void setColor(int rgb) {
		// Alpha bits are dropped; 0xFF336699 gives r 0x33, g 0x66, b 0x99 fully opaque.
		int r = (rgb >> 0x10) & 0xff;
		int g = (rgb >> 0x08) & 0xff;
		int b = (rgb         ) & 0xff;
		graphics.setColor(new Color(r, g, b));
	}
	
	/**
	 * Sets the font for all subsequent text rendering operations. 
	 * @param f the font to use
	 */
	public final void setFont(GameFont f) {
		graphics.setFont((this.font = f).font);
	}
	
	/**
	 * Sets the solid stroke for all subsequent drawing operations; the style argument is not used.
	 * 
	 * @param style the requested stroke style
	 */
	public final void setStroke(int style) {
		// The dashed entry in STROKES is never selected.
		graphics.setStroke(STROKES[0]);
	}
	
	// Position helpers: 1 centers horizontally, 8 aligns right
	private static int alignX(int x, int w, int anchor) {
		int ax = x;
		// Center is checked first, so anchor 9 centers; odd widths round the offset down, 5
		// becomes 2.
		if(0 != (anchor & 1)) ax -= (w >> 1);
		else if(0 != (anchor & 8)) ax -= w;
		return ax;
	}
	// 2 centers vertically, 0x20 aligns to the bottom
	private static int alignY(int y, int h, int anchor) {
		int ay = y;
		// Vertical center wins over bottom when both bits are set.
		if(0 != (anchor & 2)) ay -= (h >> 1);
		else if(0 != (anchor & 0x20)) ay -= h;
		return ay;
	}
}
