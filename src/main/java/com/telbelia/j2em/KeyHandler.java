/*
 * Translates AWT key codes into game key codes and passes presses and releases to the GameDisplay
 * that GameEngine.setScreen stored in screen. The table starts with the keyCodes defaults, and
 * bindKey can add or replace entries.
 */
package com.telbelia.j2em;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;

import javax.microedition.ui.GameDisplay;
import javax.swing.KeyStroke;

/**
	Key input handling and mapping.
*/
public final class KeyHandler implements KeyListener {
    /**
     * Null while no GameDisplay is shown; key events are then dropped.
     */
    GameDisplay screen = null;

    // Key mapping
    private final HashMap<Integer,Integer> keyMap = new HashMap<>();
    /**
     * Order must match GameDisplay.GAME_KEYS index by index; the constructor maps every entry, so
     * GAME_KEYS needs at least as many.
     */
    private static int[] keyCodes = new int[] {
            KeyEvent.VK_NUMPAD0,
            KeyEvent.VK_NUMPAD1,
            KeyEvent.VK_NUMPAD2,
            KeyEvent.VK_NUMPAD3,
            KeyEvent.VK_NUMPAD4,
            KeyEvent.VK_NUMPAD5,
            KeyEvent.VK_NUMPAD6,
            KeyEvent.VK_NUMPAD7,
            KeyEvent.VK_NUMPAD8,
            KeyEvent.VK_NUMPAD9,

            KeyEvent.VK_UP,
            KeyEvent.VK_DOWN,

            KeyEvent.VK_LEFT,
            KeyEvent.VK_RIGHT,
            KeyEvent.VK_SPACE,
            KeyEvent.VK_ENTER,
            KeyEvent.VK_ESCAPE,
            KeyEvent.VK_MULTIPLY,
            KeyEvent.VK_SUBTRACT
    };

    /**
     * Pairs entries by index, e.g. keyCodes[10], VK_UP, gets GAME_KEYS[10], which is -1, and
     * VK_SUBTRACT at index 18 gets '#'.
     */
    public KeyHandler() {
        // Default mapping
        for(int i=0; i<keyCodes.length; i++) {
            mapKey(keyCodes[i], GameDisplay.GAME_KEYS[i]);
        }
    }

    private int getMappedKey(int awtCode) {
        Integer gameCode = keyMap.get(awtCode);
        // AWT keys with no entry yield 0, which is still passed on to the screen.
        return gameCode != null ? gameCode : 0;
    }

    public final void bindKey(String keyName, String binding) {
        // E.g. bindKey("W", "UP") maps VK_W to -1; an unknown binding name makes keyCodeFor throw
        // IllegalArgumentException, and a later binding of the same AWT key replaces the earlier
        // one.
        mapKey(KeyStroke.getKeyStroke(keyName).getKeyCode(), GameDisplay.keyCodeFor(binding));
    }

    private void mapKey(int awtCode, int gameCode) { keyMap.put(awtCode,gameCode); }

    // Unused method (handled by keyPressed/keyReleased)
    @Override
    public final void keyTyped(KeyEvent e) {  }

    // Key down event
    @Override
    public final void keyPressed(KeyEvent e) {
        if(null != screen) {
            int keyCode = getMappedKey(e.getKeyCode());
            screen.keyPressed(keyCode);
        }
    }

    // Key up event
    @Override
    public final void keyReleased(KeyEvent e) {
        if(null != screen) {
            int keyCode = getMappedKey(e.getKeyCode());
            screen.keyReleased(keyCode);
        }
    }
}
