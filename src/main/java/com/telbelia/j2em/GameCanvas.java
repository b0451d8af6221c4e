/*
 * Shows the engine's frame in an AWT canvas: paint scales GameEngine.getImage() to the canvas size
 * in an off-screen buffer, draws any overlay on top and copies the buffer to the screen. Key input
 * goes to a CanvasKeyListener and mouse input to the engine's shared MouseHandler, and
 * saveScreenshot writes the last painted buffer.
 */
package com.telbelia.j2em;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

/*
	AWT canvas that shows the emulated screen scaled to its own size.
*/
public final class GameCanvas extends Canvas {
	// Rendering buffer
	BufferedImage buffer;

	private Image overlay;
	public final void setOverlay(Image img) { this.overlay = img; }

	public GameCanvas(boolean b) {
		// Creates the engine first; its constructor calls setSize(240, 320), so Screen.width and
		// height are set before setBounds reads them.
		GameEngine.getInstance();
		setBounds(0, 0,
			Screen.width,
			Screen.height);
		addKeyListener(keyListener);
		addMouseListener(GameEngine.getInstance().mouseHandler);
		addMouseMotionListener(GameEngine.getInstance().mouseHandler);
	}

	// Rendering
	@Override
	public final void paint(Graphics g) {
		// Rebuilt on the first paint and whenever the canvas size changes, so the scaled frame
		// always fills the buffer exactly.
		if(buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()) {
			buffer = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D bg = buffer.createGraphics();
			bg.setColor(Color.black);
			bg.fillRect(0,0,getWidth(),getHeight());
		}

		// Render to buffer with auto-rescale
		Graphics rg = buffer.getGraphics();
		rg.drawImage(GameEngine.getInstance().getImage(), 0, 0, getWidth(), getHeight(), null);
		if(overlay != null) rg.drawImage(overlay, 0, 0, null);
		g.drawImage(buffer, 0, 0, null);
	}
	/**
	 * Calls paint directly, skipping Canvas's default clearing of the background before each
	 * repaint.
	 */
	@Override
	public final void update(Graphics g) { paint(g); }

	// Saves the rendering buffer as a timestamped PNG file
	void saveScreenshot() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		File file = new File("screenshot_" + format.format(new Date()) + ".png");
		try {
			ImageIO.write(buffer, "PNG", file);
			System.out.println("Screenshot saved: " + file.getAbsolutePath());
		} catch (IOException e) { e.printStackTrace(); }
	}

	private final KeyListener keyListener = new CanvasKeyListener(this);
}
