package com.telbelia.j2em;

import javax.microedition.ui.GameBase;

/**
 * Screen dimensions and access to the display
 */
public class Screen {
	/**
	 * Written by GameEngine.setSize; every GameBase reads its size from here, so resizing affects
	 * all screens at once.
	 */
	public static int width, height;

	/** Returns the display of the given application */
	public static Screen getDisplay(javax.microedition.game.GameLoop app) {
		return app.display;
	}

	public static void showScreen(GameBase screen) {
		GameEngine.getInstance().setScreen(screen);
	}
}
