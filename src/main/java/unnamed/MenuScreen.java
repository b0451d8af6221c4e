/*
 * Runs the game's front end in two phases: update counts a splash image down, then the title menu
 * takes over and shows one entry at a time between pulsing arrow marks. onKey moves the selection
 * through entries 0 to 6. Confirming an entry switches the engine to the game screen or the info
 * screen with a chosen mode, toggles the music, or saves and stops. Selection 9 is a separate
 * level-picker state that edits the game screen's bestLevel within 1..maxLevel. activate must run
 * before paint, because paint reads splashImage, menuFont and menuItems, which deactivate clears.
 */
package unnamed;

import escape.Escape;

public final class MenuScreen extends Scene {

    private javax.microedition.ui.GameFont menuFont;

    /**
     * screen index
     */
    private byte screen = 0;
    /**
     * Values for screen; update moves SPLASH to MENU once and never back.
     */
    private static final byte SPLASH = 0;
    private static final byte MENU = 1;
    // tiempo en pantalla
    private short splashTimer = 45;

    /**
     * splash or title image
     */
    private javax.microedition.ui.GameImage splashImage;

    // menu selection
    public byte selection = 0;

    /**
     * Read one per line from /menu.txt. paint indexes it by selection (0 to 6 and 9) and uses
     * entries 7 and 8 as the sound on/off suffixes, so the file needs at least ten lines.
     */
    private String[] menuItems;

    /**
     * text padding effect
     */
    private byte textPadding = 2;
    /**
     * Step added to textPadding on each update.
     */
    private byte direction = 1;
    /**
     * sound ON / OFF
     */
    public boolean soundOn = true;
    //music
    private Object music;

    /**
     * resets the key state and starts the music
     */
    public final boolean setup() {
        // Clears keys still held from the previous scene so they are not taken as a menu choice.
        GameEngine.instance.keyState = 0;
        // musica
        if (soundOn) {
            GameEngine.startPlayer(music, 1);
        }
        return true;
    }

    /**
     * assets that take time to load
     */
    public final void activate() {
        super.activate();
        // Picks the image by phase, so a menu that is reactivated after the splash shows the title
        // again.
        splashImage = GameEngine.loadImage(screen == SPLASH ? "/splash.png" : "/title.png");
        menuFont = javax.microedition.ui.GameFont.getFont(0, 1, 8);
        menuItems = GameEngine.instance.readLines("/menu.txt", '\n');
        // musica
        music = GameEngine.instance.loadPlayer("/volcan.mid", "audio/midi");
    }// fin de activate

    /**
     * releases images, texts and music
     */
    public final void deactivate() {
        super.deactivate();
        splashImage = null;
        menuFont = null;
        menuItems = null;
        GameEngine.releasePlayer(music);
        music = null;
    }// fin de deactivate

    public final void onExit() {
        GameEngine.stopPlayer(music);
    }// fin del onExit

    /**
     * @param visible
     */
    public final void setVisible(boolean visible) {
        if (visible) {
            if (soundOn) {
                GameEngine.startPlayer(music, 1);
            }
        } else {
            if (soundOn) {
                GameEngine.stopPlayer(music);
            }
        }
        // Hiding the menu pauses the engine and showing it resumes it; the music follows only
        // while soundOn is set.
        GameEngine.instance.paused = !visible;
    }

