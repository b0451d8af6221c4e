/*
 * Opens Help from the menu and scrolls it with held arrow keys, then opens About and checks that
 * it scrolls by itself to the centred position. The info screen's private fields are read and
 * written through GameDriver's reflection helpers.
 */
package escape;

import static escape.GameDriver.*;
import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.GameEngine;

/** Job 10: Up/Down scroll the help; About scrolls in and stops centred; Space, Enter or Esc return. */
class HelpAndAboutTest {
	@Test
	void helpScrollsByHandAndAboutStopsCentred(@TempDir Path dir) {
		start(dir);
		// Three Lefts from Play wrap to entry 6, then 5, then 4, which opens the help in mode 0.
		press(VK_LEFT, VK_LEFT, VK_LEFT, VK_SPACE);
		assertEquals(0, Escape.infoScreen.mode);
		assertEquals(0, scrollY());
		hold(VK_DOWN, 1000);
		int down = scrollY();
		// Down moves the text up, so scrollY falls below 0; Up moves it back again.
		assertTrue(down < 0);
		hold(VK_UP, 500);
		assertTrue(scrollY() > down);
		press(VK_ESCAPE);
		waitUntil(() -> Escape.menuScreen.active, 2000);

		// One Right from the help entry reaches About, which opens in mode 4.
		press(VK_RIGHT, VK_ENTER);
		assertEquals(4, Escape.infoScreen.mode);
		int start = scrollY();
		waitUntil(() -> scrollY() < start, 2000);
		String[] lines = (String[]) get(Escape.infoScreen, "visibleLines");
		int lineHeight = (int) get(get(Escape.infoScreen, "font"), "lineHeight");
		// The centred scrollY leaves equal space above and below the text, for example (320 - 10
		// lines × 16) / 2 = 80.
		int centred = (GameEngine.getHeight() - lines.length * lineHeight) / 2;
		// the way in takes some 12 s, a pixel a frame
		set(Escape.infoScreen, "scrollY", centred + 3);
		sleep(800);
		assertEquals(centred, scrollY());
		press(VK_SPACE);
		waitUntil(() -> Escape.menuScreen.active, 2000);
	}

	private static int scrollY() { return (int) get(Escape.infoScreen, "scrollY"); }
}
