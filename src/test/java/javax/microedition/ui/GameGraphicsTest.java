/*
 * Checks the graphics context by drawing into a 100x100 image and reading pixels back. The helper
 * corner paints the screen white, draws a red 10x10 square at (50, 50) with a given anchor and
 * scans for the first red pixel. The text test takes the bounding box of every non-white pixel.
 * The font test compares GameFont measurements with AWT metrics of a bold 12-point font.
 */
package javax.microedition.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Anchors, colours and clips of the graphics context, and fonts measured as they are drawn. */
class GameGraphicsTest {
	private final GameImage screen = GameImage.create(100, 100);
	private final GameGraphics g = screen.getGraphics();

	/**
	 * Drops the alpha byte so that pixels compare as 24-bit RGB.
	 */
	private int rgb(int x, int y) { return screen.image.getRGB(x, y) & 0xFFFFFF; }

	/** Draws a 10x10 red square at (50, 50) with the anchor; returns its top left corner. */
	private int[] corner(int anchor) {
		// Repainting white on each call hides the squares from earlier calls, which would
		// otherwise be found first by the scan.
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 100, 100);
		GameImage square = GameImage.create(10, 10);
		GameGraphics sg = square.getGraphics();
		sg.setColor(0xFF0000);
		sg.fillRect(0, 0, 10, 10);
		g.drawImage(square, 50, 50, anchor);
		// Scans row by row, so the first red pixel of a filled square is its top left corner; null
		// means nothing red was drawn.
		for(int y = 0; y < 100; y++) for(int x = 0; x < 100; x++) if(rgb(x, y) == 0xFF0000) return new int[] { x, y };
		return null;
	}

	@Test
	void anchorsPlaceTheImage() {
		// Going by the expected corners, 0 leaves the point at the top left, 1 shifts left by half
		// the width (50 - 10/2 = 45), 2 shifts up by half the height, and 8 and 0x20 shift by the
		// whole width and height (50 - 10 = 40).
		assertArrayEquals(new int[] { 50, 50 }, corner(0));
		assertArrayEquals(new int[] { 45, 50 }, corner(1 | 16));
		assertArrayEquals(new int[] { 45, 45 }, corner(1 | 2));
		assertArrayEquals(new int[] { 40, 40 }, corner(8 | 0x20));
		assertArrayEquals(new int[] { 45, 40 }, corner(1 | 8 | 0x20));
	}

	@Test
	void textIsAnchoredByItsMeasuredSize() {
		GameFont font = GameFont.getFont(0, 1, 8);
		g.setFont(font);
		g.setColor(0);
		// With anchor 1 | 16, the ink must be centred on x 50, with two pixels of slack, and lie
		// between y 20 and 20 plus the font height.
		g.drawString("MW", 50, 20, 1 | 16);
		// The extremes start inverted, so the first ink pixel sets all four.
		int left = 100, right = 0, top = 100, bottom = 0;
		for(int y = 0; y < 100; y++) for(int x = 0; x < 100; x++) if(rgb(x, y) != 0xFFFFFF) {
			left = Math.min(left, x);
			right = Math.max(right, x);
			top = Math.min(top, y);
			bottom = Math.max(bottom, y);
		}
		assertTrue(Math.abs((left + right) / 2 - 50) <= 2, left + ".." + right);
		assertTrue(top >= 20 && bottom < 20 + font.getHeight(), top + ".." + bottom);
	}

	@Test
	void colourDropsAlphaAndClipsReplaceOrIntersect() {
		// The colour carries alpha 0x80, yet the pixel reads back fully opaque.
		g.setColor(0x80336699);
		g.fillRect(0, 0, 1, 1);
		assertEquals(0xFF336699, screen.image.getRGB(0, 0));

		g.setColor(0);
		g.setClip(0, 0, 10, 10);
		// clipRect intersects with the clip set before it: 0..10 and 5..15 leave 5..10, so (4, 4)
		// and (10, 10) stay white and (9, 9) turns black.
		g.clipRect(5, 5, 10, 10);
		g.fillRect(0, 0, 100, 100);
		assertEquals(0xFFFFFF, rgb(4, 4));
		assertEquals(0, rgb(9, 9));
		assertEquals(0xFFFFFF, rgb(10, 10));
		// setClip replaces the clip rather than intersecting it, since (22, 22) lies outside the
		// earlier clip and still turns black.
		g.setClip(20, 20, 5, 5);
		assertEquals(5, g.getClipWidth());
		g.fillRect(0, 0, 100, 100);
		assertEquals(0, rgb(22, 22));
	}

	@Test
	void fontsMeasureTheirOwnFont() {
		FontMetrics bold = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics()
				.getFontMetrics(new Font("Default", Font.BOLD, 12));
		FontMetrics plain = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics()
				.getFontMetrics(new Font("Default", Font.PLAIN, 12));
		// Bold and plain widths must differ for this string, or the equalities below could not
		// tell bold from plain.
		assertNotEquals(plain.stringWidth("< Records >"), bold.stringWidth("< Records >"));

		GameFont font = GameFont.getFont(0, 1, 8);
		assertEquals(bold.stringWidth("< Records >"), font.stringWidth("< Records >"));
		assertEquals(bold.charWidth('<'), font.charWidth('<'));
		assertEquals(bold.charWidth('W'), font.charWidth('W'));
		// The height is ascent plus descent, with no leading.
		assertEquals(bold.getAscent() + bold.getDescent(), font.getHeight());
	}
}
