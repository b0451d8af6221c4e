package unnamed;

import escape.Escape;

import java.io.IOException;

public final class GameScreen extends Scene {

    // indica que hay que redibujar el panel una vez
    private boolean needsRedraw = true;
    /**
     * set when the player leaves the game for the notice screen
     */
    public boolean quitRequested = false;

    /**
     * Game State Constants
     */
    // Pre-play, shows the level name and waits for a key
    private final byte ENTER = 1;
    // Running, actual game play executing
    private final byte RUNNING = 2;
    // Level finished successfully!
    private final byte FINISHED = 3;
    // Level finished failed :(
    private final byte FAIL = 4;
    /**
     * loads the next map
     */
    private final byte NEXT = 5;
    /**
     * no more levels to load
     */
    private final byte GAMEOVER = 6;
    /**
     * Indicates the current behavior state of the game. Most of methods act
     * different according at which state the game are on.
     */
    private byte state;
    /**
     * countdown in frames used to delay state changes
     */
    private int timer;
    /**
     * Level Attributes
     */
    // Indicates the current level number. Each level is stored in a map file named "levelX.map"
    private short levelNumber;
    // true while a bonus level is played
    private boolean bonusLevel;
    /**
     * Game objects
     *
     */
    // stores all the information about our level
    private Level level;
    private PlayerShip player;
    /**
     * Images for score board
     */
    private javax.microedition.ui.GameImage panelImage;
    private javax.microedition.ui.GameImage fuelBarImage;
    /**
     * reset whenever the panel is redrawn
     */
    private short scrollOffset;
    /**
     * score drawn last; -1 forces a redraw
     */
    private int lastDrawnScore;
    private javax.microedition.ui.GameImage numbersImage;
    /**
     * image for game over
     */
    private javax.microedition.ui.GameImage gameOverImage;
    /**
     * font for the centered messages
     */
    private javax.microedition.ui.GameFont font;
    /**
     * game records
     */
    public short bestLevel,
     maxLevel;
    public int bestScore;

    public GameScreen() {
        level = new Level();
        player = new PlayerShip(level);
        // crea fuente
        font = javax.microedition.ui.GameFont.getFont(0, 1, 8);
        // carga records
        bestScore = 100;
        bestLevel = maxLevel = 1;
        byte[][] records;
        // The record layout is score at byte 0, maximum level at byte 4 and notice option at byte
        // 8, as written by saveProgress. Without a record, the defaults are a score of 100 and
        // level 1.
        if ((records = GameEngine.loadRecords("ESCAPE")) != null) {
            bestScore = GameEngine.readInt(records[0], 0);
            bestLevel = maxLevel = (short) GameEngine.readInt(records[0], 4);
            Escape.menuScreen.soundOn = GameEngine.readInt(records[0], 8) == 1;
        }
    } // fin de GameScreen()

    /**
     * Carga los recursos que se requieren para este evento
     */
    public final void activate() {
        super.activate();
        // carga imagenes
        try {
            // lets the compiler accept the IOException handler
            if (false) {
                throw (IOException) null;
            }
            panelImage = javax.microedition.ui.GameImage.load("/panel.png");
            fuelBarImage = javax.microedition.ui.GameImage.load("/barra_fuel.png");
            numbersImage = javax.microedition.ui.GameImage.load("/numeros_t.png");
            gameOverImage = javax.microedition.ui.GameImage.load("/game_over.png");
        } catch (IOException e) {
        }
        // carga colisiones e imagenes del nivel
        level.load();
        // carga imagenes de la nave
        player.loadImages();
    } // fin de activate()

    /**
     * Clean-up. Called when we switch states.
     *
     */
    public final void deactivate() {
        super.deactivate();
        // release everything not needed anymore from memory
        player.unloadImages();
        level.unload();
        // release images
        panelImage = null;
        fuelBarImage = null;
        numbersImage = null;
        gameOverImage = null;
    } // fin de deactivate()

    /**
     * Starts a new game, or resumes the current one when coming back after quitting.
     */
    public final boolean setup() {
        // reset key state
        GameEngine.instance.keyState = 0x0000;
        // cuadro de juego fijo
        level.setViewport(0, 31, GameEngine.getWidth(), GameEngine.getHeight() - 31);

        // After a quit, the game resumes in its previous state without reloading. A game that was
        // running resumes paused.
        if (!quitRequested) {
            // reset jugador
            levelNumber = bestLevel;
            bonusLevel = false;
            // mark "next level" as current state
            state = NEXT;
            // reset a 3 vidas
            player.lives = 3;
            player.score = 0;
            player.nextExtraLife = 5000;
        } else {
            if (state == RUNNING) {
                // we have to pause on the next evaluation
                GameEngine.instance.paused = true;
            }
        }
        // false para que no se vuelva a recargar al salir de AVISO
        quitRequested = false;
        // mostrará marcador
        needsRedraw = true;
        return true;
    } // fin de setup()

