/*
 * Checks Sprite timing against a 4x30 sheet of three 10-pixel frames stacked top to bottom in red,
 * green and blue. shown clears a 4x10 screen to white, draws the sprite at (3, 5) and samples
 * pixel (1, 9) to tell which frame was drawn.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.ui.GameGraphics;
import javax.microedition.ui.GameImage;

import org.junit.jupiter.api.Test;

/** Sprite frames stacked top to bottom: timing, looping and the end of a one-shot animation. */
class SpriteTest {
	private static final int[] COLOURS = { 0xFF0000, 0x00FF00, 0x0000FF };
	private final GameImage frames = GameImage.create(4, 30);
	private final GameImage screen = GameImage.create(4, 10);

	SpriteTest() {
		GameGraphics g = frames.getGraphics();
		for(int i = 0; i < 3; i++) {
			g.setColor(COLOURS[i]);
			g.fillRect(0, i * 10, 4, 10);
		}
	}

	/** The colour that the sprite draws, or -1 for nothing. */
	private int shown(Sprite sprite) {
		GameGraphics g = screen.getGraphics();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 4, 10);
		sprite.draw(3, 5, g);
		int rgb = screen.image.getRGB(1, 9) & 0xFFFFFF;
		return rgb == 0xFFFFFF ? -1 : rgb;
	}

	@Test
	void showsEachFrameForItsDelayThenLoops() {
		// With these arguments, each frame stays for two advance calls, and after the sixth call
		// the animation starts again.
		Sprite sprite = new Sprite(frames, 3, 5, 3, 0, 1);
		int[] seen = new int[7];
		for(int i = 0; i < seen.length; i++) {
			seen[i] = shown(sprite);
			sprite.advance();
		}
		assertArrayEquals(new int[] { 0xFF0000, 0xFF0000, 0x00FF00, 0x00FF00, 0x0000FF, 0x0000FF, 0xFF0000 }, seen);
		// setFrame jumps straight to the blue frame.
		sprite.setFrame(2);
		assertEquals(0x0000FF, shown(sprite));
	}

	@Test
	void aOneShotAnimationEndsHidden() {
		// With these arguments, each advance moves one frame. After the third call the sprite
		// draws nothing and stays hidden.
		Sprite sprite = new Sprite(frames, 3, 5, 3, -1, 0);
		for(int i = 0; i < 2; i++) sprite.advance();
		assertEquals(0x0000FF, shown(sprite));
		sprite.advance();
		assertEquals(-1, shown(sprite));
		sprite.advance();
		assertEquals(-1, shown(sprite));
	}
}
