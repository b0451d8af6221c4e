/*
 * Sets the best score and highest level on the game screen, opens Records from the menu, and
 * compares the lines the info screen shows.
 */
package escape;

import static escape.GameDriver.*;
import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 9: Records shows the best score and the highest level reached. */
class RecordsTest {
	@Test
	void showsTheBestScoreAndTheHighestLevel(@TempDir Path dir) {
		start(dir);
		Escape.gameScreen.bestScore = 1234;
		Escape.gameScreen.maxLevel = 3;
		// One Right from Play skips Continue and reaches entry 2, Records, which opens as info
		// mode 1.
		press(VK_RIGHT, VK_SPACE);
		assertTrue(Escape.infoScreen.active);
		assertEquals(1, Escape.infoScreen.mode);
		assertArrayEquals(new String[] { "Best score", "1234", "Highest level", "3" },
				(String[]) get(Escape.infoScreen, "visibleLines"));
		press(VK_ESCAPE);
		waitUntil(() -> Escape.menuScreen.active, 2000);
	}
}
