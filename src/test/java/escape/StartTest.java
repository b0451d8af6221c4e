/*
 * Launches the game without waiting for the menu, times how long the splash stays by watching a
 * screen pixel and the menu's private screen field, then checks that the menu music's Sequencer
 * runs and loops.
 */
package escape;

import static escape.GameDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.sound.midi.Sequencer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: the splash for about 3 s, then the title menu "< Play >" with the menu music looping. */
class StartTest {
	@Test
	void showsTheSplashThenTheMenuWithTheMusicLooping(@TempDir Path dir) {
		launch(dir);
		// The splash is seen by the colour of pixel 120,160, and the moment it first shows starts
		// the clock for the 2.5 s lower bound.
		waitUntil(() -> pixel(120, 160) == 0x285AC8, 2000);
		long shown = System.currentTimeMillis();
		assertEquals(0, (byte) get(Escape.menuScreen, "screen"));

		waitUntil(() -> (byte) get(Escape.menuScreen, "screen") == 1, 10000);
		assertTrue(System.currentTimeMillis() - shown > 2500);
		waitUntil(() -> pixel(120, 10) == 0x962814, 2000);
		assertEquals("Play", ((String[]) get(Escape.menuScreen, "menuItems"))[Escape.menuScreen.selection]);

		Sequencer music = (Sequencer) get(get(Escape.menuScreen, "music"), "sequencer");
		assertTrue(music.isRunning());
		// Looping shows as LOOP_CONTINUOUSLY on the Sequencer.
		assertEquals(Sequencer.LOOP_CONTINUOUSLY, music.getLoopCount());
	}
}
