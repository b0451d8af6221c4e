package javax.microedition.ui;

import com.telbelia.j2em.GameEngine;

/**
 * Base class for screens with painting and key event handling
 */
public abstract class GameDisplay extends GameBase {
    // Key event map
    private static String[] KEY_NAMES = {
        "NUM0", "NUM1",	"NUM2",	"NUM3",	"NUM4",	"NUM5",	"NUM6",	"NUM7", "NUM8",	"NUM9",
        "UP", "DOWN", "LEFT", "RIGHT", "FIRE",
        "SK_LEFT", "SK_RIGHT", "STAR", "POUND"
    };

    // Game key constants
    public static final int[] GAME_KEYS = {
        '0','1','2','3','4','5','6','7','8','9',
        -1,-2,-3,-4,-5, -6,-7,'*','#'
    };

    /** Returns the key code for a key name */
    public static int keyCodeFor(String key) {
        // Searches from the end, so a name is matched on its last occurrence.
        int idx = KEY_NAMES.length - 1;
        while(idx >= 0) {
            if(key.equals(KEY_NAMES[idx])) break;
            idx--;
        }
        // Unknown names throw instead of returning a code.
        if(idx < 0) throw new IllegalArgumentException();
        return GAME_KEYS[idx];
    }

    // Visibility
    protected void onActivate() {}
    public final void activate() { onActivate(); }
    protected void onDeactivate() {}
    public final void deactivate() { onDeactivate(); }


    // Key handling
    protected void onKey(int key) {}
    protected void onKeyReleased(int key) {}
    public final void keyPressed(int key) { onKey(key); }
    public final void keyReleased(int key) { onKeyReleased(key); }

    // Rendering
    protected abstract void paint(GameGraphics g);
    public final void render(GameGraphics g) { paint(g); }

    // Thread synchronization
    public static void requestRepaint() { GameEngine.getInstance().markDirty(); }
    /**
     * Blocks until the engine loop passes, except on the loop and AWT threads and when no loop runs.
     */
    public static void awaitFrame() { GameEngine.getInstance().waitForFrame(); }
}