    /**
     * @param key
     */
    public final void onKey(int key) {
        if (screen == MENU) {
            // keyMap[10] steps backwards, or in the level picker lowers the start level, never
            // below 1.
            if (key == GameEngine.instance.keyMap[10]) {
                if (selection == 9) {
                    if (Escape.gameScreen.bestLevel > 1) {
                        Escape.gameScreen.bestLevel--;
                    }
                } else {
                    selection--;
                    // Wraps 0 to 6, for example 0 -> -1 -> 6.
                    if (selection < 0) {
                        selection = 6;
                    }
                    // continue is only offered after leaving a game
                    if (selection == 1 && !Escape.gameScreen.quitRequested) {
                        // Continue is skipped when no game was left, so stepping back from 2 lands
                        // on 0.
                        selection--;
                    }
                }
                return;
            } else if (key == GameEngine.instance.keyMap[11]) {
                if (selection == 9) {
                    if (Escape.gameScreen.bestLevel < Escape.gameScreen.maxLevel) {
                        Escape.gameScreen.bestLevel++;
                    }
                } // fin de niveles
                else {
                    selection++;
                    if (selection > 6) {
                        selection = 0;
                    }
                    // The same skip going forward: from 0 the selection lands on 2.
                    if (selection == 1 && !Escape.gameScreen.quitRequested) {
                        selection += 1;
                    }
                }
                return;
            } else if (selection == 9
                    && key == GameEngine.instance.keyMap[14]) {
                // keyMap[14] leaves the level picker and returns to entry 0 without starting a
                // game.
                selection = 0;
                return;
            }
            // Any other key confirms the current entry, but only while one of the masked key-state
            // bits is set.
            if ((GameEngine.instance.keyState & 0x3010) != 0) {

                switch (selection) {
                    // level select
                    case 0:
                        // Enters the picker; paint then appends bestLevel to menuItems[9].
                        selection = 9;
                        break;
                    // continue game
                    case 1:
                        // quitRequested is still true here, so GameScreen.setup resumes the game
                        // that was left instead of resetting it.
                        GameEngine.instance.setScreen(Escape.gameScreen);
                        break;
                    // pantalla de introduccion, modo 1
                    case 2:
                        Escape.infoScreen.mode = 1;
                        GameEngine.instance.setScreen(Escape.infoScreen);
                        break;
                    // sound
                    case 3:
                        soundOn = !soundOn;
                        if (soundOn) {
                            GameEngine.startPlayer(music, 1);
                        } else {
                            GameEngine.stopPlayer(music);
                        }
                        break;
                    // pantalla de introduccion, modo 0
                    case 4:
                        Escape.infoScreen.mode = 0;
                        GameEngine.instance.setScreen(Escape.infoScreen);
                        break;
                    // pantalla de introduccion, modo 4
                    case 5:
                        Escape.infoScreen.mode = 4;
                        GameEngine.instance.setScreen(Escape.infoScreen);
                        break;
                    // salir del juego
                    case 6:
                        // guarda datos en record
                        Escape.gameScreen.saveProgress();
                        // Progress is saved first because stop ends the application; the return
                        // skips any further work.
                        GameEngine.instance.stop();
                        return;
                    // selected level to play
                    case 9:
                        // Clearing quitRequested makes GameScreen.setup start fresh at bestLevel
                        // with 3 lives and a score of 0.
                        Escape.gameScreen.quitRequested = false;
                        // level 1 goes through the intro screen first
                        if (Escape.gameScreen.bestLevel == 1) {
                            Escape.infoScreen.mode = 3;
                            GameEngine.instance.setScreen(Escape.infoScreen);
                        } else {
                            GameEngine.instance.setScreen(Escape.gameScreen);
                        }
                        break;
                }
            }
        }
    }// fin del onKey

    /**
     * @param g
     */
    public final void paint(javax.microedition.ui.GameGraphics g) {
        // defaults
        short offs;

        switch (screen) {
            case SPLASH:
                g.setColor(0x00FFFFFF);
                g.fillRect(0, 0, GameEngine.getWidth(), GameEngine.getHeight());
                g.drawImage(splashImage,
                        (GameEngine.getWidth() - splashImage.getWidth()) >> 1,
                        (GameEngine.getHeight() - splashImage.getHeight()) >> 1,
                        0);
                break;

            case MENU:

                // Baseline for the menu line: one font height plus 2 pixels above the bottom edge.
                offs = (short) (GameEngine.getHeight() - menuFont.getHeight() - 2);
                String text;

                g.setColor(0x00000000);
                g.fillRect(0, 0, GameEngine.getWidth(), GameEngine.getHeight());
                g.drawImage(splashImage, GameEngine.getWidth() >> 1, 0, 17);
                // main menu
                text = menuItems[selection];
                // Entry 3 gets the on/off label and the picker gets the level number, for example
                // menuItems[9] + " 4".
                switch (selection) {
                    case 3:
                        text += " " + (soundOn ? menuItems[7] : menuItems[8]);
                        break;

                    case 9:
                        text += " " + Escape.gameScreen.bestLevel;
                        break;
                }
                // draw selection mark ( < > ) according on text size
                int width = menuFont.stringWidth(text);
                // centered
                int originX = (GameEngine.getWidth() - width) >> 1;
                // The marks sit 5 pixels plus textPadding outside the text on each side, so they
                // move in and out as the padding pulses. The width of '<' is subtracted so its
                // right edge keeps that gap.
                int leftX = originX - menuFont.charWidth('<') - 5 - textPadding;
                int rightX = originX + width + 5 + textPadding;
                // menu text in middle
                g.setFont(menuFont);
                g.setColor(0x00FFFF00);
                g.drawString("<", leftX, offs, 0);
                g.drawString(">", rightX, offs, 0);
                g.setColor(0x000000FF);
                g.drawString(text, originX, offs, 0);

                break;
        }
    }// fin del onPaint

    /**
     * splash countdown and selection mark animation
     */
    public final void update() {
        switch (screen) {

            case SPLASH:
                // The post-decrement tests the old value, so starting from 45 the splash lasts 46
                // updates before it switches.
                if (splashTimer-- == 0) {
                    splashImage = null;
                    splashImage = GameEngine.loadImage("/title.png");
                    screen = MENU;
                }
                break;

            case MENU:
                // Reversing at ±2 keeps the padding within -2..2. Starting at 2 with direction 1,
                // the first update flips the direction and yields 1, then 0, -1, -2, -1 and so on.
                if (textPadding == 2 || textPadding == -2) {
                    direction = (byte) -direction;
                }
                textPadding += direction;
                break;
        }// fin del interruptor
    }// fin del update
}
