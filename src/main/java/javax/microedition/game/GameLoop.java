package javax.microedition.game;

import com.telbelia.j2em.GameEngine;
import com.telbelia.j2em.Screen;

/**
 * Base abstract class for the method that the
 * developer needs to implement to make use of this engine.
*/
public abstract class GameLoop {

	public Screen display = new Screen();
	
    protected abstract void update();

    /**
     * Final so every engine tick goes through update; subclasses supply only the per-frame logic.
     */
    public final void tick() {
        update();
    }
    
    public static void stopEngine() {
        GameEngine.getInstance().halt();
    }
}
