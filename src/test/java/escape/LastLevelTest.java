package escape;

import static escape.GameDriver.*;
import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 7: when no next map exists, the game over image, then the ending scrolls up, then the menu. */
class LastLevelTest {
	@Test
	void afterTheLastMapTheEndingScrollsToTheMenu(@TempDir Path dir) {
		newGame(dir, 5);
		// Level 5 finished with all its gold opens the bonus map, and that map is flown to the top
		// too.
		holdUntil(VK_UP, () -> state() == FINISHED, 15000);
		waitUntil(() -> state() == ENTER, 10000);
		holdUntil(VK_UP, () -> state() == FINISHED, 15000);

		// No map follows the bonus, so game over comes while levelNumber stays at 5.
		waitUntil(() -> state() == GAMEOVER, 10000);
		assertEquals(5, levelNumber());
		// This waits for the game over image to appear at the screen centre.
		waitUntil(() -> pixel(120, 160) == 0xC80000, 2000);
		waitUntil(() -> Escape.infoScreen.active, 10000);
		assertEquals(2, Escape.infoScreen.mode);
		// The pause lets the ending start scrolling before the first reading.
		sleep(300);
		int top = (int) get(Escape.infoScreen, "scrollY");
		sleep(500);
		assertTrue((int) get(Escape.infoScreen, "scrollY") < top);

		// the rest of the way up, a pixel a frame, takes some 25 s
		set(Escape.infoScreen, "scrollY", (int) get(Escape.infoScreen, "minScrollY") + 3);
		waitUntil(() -> Escape.menuScreen.active, 2000);
		// The menu comes back with Play, entry 0, selected.
		assertEquals(0, Escape.menuScreen.selection);
	}
}
