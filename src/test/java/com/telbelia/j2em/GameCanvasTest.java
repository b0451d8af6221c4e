/*
 * Checks that GameCanvas draws the engine's image stretched to the canvas's size with an overlay
 * on top, and that an F12 key press writes the engine image to a PNG file in the working folder.
 * Both tests use the one GameEngine instance and paint its image the same way before checking
 * pixels.
 */
package com.telbelia.j2em;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** Jobs 13 and 17: the canvas shows the engine screen scaled, with an overlay, and F12 saves it. */
class GameCanvasTest {
	private final GameEngine engine = GameEngine.getInstance();

	/** Paints the engine screen's left half red and its right half blue. */
	private void paintEngineScreen() {
		Graphics g = engine.getImage().getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, Screen.width / 2, Screen.height);
		g.setColor(Color.BLUE);
		g.fillRect(Screen.width / 2, 0, Screen.width / 2, Screen.height);
	}

	@Test
	void showsTheScreenScaledToItsSizeWithTheOverlay() {
		engine.setSize(120, 160);
		assertEquals(120, engine.getImage().getWidth());
		assertEquals(160, engine.getImage().getHeight());
		paintEngineScreen();

		// A new canvas starts at the engine image's width, 120 here, before setSize makes it twice
		// as large.
		GameCanvas canvas = new GameCanvas(true);
		assertEquals(120, canvas.getWidth());
		canvas.setSize(240, 320);
		BufferedImage overlay = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
		overlay.getGraphics().fillRect(0, 0, 10, 10);
		canvas.setOverlay(overlay);
		// The 120 by 160 screen drawn into 240 by 320 is scaled by two, so engine column 60 splits
		// the colours: shown x 110 (engine 55) is red, x 130 (engine 65) is blue, and pixel
		// 239,319 shows that the scaling reaches the far corner.
		BufferedImage shown = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
		canvas.paint(shown.getGraphics());

		assertEquals(Color.RED.getRGB(), shown.getRGB(110, 300));
		assertEquals(Color.BLUE.getRGB(), shown.getRGB(130, 20));
		assertEquals(Color.BLUE.getRGB(), shown.getRGB(239, 319));
		// The 10 by 10 overlay was filled with the Graphics' default colour, which the assert
		// shows is white, and covers the top-left corner; 15,15 lies outside it and shows the red
		// screen.
		assertEquals(Color.WHITE.getRGB(), shown.getRGB(5, 5));
		assertEquals(Color.RED.getRGB(), shown.getRGB(15, 15));
	}

	@Test
	void f12SavesAScreenshot() throws IOException {
		paintEngineScreen();
		GameCanvas canvas = new GameCanvas(true);
		canvas.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
		File folder = new File(".").getAbsoluteFile();
		// Earlier screenshots are deleted first, so exactly one match afterwards proves that this
		// key press made the file.
		for(File f : folder.listFiles((d, name) -> name.startsWith("screenshot_"))) f.delete();

		KeyEvent f12 = new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F12, KeyEvent.CHAR_UNDEFINED);
		// The event goes straight to the canvas's registered key listener, as AWT would deliver a
		// real key press.
		canvas.getKeyListeners()[0].keyPressed(f12);

		// A name is screenshot_ followed by digits, dashes and underscores, then .png; the image
		// read back has the engine screen's width, and its top-right pixel is in the blue half.
		File[] saved = folder.listFiles((d, name) -> name.matches("screenshot_[-_0-9]+\\.png"));
		assertEquals(1, saved.length);
		BufferedImage image = ImageIO.read(saved[0]);
		assertEquals(Screen.width, image.getWidth());
		assertEquals(Color.BLUE.getRGB(), image.getRGB(Screen.width - 1, 0));
		saved[0].delete();
	}
}
