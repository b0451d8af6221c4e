/*
 * Opens the level picker from Play, checks that it stays between 1 and maxLevel, then picks level
 * 1 and passes through the help screen into the game.
 */
package escape;

import static escape.GameDriver.*;
import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 3: Play opens the level picker, from 1 to the highest level reached; level 1 shows the help first. */
class NewGameTest {
	@Test
	void picksALevelAndStartsAtLevelOneThroughTheHelp(@TempDir Path dir) {
		start(dir);
		Escape.gameScreen.maxLevel = 3;
		press(VK_SPACE);
		// The level picker is menu selection 9.
		assertEquals(9, Escape.menuScreen.selection);
		// Left lands on 1, and three Rights from there land on maxLevel 3 rather than 4, so the
		// picker stops at both ends.
		press(VK_LEFT);
		assertEquals(1, Escape.gameScreen.bestLevel);
		press(VK_RIGHT, VK_RIGHT, VK_RIGHT);
		assertEquals(3, Escape.gameScreen.bestLevel);
		press(VK_ESCAPE);
		assertEquals(0, Escape.menuScreen.selection);

		// Space opens the picker, two Lefts bring it to level 1, and Space picks it, which shows
		// the help, mode 3, before play.
		press(VK_SPACE, VK_LEFT, VK_LEFT, VK_SPACE);
		assertTrue(Escape.infoScreen.active);
		assertEquals(3, Escape.infoScreen.mode);
		press(VK_SPACE);
		waitUntil(() -> Escape.gameScreen.active && state() == ENTER, 2000);
		assertEquals(1, levelNumber());
		assertFalse(Escape.infoScreen.active);
	}
}
