/*
 * Exercises RecordStore against files in a temporary folder for each test, reached through the
 * engine's resource path with %s replaced by the store name. RecordStore keeps open stores in a
 * static openStores map, so a second open returns the same object; forgetOpenStores clears that
 * map by reflection so the next open reads the file. Record ids start at 1, and the file holds
 * header fields, a count, then each record prefixed by its length.
 */
package javax.microedition.rms;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telbelia.j2em.GameEngine;

/** Job 16: records kept in a file under the engine's resource path. */
class RecordStoreTest {
	@TempDir
	Path dir;

	/**
	 * Runs before each test, since each test gets a fresh folder; the stores subfolder is not made
	 * here.
	 */
	@BeforeEach
	void setResourcePath() { GameEngine.getInstance().setResourcePath(dir + "/stores/%s.db"); }

	/** Forgets the stores of this run, so that the next open reads the file. */
	private static void forgetOpenStores() throws ReflectiveOperationException {
		Field open = RecordStore.class.getDeclaredField("openStores");
		open.setAccessible(true);
		((Map<?, ?>) open.get(null)).clear();
	}

	@Test
	void addsGetsSetsAndCountsInAFile() throws Exception {
		// Without create, a missing store gives null rather than an exception.
		assertNull(RecordStore.openRecordStore("jobs", false));
		RecordStore store = RecordStore.openRecordStore("jobs", true);
		assertEquals(1, store.addRecord(new byte[] { 1, 2, 3 }, 0, 3));
		assertEquals(2, store.addRecord(new byte[] { 4, 5 }, 0, 2));
		// setRecord replaces record 1 and leaves the count at 2.
		store.setRecord(1, new byte[] { 9 }, 0, 1);
		assertEquals(2, store.getNumRecords());
		assertArrayEquals(new byte[] { 9 }, store.getRecord(1));
		// The file exists without any close call.
		assertTrue(new File(dir.toFile(), "stores/jobs.db").isFile());
		assertSame(store, RecordStore.openRecordStore("jobs", false));

		// After forgetting, open returns a new object, built from the file, with the same records.
		forgetOpenStores();
		RecordStore reloaded = RecordStore.openRecordStore("jobs", false);
		assertNotSame(store, reloaded);
		assertEquals(2, reloaded.getNumRecords());
		assertArrayEquals(new byte[] { 9 }, reloaded.getRecord(1));
		assertArrayEquals(new byte[] { 4, 5 }, reloaded.getRecord(2));
	}

	@Test
	void aStoreLoadedFromItsFileKeepsTheChangesOfEveryOpen() throws Exception {
		RecordStore.openRecordStore("twice", true).addRecord(new byte[] { 1 }, 0, 1);
		forgetOpenStores();
		// Two opens after the map is cleared; the final count of 3, one record from the file plus
		// one from each open, shows that neither write lost the other's record.
		RecordStore first = RecordStore.openRecordStore("twice", false);
		RecordStore second = RecordStore.openRecordStore("twice", false);
		first.addRecord(new byte[] { 2 }, 0, 1);
		second.addRecord(new byte[] { 3 }, 0, 1);
		forgetOpenStores();
		assertEquals(3, RecordStore.openRecordStore("twice", false).getNumRecords());
	}

	@Test
	void addAndSetCopyFromTheGivenOffset() throws Exception {
		RecordStore store = RecordStore.openRecordStore("offsets", true);
		// addRecord copies length bytes from the offset: xbetax from 1 for 4 gives beta, and
		// setRecord with xxgammax from 2 for 5 gives gamma.
		int id = store.addRecord("xbetax".getBytes(), 1, 4);
		assertEquals("beta", new String(store.getRecord(id)));
		store.setRecord(id, "xxgammax".getBytes(), 2, 5);
		assertEquals("gamma", new String(store.getRecord(id)));
	}

	@Test
	void wrongIdsThrow() {
		// A fresh store has no valid id; after one add only id 1 is valid, so 0 and 2 throw for
		// both get and set.
		RecordStore store = RecordStore.openRecordStore("ids", true);
		assertThrows(InvalidRecordIdException.class, () -> store.getRecord(1));
		assertDoesNotThrow(() -> store.addRecord(new byte[] { 1 }, 0, 1));
		assertThrows(InvalidRecordIdException.class, () -> store.getRecord(0));
		assertThrows(InvalidRecordIdException.class, () -> store.getRecord(2));
		assertThrows(InvalidRecordIdException.class, () -> store.setRecord(2, new byte[] { 1 }, 0, 1));
	}

	@Test
	void anEmptySlotInAFileReadsAsNoRecord() throws Exception {
		File file = new File(dir.toFile(), "stores/slots.db");
		file.getParentFile().mkdirs();
		// Header, count 2, then slot 1 with length 0, then slot 2 with length 1 and the byte 7.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeInt(1);
			out.writeLong(0);
			out.writeInt(2);
			out.writeInt(0);
			out.writeInt(1);
			out.write(7);
		}
		RecordStore store = RecordStore.openRecordStore("slots", false);
		assertEquals(2, store.getNumRecords());
		// Reading the empty slot throws a plain RecordStoreException, not
		// InvalidRecordIdException, since id 1 is in range.
		RecordStoreException e = assertThrows(RecordStoreException.class, () -> store.getRecord(1));
		assertFalse(e instanceof InvalidRecordIdException);
		assertArrayEquals(new byte[] { 7 }, store.getRecord(2));
		// the free slot is taken first
		assertEquals(1, store.addRecord(new byte[] { 8 }, 0, 1));
	}
}
