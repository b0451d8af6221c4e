/*
 * Steps right through the whole menu, recording each selection, then goes to Sound and switches it
 * with Space and with Enter while watching the Sequencer of the menu music.
 */
package escape;

import static escape.GameDriver.*;
import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.sound.midi.Sequencer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 2: Left/Right cycle the entries, without Continue before a game was left; Sound switches the music. */
class MenuTest {
	@Test
	void cyclesTheEntriesAndSwitchesTheSound(@TempDir Path dir) {
		start(dir);
		int[] entries = new int[7];
		for(int i = 0; i < 7; i++) {
			entries[i] = Escape.menuScreen.selection;
			press(VK_RIGHT);
		}
		// After 6 the selection wraps back to 0.
		assertArrayEquals(new int[] { 0, 2, 3, 4, 5, 6, 0 }, entries);
		press(VK_LEFT, VK_LEFT);
		assertEquals(6, Escape.menuScreen.selection);

		// After the loop the selection is 2, and two Lefts gave 6; three more go 5, 4, 3, the
		// Sound entry.
		press(VK_LEFT, VK_LEFT, VK_LEFT);
		assertEquals(3, Escape.menuScreen.selection);
		Sequencer music = (Sequencer) get(get(Escape.menuScreen, "music"), "sequencer");
		press(VK_SPACE);
		assertFalse(Escape.menuScreen.soundOn);
		assertFalse(music.isRunning());
		// Enter selects just as Space does, so this second press turns the sound and the music
		// back on.
		press(VK_ENTER);
		assertTrue(Escape.menuScreen.soundOn);
		assertTrue(music.isRunning());
	}
}
