package unnamed;

import javax.microedition.game.GameLoop;

/** The game's engine, created as Escape creates it, for the tests of the game's parts. */
final class TestEngine {
	static GameEngine get() {
		// The engine is static and created once for all test classes. The loop's update is empty.
		if(GameEngine.instance == null) GameEngine.create(new GameLoop() {
			@Override
			protected void update() { }
		});
		return GameEngine.instance;
	}
}
