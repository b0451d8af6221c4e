/*
 * Checks the shared engine in four areas. Key codes must map to bits of keyState, including
 * diagonals that set two bits. Lines and text must be read from classpath resources, and text must
 * wrap to a GameFont width. An indexed image must load as one frame per palette.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.ui.GameFont;
import javax.microedition.ui.GameImage;

import org.junit.jupiter.api.Test;

/** The game engine's key bits, text reading and wrapping, and indexed images. */
class GameEngineTest {
	/**
	 * The engine is shared between tests, so the key test clears keyState before each code.
	 */
	private final GameEngine engine = TestEngine.get();

	@Test
	void eachKeySetsItsBitAndDiagonalsSetTwo() {
		// The position of each code in this array is the bit it sets: '2' sets bit 0, '8' bit 1,
		// and so on up to -7 at bit 14.
		int[] codes = { '2', '8', '4', '6', '5', '0', '*', '#', -1, -2, -3, -4, -5, -6, -7 };
		for(int i = 0; i < codes.length; i++) {
			engine.keyState = 0;
			engine.onKey(codes[i]);
			assertEquals(1 << i, engine.keyState, "key " + codes[i]);
			assertTrue(engine.isKeyDown(i));
			engine.onKeyReleased(codes[i]);
			assertEquals(0, engine.keyState);
		}
		// '1' sets 5, bits 0 and 2 (the bits of '2' and '4'). '9' then adds bits 1 and 3 for a
		// total of 15.
		engine.onKey('1');
		assertEquals(5, engine.keyState);
		engine.onKey('9');
		assertEquals(15, engine.keyState);
		engine.onKey(-4);
		engine.onKeyReleased('1');
		// Adding -4 (bit 11) gives 0x80F. Releasing '1' clears bits 0 and 2, which leaves 0x80A.
		assertEquals(0x80A, engine.keyState);
		engine.onKeyReleased('9');
		assertEquals(0x800, engine.keyState);
		// Code 0 maps to no bit, so keyState is left as it is.
		engine.onKey(0);
		assertEquals(0x800, engine.keyState);
	}

	@Test
	void readsLinesAndText() {
		String[] menu = engine.readLines("/menu.txt", '\n');
		assertEquals(11, menu.length);
		assertEquals("Play", menu[0]);
		assertEquals("Level", menu[9]);
		// The menu resource is expected to give eleven entries, the last of them empty.
		assertEquals("", menu[10]);
		// Carriage returns are dropped, both when splitting lines and in readText. A missing
		// resource gives null from both methods.
		assertArrayEquals(new String[] { "one", "two" }, engine.readLines("/crlf.txt", '\n'));
		assertEquals("one\ntwo", engine.readText("/crlf.txt"));
		assertEquals("AB", engine.readText("/wide.txt"));
		assertNull(engine.readText("/missing.txt"));
		assertNull(engine.readLines("/missing.txt", '\n'));
	}

	@Test
	void wrapsTextWithinTheWidth() {
		GameFont font = GameFont.getFont(0, 1, 8);
		String text = "Walls, spikes and the lava destroy the ship. Reach the top.";
		// The width fits three words plus two pixels, which forces at least three lines. Joining
		// with single spaces must rebuild the text, so each break uses up exactly one space.
		int width = font.stringWidth("Walls, spikes and") + 2;
		String[] lines = GameEngine.wrapText(text, width, font, '\n');
		assertTrue(lines.length >= 3);
		for(String line : lines) assertTrue(font.stringWidth(line) <= width, line);
		assertEquals(text, String.join(" ", lines));

		// The separator forces a break even where the width would allow more. A word wider than
		// the limit is cut into pieces that join back into the word.
		assertArrayEquals(new String[] { "one", "two" }, GameEngine.wrapText("one\ntwo", 200, font, '\n'));
		String[] word = GameEngine.wrapText("Unbreakablewordwithoutspaces", font.stringWidth("Unbreak"), font, '\n');
		assertTrue(word.length > 1);
		assertEquals("Unbreakablewordwithoutspaces", String.join("", word));
	}

	@Test
	void loadsOneFramePerPalette() {
		GameImage[] frames = engine.loadImageFrames("/tiles_t");
		assertEquals(3, frames.length);
		int[] walls = new int[3];
		for(int i = 0; i < 3; i++) {
			assertEquals(128, frames[i].getWidth());
			assertEquals(480, frames[i].getHeight());
			walls[i] = frames[i].image.getRGB(0, 0) & 0xFFFFFF;
			// tile 3, the background, is drawn in the other colour
			assertNotEquals(walls[i], frames[i].image.getRGB(96, 0) & 0xFFFFFF);
		}
		// Only the red channel differs between frames, rising by 10 per palette: 0x6E, 0x78, 0x82.
		assertArrayEquals(new int[] { 0x6E645A, 0x78645A, 0x82645A }, walls);
		assertNull(engine.loadImageFrames("/missing"));
	}
}