    /**
     * Sets the notice screen mode; the map is released unless the game was only left.
     */
    public final void onExit() {
        // After a quit, the map is kept so the game can continue; otherwise the map is freed, and
        // the next setup reloads it in the NEXT state.
        if (quitRequested) {
            Escape.menuScreen.selection = 1;
        } else {
            Escape.menuScreen.selection = 0;
            // libera mapa y peligros
            level.releaseMap();
        }
    } // fin de onExit()

    public final void setVisible(boolean visible) {
        if (visible) {
            // reset key state
            GameEngine.instance.keyState = 0x0000;
            if (state != RUNNING) {
                GameEngine.instance.paused = false;
            }
            needsRedraw = true;
        }
    } // fin de setVisible

    /**
     * any key resumes a paused game
     * @param key
     */
    public final void onKey(int key) {
        if (GameEngine.instance.paused) {
            GameEngine.instance.paused = false;
        }
    } // fin de onKey()

    /**
     * saves best score, max level and the notice screen option in a 12 byte record.
     * Score : Level : Option
     */
    public final void saveProgress() {
        if (player.score > bestScore) {
            bestScore = player.score;
        }
        if (levelNumber > maxLevel) {
            // bestLevel is also the starting level for a new game, so reaching a new maximum moves
            // the start point forward.
            bestLevel = maxLevel = levelNumber;
        }
        // write best score
        byte[][] records = new byte[1][12];
        GameEngine.writeInt(bestScore, records[0], 0);
        // write current level
        GameEngine.writeInt(maxLevel, records[0], 4);
        GameEngine.writeInt(Escape.menuScreen.soundOn ? 1 : 0, records[0], 8);
        GameEngine.saveRecords("ESCAPE", records);
    } // fin de saveProgress()

    /**
     * advances the game state machine
     */
    public final void update() {
        // Quit keys are ignored in the NEXT state, because there is no loaded map to resume.
        if (state != NEXT) {
            // Abandon game
            if (GameEngine.instance.isKeyDown(14)
                    || GameEngine.instance.isKeyDown(13)) {
                quitRequested = true;
                // go to AVISO
                GameEngine.instance.setScreen(Escape.menuScreen);
                return;
            }
        }
        switch (state) {
            case ENTER:
                if (GameEngine.instance.keyState != 0) {
                    state = RUNNING;
                }
                break;

            case RUNNING:
                level.updateLava();
                player.update();

                if (player.dead) {
                    GameEngine.instance.keyState = 0x0000;
                    timer = 50;
                    state = FAIL;
                    if (bonusLevel) {
                        // el nivel bonus no cuesta vidas
                        player.lives++;
                    }
                }// fin de muerte
                if (player.reachedTop) {
                    GameEngine.instance.keyState = 0x0000;
                    timer = 50;
                    state = FINISHED;
                }// fin de llegó al final
                break;

            case FINISHED:
                if (timer-- <= 0) {
                    // CARGA NIVEL SIGUIENTE
                    if (!bonusLevel
                            && level.coinsCollected == level.totalCoins
                            && (levelNumber % 5) == 0) {
                        bonusLevel = true;
                    } else {
                        bonusLevel = false;
                    }
                    if (!bonusLevel) {
                        levelNumber++;
                    }
                    // si entra al bonus conserva el numero de nivel
                    state = NEXT;
                }// fin de delay final, carga siguiente
                break;

            case FAIL:
                if (timer-- <= 0) {
                    // sigue siendo el mismo nivel
                    if (player.lives > 0) {
                        if (bonusLevel) {
                            // el nivel bonus no tiene penalizacion, pero si se completó
                            // se aumenta aquí el nivel
                            bonusLevel = false;
                            levelNumber++;
                        }
                        state = NEXT;
                    } else {
                        Escape.menuScreen.selection = 0;
                        GameEngine.instance.setScreen(Escape.menuScreen);
                        saveProgress();
                    }
                }
                break;

            case NEXT:
                if (level.loadMap(bonusLevel
                        ? ("/bonus" + levelNumber / 5 + ".map") : ("/level" + levelNumber + ".map"))) {
                    // graba el progreso
                    if (!bonusLevel) {
                        saveProgress();
                    }
                    player.reset();
                    state = ENTER;
                }// si no puede cargar es porque no hay mas niveles
                else {
                    if (!bonusLevel) {
                        // Loading fails when no map file exists for this number, so the number is
                        // stepped back to the last existing level before the game ends.
                        levelNumber--;
                    }
                    timer = 100;
                    state = GAMEOVER;
                }
                break;

            // final del juego
            case GAMEOVER:
                if (timer-- <= 0) {
                    Escape.menuScreen.selection = 0;
                    Escape.infoScreen.mode = 2;
                    GameEngine.instance.setScreen(Escape.infoScreen);
                }

                break; // case
        } // fin de switch state
    } // fin de update()

