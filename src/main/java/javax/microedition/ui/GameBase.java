package javax.microedition.ui;

/**
 * Base class for everything that can be shown on the screen
 */
public class GameBase {
    /**
     * Static: every screen shares the single engine size.
     */
    public static int getWidth() { return com.telbelia.j2em.Screen.width; }
    public static int getHeight() { return com.telbelia.j2em.Screen.height; }
}
