/*
 * Starts level 1, leaves it with Escape, and resumes through Continue, comparing the ship's height
 * before leaving, while paused, and after the pause ends.
 */
package escape;

import static escape.GameDriver.*;
import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 8: Esc in play returns to the menu with Continue selected; Continue resumes the level paused. */
class LeaveAndContinueTest {
	@Test
	void continueResumesTheLevelPaused(@TempDir Path dir) {
		newGame(dir, 1);
		// Up makes the ship fly, so the level is running before Escape leaves it.
		press(VK_UP, VK_ESCAPE);
		waitUntil(() -> Escape.menuScreen.active, 2000);
		assertEquals(1, Escape.menuScreen.selection);
		assertEquals("Continue", ((String[]) get(Escape.menuScreen, "menuItems"))[1]);
		// The height at the moment of leaving; it must stay the same while the resumed level is
		// paused.
		int y = player().posY;

		press(VK_SPACE);
		waitUntil(() -> Escape.gameScreen.active, 2000);
		assertTrue(unnamed.GameEngine.instance.paused);
		sleep(300);
		assertEquals(RUNNING, state());
		assertEquals(1, levelNumber());
		assertEquals(y, player().posY);

		// Numpad 0 ends the pause, and after that the ship moves again.
		press(VK_NUMPAD0);
		assertFalse(unnamed.GameEngine.instance.paused);
		waitUntil(() -> player().posY != y, 2000);
	}
}
