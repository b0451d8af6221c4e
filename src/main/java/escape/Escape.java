/*
 * On the first update, while unnamed.GameEngine.instance is null, creates that engine and the
 * three screens, activates them by the flags in /c, loads /texts.txt and shows the menu.
 */
package escape;

import java.io.InputStream;

import javax.microedition.game.GameLoop;
import unnamed.GameEngine;
import unnamed.GameScreen;
import unnamed.InfoScreen;
import unnamed.MenuScreen;

public class Escape extends GameLoop {
	public static MenuScreen menuScreen;
	public static InfoScreen infoScreen;
	public static GameScreen gameScreen;
	public static String[] texts;

	public final void update() {
		if(GameEngine.instance == null) {
			GameEngine.create(this);

			// Create screens
			menuScreen = new MenuScreen();
			gameScreen = new GameScreen();
			infoScreen = new InfoScreen();
			
			// One flag character per screen; anything but '0' enables it
			InputStream in = getClass().getResourceAsStream("/c");
			try {
			// read() returns -1 past the end of /c, which is not '0', so missing flags enable
			// their screens.
			if(in.read() != '0') menuScreen.activate();
			if(in.read() != '0') gameScreen.activate();
			if(in.read() != '0') infoScreen.activate();
			in.close();
			}catch(Exception e) {}

			// Read text resource
			texts = GameEngine.instance.readLines("/texts.txt", '\n');

			// Show menu screen
			GameEngine.instance.setScreen(menuScreen);
		}
	}
}
