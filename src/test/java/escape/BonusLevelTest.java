package escape;

import static escape.GameDriver.*;
import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 6: level 5 finished with all of its gold opens bonus map 1, where dying costs no life. */
class BonusLevelTest {
	@Test
	void allTheGoldOfLevelFiveOpensTheBonus(@TempDir Path dir) {
		newGame(dir, 5);
		assertEquals(5, levelNumber());

		// Holding Up alone flies level 5 to the top and collects all of its gold.
		holdUntil(VK_UP, () -> state() == FINISHED, 15000);
		assertEquals(level().totalCoins, level().coinsCollected);
		waitUntil(() -> state() == ENTER, 10000);
		assertTrue((boolean) get(Escape.gameScreen, "bonusLevel"));
		// The bonus map holds 9 gold.
		assertEquals(9, level().totalCoins);

		// Numpad 0 leads to a crash, as in LoseLifeTest, yet lives stay at 3 on the bonus map.
		press(VK_NUMPAD0);
		waitUntil(() -> state() == FAIL, 5000);
		assertEquals(3, player().lives);
	}
}
