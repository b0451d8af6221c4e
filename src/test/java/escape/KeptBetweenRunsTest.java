/*
 * Writes an ESCAPE record store file by hand, starts the game on it, turns the sound on through
 * the menu, exits, and reads the file back. The 12-byte record holds best score, highest level and
 * sound flag as three ints at offsets 0, 4 and 8, and the test checks both loading and saving
 * them.
 */
package escape;

import static escape.GameDriver.*;
import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.GameEngine;

/** Job 12: best score, highest level and the sound setting are kept in record store ESCAPE. */
class KeptBetweenRunsTest {
	@Test
	void readsTheLastRunsRecordAndWritesItBack(@TempDir Path dir) throws IOException {
		// the record store file that an earlier run left: version, time, one record of 12 bytes
		byte[] record = new byte[12];
		GameEngine.writeInt(777, record, 0);
		GameEngine.writeInt(4, record, 4);
		GameEngine.writeInt(0, record, 8);
		// After the two header fields come the record count, 1, then the record's length, 12,
		// before its bytes.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(dir.resolve("ESCAPE.rms").toFile()))) {
			out.writeInt(1);
			out.writeLong(0);
			out.writeInt(1);
			out.writeInt(record.length);
			out.write(record);
		}

		start(dir);
		assertEquals(777, Escape.gameScreen.bestScore);
		assertEquals(4, Escape.gameScreen.maxLevel);
		// A sound flag of 0 in the record loads as soundOn false.
		assertFalse(Escape.menuScreen.soundOn);
		// Space opens the level picker, and four Rights cannot go past the stored highest level,
		// 4.
		press(VK_SPACE, VK_RIGHT, VK_RIGHT, VK_RIGHT, VK_RIGHT);
		assertEquals(4, Escape.gameScreen.bestLevel);
		// Escape returns to Play; two Rights reach Sound, which Space switches on.
		press(VK_ESCAPE, VK_RIGHT, VK_RIGHT, VK_SPACE);
		assertTrue(Escape.menuScreen.soundOn);
		// Three more Rights go from Sound, 3, through 4 and 5 to Exit, 6.
		press(VK_RIGHT, VK_RIGHT, VK_RIGHT, VK_SPACE);
		waitUntil(() -> halted, 3000);

		// The read-back skips the two header fields and checks that there is still one record of
		// 12 bytes.
		try (DataInputStream in = new DataInputStream(new FileInputStream(dir.resolve("ESCAPE.rms").toFile()))) {
			in.readInt();
			in.readLong();
			assertEquals(1, in.readInt());
			assertEquals(12, in.readInt());
			in.readFully(record);
		}
		assertEquals(777, GameEngine.readInt(record, 0));
		assertEquals(4, GameEngine.readInt(record, 4));
		// Only the sound flag changed, from 0 to 1; score and level come back as they were loaded.
		assertEquals(1, GameEngine.readInt(record, 8));
	}
}
