/*
 * Feeds AWT key events straight into the engine's KeyHandler and records which game key codes
 * reach the current GameDisplay's onKey and onKeyReleased. The constructor installs the recording
 * display; JUnit makes a new instance for each test, so each test starts with empty lists and its
 * own display.
 */
package com.telbelia.j2em;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.ui.GameDisplay;
import javax.microedition.ui.GameGraphics;

import org.junit.jupiter.api.Test;

/** Job 14, and the default key mapping that every game relies on. */
class KeyHandlerTest {
	private final List<Integer> pressed = new ArrayList<>();
	private final List<Integer> released = new ArrayList<>();
	private final KeyHandler keys = GameEngine.getInstance().getKeyHandler();
	private final Canvas source = new Canvas();

	KeyHandlerTest() {
		GameEngine.getInstance().setScreen(new GameDisplay() {
			@Override
			protected void paint(GameGraphics g) { }
			@Override
			protected void onKey(int key) { pressed.add(key); }
			@Override
			protected void onKeyReleased(int key) { released.add(key); }
		});
	}

	/**
	 * A press followed by a release, so each typed key adds one entry to both lists.
	 */
	private void type(int keyCode) {
		keys.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
		keys.keyReleased(new KeyEvent(source, KeyEvent.KEY_RELEASED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	void bindKeyMapsAnotherKeyToAGameKey() {
		type(KeyEvent.VK_F5);
		keys.bindKey("F5", "FIRE");
		type(KeyEvent.VK_F5);
		// Unbound F5 arrives as 0; bound to FIRE it arrives as -5, the same code Space gets in the
		// default mapping.
		assertEquals(List.of(0, -5), pressed);
		assertEquals(List.of(0, -5), released);

		// Binding a key again replaces its game key, so F5 now gives -6.
		keys.bindKey("F5", "SK_LEFT");
		type(KeyEvent.VK_F5);
		assertEquals(-6, pressed.get(2));
		// An unknown key name throws NullPointerException, while an unknown game key name throws
		// IllegalArgumentException.
		assertThrows(NullPointerException.class, () -> keys.bindKey("NO SUCH KEY", "FIRE"));
		assertThrows(IllegalArgumentException.class, () -> keys.bindKey("F6", "JUMP"));
	}

	@Test
	void defaultMappingFollowsTheGameKeys() {
		// Numpad digits give their character codes, the arrows -1 to -4, Space, Enter and Escape
		// -5 to -7, and numpad multiply and subtract give '*' and '#'.
		int[] keyCodes = { KeyEvent.VK_NUMPAD0, KeyEvent.VK_NUMPAD5, KeyEvent.VK_NUMPAD9, KeyEvent.VK_UP,
				KeyEvent.VK_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_SPACE, KeyEvent.VK_ENTER,
				KeyEvent.VK_ESCAPE, KeyEvent.VK_MULTIPLY, KeyEvent.VK_SUBTRACT };
		for(int keyCode : keyCodes) type(keyCode);
		assertEquals(List.of((int) '0', (int) '5', (int) '9', -1, -2, -3, -4, -5, -6, -7, (int) '*', (int) '#'), pressed);
		// keyCodeFor turns a game key name into the same code, so RIGHT gives -4.
		assertEquals(-4, GameDisplay.keyCodeFor("RIGHT"));
	}
}