    /**
     * Draws a number right-aligned at x, one digit image at a time
     * @param x
     * @param y
     * @param number
     * @param digits
     * @param g
     */
    private void drawNumber(int x, int y, int number, int digits, javax.microedition.ui.GameGraphics g) {
        int aux;
        int nw = numbersImage.getWidth();   // numbers text width
        int nh = numbersImage.getHeight() / 10; // height single number image
        int yRef = 13 - nh;
        // x marks the right edge of the number. Digits are drawn right to left with a 1 pixel gap,
        // and leading zeros are padded up to the given digit count.
        x -= nw;

        /**
         * print one digit at a time
         */
        while (digits-- > 0) {
            aux = number % 10;
            g.setClip(x, yRef, nw, nh);
            // The digit sheet is a vertical strip of 0..9, and clipping shows one cell; for
            // example, digit 3 is drawn shifted up by 3*nh.
            g.drawImage(numbersImage, x, yRef - (aux * nh), 0);
            number /= 10;
            x -= nw + 1;
        }
    }//fin de drawNumber

    /**
     * draws one or two centered lines with a shadow
     * @param line1
     * @param line2
     * @param g
     */
    private void drawCenteredText(String line1, String line2, javax.microedition.ui.GameGraphics g) {
        int x = GameEngine.getWidth() >> 1;
        int y = GameEngine.getHeight() >> 1;
        int foh = font.getHeight();

        g.setFont(font);
        // sombra
        g.setColor(0x00000000);
        // Each line is drawn in black first, then in white at the same position. Anchor 17 is
        // horizontal centre plus top.
        g.drawString(line1, x, y - foh, 17);
        if (line2 != null) {
            g.drawString(line2, x, y, 17);
        }
        g.setColor(0x00FFFFFF);
        g.drawString(line1, x, y - foh, 17);
        if (line2 != null) {
            g.drawString(line2, x, y, 17);
        }
    }// fin de drawCenteredText

    /** draw the state specific method
     *
     */
    public final void paint(javax.microedition.ui.GameGraphics g) {
        // paint the level
        int screenX = (GameEngine.getWidth() - panelImage.getWidth()) >> 1;
        if (state != NEXT) {
            level.render(player, g);
        }
        // panel de informacion
        // unicamente se pinta el fondo una vez y los textos señalados si cambian de valor
        g.setClip(0, 0,
                GameEngine.getWidth(),
                GameEngine.getHeight());

        // The panel background is painted only on the first frame after setup or becoming visible,
        // and lastDrawnScore=-1 forces the score to be drawn again.
        if (needsRedraw) {
            g.setColor(0x0000);
            g.fillRect(0, 0,
                    GameEngine.getWidth(),
                    panelImage.getHeight());
            // ESTA IMAGEN SIEMPRE SE PINTA EN LA PARTE SUPERIOR DE LA PANTALLA DE JUEGO, SIN IMPORTAR LA RESOLUCION
            g.drawImage(panelImage, screenX, 0, 0);
            scrollOffset = 0;
            lastDrawnScore = -1;
            needsRedraw = false;
        }
        switch (state) {
            case ENTER:
                if (bonusLevel) {
                    drawCenteredText(Escape.texts[2], null, g);
                } // fin if bonusLevel
                else {
                    drawCenteredText(Escape.texts[0] + " " + levelNumber, null, g);
                }
                break;

            case FINISHED: // success
                if (level.coinsCollected == level.totalCoins) {
                    drawCenteredText(Escape.texts[1], Escape.texts[7], g);
                } else {
                    drawCenteredText(Escape.texts[1], Escape.texts[6] + ": " + level.coinsCollected + "/" + level.totalCoins, g);
                }
                break;

            case FAIL: // fail
                // With lives left, a failure shows nothing; it falls through to the game-over
                // image only when no lives remain.
                if (player.lives > 0) {
                    break;
                }
            case GAMEOVER: // game over
            {
                g.drawImage(gameOverImage,
                        (GameEngine.getWidth() - gameOverImage.getWidth()) >> 1,
                        (GameEngine.getHeight() - gameOverImage.getHeight()) >> 1,
                        0);
            }
            break;
        } // fin de switch

        //revisa si se encuentra en juego pausado
        if (GameEngine.instance.paused) {
            drawCenteredText(Escape.texts[5], null, g);
        }

        // HUD
        if (state != NEXT) {
            // fuel
            if (player.fuel != 0) {
                int emptyW = fuelBarImage.getWidth();  //empty bar width
                int emptyH = fuelBarImage.getHeight();  //empty bar height
                // Fuel is treated as a 0..128 range; for example, fuel 64 on a 60 pixel bar fills
                // 30 pixels, and the rest is painted black.
                int refW = player.fuel * emptyW / 128;
                g.drawImage(fuelBarImage, screenX + 90, 19, 0);
                // cover the empty part of the bar
                g.setColor(0x00000000);
                g.fillRect(screenX + 90 + refW, 19, emptyW - refW, emptyH);
            }
            // puntuación
            if (lastDrawnScore != player.score) {
                // scoreboard positioned at ( 128, 13 ) plus offset
                drawNumber(screenX + 128 + 6, 13, player.score, 5, g);
            }
            // vidas
            drawNumber(screenX + (128 + 35) + 6, 13, player.lives, 1, g);
        } // fin if != NEXT
    } // fin de paint
} //fin de GameScreen
