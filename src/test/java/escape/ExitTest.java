/*
 * Starts the game, moves the menu to Exit and selects it, waits for the engine's halt, then reads
 * the best score back from the ESCAPE record store file.
 */
package escape;

import static escape.GameDriver.*;
import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 11: Exit saves progress and ends the program. */
class ExitTest {
	@Test
	void exitSavesAndHalts(@TempDir Path dir) {
		start(dir);
		Escape.gameScreen.bestScore = 4321;
		press(VK_LEFT);
		// One Left from Play wraps round to the last entry, 6.
		assertEquals(6, Escape.menuScreen.selection);
		press(VK_SPACE);
		waitUntil(() -> halted, 3000);
		assertTrue(dir.resolve("ESCAPE.rms").toFile().isFile());
		assertEquals(4321, savedRecord()[0]);
	}
}
