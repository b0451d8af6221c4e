package escape;

import static escape.GameDriver.*;
import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 4: Up thrusts and burns fuel, gold adds 25, reaching the top ends the level with the gold
 * count and the next level loads; progress is saved as each level starts.
 */
class PlayLevelTest {
	@Test
	void fliesLevelOneIntoLevelTwo(@TempDir Path dir) {
		newGame(dir, 1);
		assertEquals(1, savedRecord()[1]);
		int startY = player().posY;

		holdUntil(VK_UP, () -> state() == FINISHED, 15000);
		// The level ends above y 16.
		assertTrue(player().posY < 16 && player().posY < startY);
		// Fuel starts at 128, as the check after the next level loads shows.
		assertTrue(player().fuel < 128);
		// Two gold at 25 each give 50.
		assertEquals(50, player().score);
		assertEquals(2, level().coinsCollected);
		assertEquals(level().totalCoins, level().coinsCollected);

		waitUntil(() -> levelNumber() == 2 && state() == ENTER, 10000);
		// Level 2 is saved as soon as it starts.
		assertEquals(2, savedRecord()[1]);
		assertEquals(level().startY, player().posY);
		assertEquals(128, player().fuel);
	}
}
