package escape;

import static escape.GameDriver.*;
import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 5: a crash costs a life and restarts the level; with no life left the game over image, then
 * the menu with Play selected, and the best score and highest level saved.
 */
class LoseLifeTest {
	@Test
	void losesALifeThenTheGame(@TempDir Path dir) {
		newGame(dir, 1);
		// Numpad 0 is followed by a crash, and 3 lives become 2.
		press(VK_NUMPAD0);
		waitUntil(() -> player().dead, 5000);
		assertEquals(2, player().lives);
		waitUntil(() -> state() == ENTER, 10000);
		assertFalse(player().dead);
		// The restart puts the ship back at the level's start height.
		assertEquals(level().startY, player().posY);
		assertEquals(1, levelNumber());

		// A score of 300 makes the saved best score recognisable, and one life means the next
		// crash ends the game.
		player().score = 300;
		player().lives = 1;
		press(VK_NUMPAD0);
		waitUntil(() -> state() == FAIL, 5000);
		waitUntil(() -> pixel(120, 160) == 0xC80000, 2000);
		waitUntil(() -> Escape.menuScreen.active, 10000);
		assertEquals(0, Escape.menuScreen.selection);
		assertFalse(Escape.gameScreen.active);
		// The save can happen after the menu shows, so the test waits for it.
		waitUntil(() -> savedRecord()[0] == 300, 2000);
		assertEquals(1, savedRecord()[1]);
	}
}
