package escape;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import com.telbelia.j2em.EngineListener;
import com.telbelia.j2em.GameEngine;

/**
 * Starts the game as GameFrame.main does, without the window, and drives it with AWT key events
 * through the engine's KeyHandler.
 */
final class GameDriver {
	/**
	 * This is volatile because onHalt may set it on another thread while waitUntil reads it on the
	 * test thread.
	 */
	static volatile boolean halted;
	/**
	 * The canvas exists only to be the source of the synthetic key events.
	 */
	private static final Canvas SOURCE = new Canvas();

	/** Starts the game with its record stores in the given folder; returns once it runs. */
	static void launch(Path recordStores) {
		GameEngine engine = GameEngine.getInstance();
		// %s becomes the store name, so store ESCAPE is kept in ESCAPE.rms in the folder.
		engine.setResourcePath(recordStores + "/%s.rms");
		engine.setListener(new EngineListener() {
			@Override
			public void onFrame() { }
			@Override
			public void onHalt() { halted = true; }
		});
		engine.start("escape.Escape");
	}

	/** Starts the game and waits until the splash has given way to the menu. */
	static void start(Path recordStores) {
		launch(recordStores);
		// Screen 1 of the menu screen is the menu itself; 0 is the splash.
		waitUntil(() -> (byte) get(Escape.menuScreen, "screen") == 1, 10000);
	}

	/** Starts the game and a new game at the given level, through the level picker. */
	static void newGame(Path recordStores, int level) {
		start(recordStores);
		// Both values are set, so the picker allows the wanted level and has it selected. The
		// first Space opens the picker and the second starts the level.
		Escape.gameScreen.maxLevel = Escape.gameScreen.bestLevel = (short) level;
		press(KeyEvent.VK_SPACE, KeyEvent.VK_SPACE);
		// level 1 shows the help first
		if(level == 1) press(KeyEvent.VK_SPACE);
		waitUntil(() -> Escape.gameScreen.active && state() == ENTER, 2000);
	}

	static void key(int id, int keyCode) {
		// The event time is now, with no modifiers and no character.
		KeyEvent e = new KeyEvent(SOURCE, id, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED);
		if(id == KeyEvent.KEY_PRESSED) GameEngine.getInstance().getKeyHandler().keyPressed(e);
		else GameEngine.getInstance().getKeyHandler().keyReleased(e);
	}

	/** Holds a key down for the given time; the game reads keys 15 times a second. */
	static void hold(int keyCode, long millis) {
		key(KeyEvent.KEY_PRESSED, keyCode);
		sleep(millis);
		key(KeyEvent.KEY_RELEASED, keyCode);
		// The game reads keys 15 times a second, about 67 ms apart, so 150 ms spans at least two
		// reads. The key is therefore seen both down and up before the next press.
		sleep(150);
	}

	static void press(int... keyCodes) { for(int keyCode : keyCodes) hold(keyCode, 150); }

	/** Holds a key down until the condition holds. */
	static void holdUntil(int keyCode, BooleanSupplier condition, long timeoutMillis) {
		key(KeyEvent.KEY_PRESSED, keyCode);
		// The key is released even when the wait fails, so later steps never start with it still
		// held.
		try { waitUntil(condition, timeoutMillis); }
		finally { key(KeyEvent.KEY_RELEASED, keyCode); }
	}

	static void waitUntil(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while(!condition.getAsBoolean()) {
			// The condition is checked before the time, so a condition already true passes even
			// with a timeout of 0.
			if(System.currentTimeMillis() > end) fail("timed out after " + timeoutMillis + " ms");
			sleep(20);
		}
	}

	static void sleep(long millis) {
		// Interruption becomes an unchecked exception, so callers need no throws clause.
		try { Thread.sleep(millis); } catch (InterruptedException e) { throw new IllegalStateException(e); }
	}

	/** The colour of a pixel of the engine's screen, as 0xRRGGBB. */
	static int pixel(int x, int y) { return GameEngine.getInstance().getImage().getRGB(x, y) & 0xFFFFFF; }

	static Object get(Object owner, String name) {
		try { return field(owner, name).get(owner); }
		catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
	}

	static void set(Object owner, String name, Object value) {
		try { field(owner, name).set(owner, value); }
		catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
	}

	private static Field field(Object owner, String name) throws NoSuchFieldException {
		// Only fields declared in the owner's own class are found; an inherited field throws
		// NoSuchFieldException.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	// The game screen's private state
	static byte state() { return (byte) get(Escape.gameScreen, "state"); }
	static short levelNumber() { return (short) get(Escape.gameScreen, "levelNumber"); }
	static unnamed.PlayerShip player() { return (unnamed.PlayerShip) get(Escape.gameScreen, "player"); }
	static unnamed.Level level() { return (unnamed.Level) get(Escape.gameScreen, "level"); }
	/**
	 * These are the values of the game screen's state field that the tests wait for.
	 */
	static final byte ENTER = 1, RUNNING = 2, FINISHED = 3, FAIL = 4, GAMEOVER = 6;

	/** The ESCAPE record as the game reads it: best score, highest level, sound. */
	static int[] savedRecord() {
		// This is the first record of store ESCAPE, with its three ints at offsets 0, 4 and 8.
		byte[] record = unnamed.GameEngine.loadRecords("ESCAPE")[0];
		return new int[] { unnamed.GameEngine.readInt(record, 0), unnamed.GameEngine.readInt(record, 4),
				unnamed.GameEngine.readInt(record, 8) };
	}
}
