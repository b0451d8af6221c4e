package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class Level {

    public Random random;
    /**
     * tile set images, one per animation frame
     */
    private javax.microedition.ui.GameImage[] tiles;
    /**
     * bounding boxes for each tile index; null for tiles without collision
     */
    private Bounds[][] boxes;
    /**
     * gold icon frames
     */
    private Sprite goldSprite;
    /**
     * fuel bonus frames
     */
    private Sprite fuelSprite;
    /**
     * extra life bonus
     */
    private Sprite lifeSprite;
    /**
     * lava animation
     */
    private javax.microedition.ui.GameImage lavaImage;
    /*
     * finish flag image
     */
    private javax.microedition.ui.GameImage finishImage;
    /**
     * arrow image
     */
    private javax.microedition.ui.GameImage arrowImage;
    private byte arrowFrame;
    /**
     * pool of active hazards
     */
    private ShotPool hazards;
    /**
     * lava level, rise over time
     */
    public short lavaLevel;
    private short lavaTimer;
    /**
     * rise speed in tenths of a pixel per frame
     */
    private byte lavaSpeed;
    /**
     * lava animation frame is displayed every 4 frames
     */
    private byte lavaFrame;
    private byte lavaTick;
    /**
     * position in the level where ships start
     */
    public short startX;
    public short startY;

    /**
     * Camera position
     */
    private int cameraX;
    private int cameraY;
    /**
     * tile indices of the map in row-major order
     */
    public byte[] tileData;
    /**
     * size in tiles
     */
    private short mapWidth;
    private short mapHeight;
    public short totalCoins;
    public short coinsCollected;
    /**
     * size in pixels
     */
    private int pixelWidth;
    public int viewHeight;
    private int pixelHeight;
    private int halfViewHeight;
    /**
     * tile animation state
     */
    private byte frameState;
    private byte frameTimer;
    /**
     * pairs of (tile image index, duration in frames)
     */
    private byte[] frameDelays = {
        0, 20, 1, 2, 2, 2, 1, 2
    };
    private short clipX;
    private short clipY;
    private int viewWidth;
    private int halfViewWidth;

    /**
     * sets the viewport size; the origin is always (0, 31)
     */
    public final void setViewport(int x, int y, int width, int height) {
        clipX = 0;
        clipY = 31;
        viewWidth = width;
        halfViewWidth = width >> 1;
        viewHeight = height;
        halfViewHeight = height >> 1;
    }

    /**
     * loads tile images, collision boxes and item images
     */
    public final void load() {
        // Loading runs only once per unload, and tiles acts as the marker. An IOException partway
        // through leaves tiles set while later images stay null.
        if (tiles == null) {
            try {
                // lets the compiler accept the IOException handler
                if (false) {
                    throw (IOException) null;
                }
                tiles = GameEngine.instance.loadImageFrames("/tiles_t");
                // carga colisiones
                Bounds[][] loadedBoxes = null;
                byte[] binData;
                if ((binData = GameEngine.instance.readResource("/tiles_t.box")) != null) {
                    int pos = 0;
                    int k;
                    int i,
                     count;
                    // The first byte of the .box file is the number of tile types, and each type
                    // then has a count byte followed by count groups of four bytes (left, top,
                    // right, bottom). A count of zero leaves that entry null, so the tile has no
                    // collision.
                    loadedBoxes = new Bounds[binData[pos++]][];
                    for (i = 0; i < loadedBoxes.length; i++) {
                        if ((count = binData[pos++]) != 0) {
                            loadedBoxes[i] = new Bounds[count];
                            for (k = 0; k < count; k++) {
                                loadedBoxes[i][k] = new Bounds(
                                        binData[pos],
                                        binData[pos + 1],
                                        binData[pos + 2],
                                        binData[pos + 3]);
                                pos += 4;
                            }
                        }
                    }
                }
                // This stays null when the .box resource cannot be read, and checkCollision then
                // indexes into a null array.
                boxes = loadedBoxes;
                // instancia sprites de iconos
                goldSprite = new Sprite(javax.microedition.ui.GameImage.load("/gold_t.png"), -8, -8, 4, 0, 2);
                fuelSprite = new Sprite(javax.microedition.ui.GameImage.load("/fuel_t.png"), -1, -1, 3, 0, 2);
                lifeSprite = new Sprite(javax.microedition.ui.GameImage.load("/life_t.png"), -6, -4, 3, 0, 2);
                lavaImage = javax.microedition.ui.GameImage.load("/lava_t.png");
                arrowImage = javax.microedition.ui.GameImage.load("/flecha.png");
                finishImage = javax.microedition.ui.GameImage.load("/finish.png");
            } // fin de TRY
            catch (IOException ex) {
            }
        }
    } // fin de load()

    /**
     * releases tile and item images
     */
    public final void unload() {
        tiles = null;
        boxes = null;
        goldSprite = null;
        fuelSprite = null;
        lifeSprite = null;
        lavaImage = null;
        arrowImage = null;
    }

    /**
     * releases map data and hazards
     */
    public final void releaseMap() {
        tileData = null;
        hazards = null;
    }

    /**
     * Sets the center of the camera
     * @param cx
     * @param cy
     */
    public final void focusCamera(int cx, int cy) {
        // The camera is clamped so the view never shows space beyond the map edges. A map smaller
        // than the view is centred instead, for example a 96 pixel wide map in a 176 pixel view
        // gives cameraX=48.
        if (pixelWidth > viewWidth) {
            if (cx < halfViewWidth) {
                cx = halfViewWidth;
            }
            if (cx > pixelWidth - halfViewWidth) {
                cx = pixelWidth - halfViewWidth;
            }
            cameraX = cx;
        } else {
            cameraX = pixelWidth >> 1;
        }
        if (pixelHeight > viewHeight) {
            if (cy < halfViewHeight) {
                cy = halfViewHeight;
            }
            if (cy > pixelHeight - halfViewHeight) {
                cy = pixelHeight - halfViewHeight;
            }
            cameraY = cy;
        } else {
            cameraY = pixelHeight >> 1;
        }
    } // fin de focusCamera()

    public final int toScreenX(int x) {
        return halfViewWidth - cameraX + x;
    }

    public final int toScreenY(int y) {
        // clipY is added because the play area starts 31 pixels below the top of the screen, under
        // the panel. toScreenX has no such term because clipX is always 0.
        return clipY + halfViewHeight - cameraY + y;
    }

    /**
     * returns tile index at x,y
     * @param x
     * @param y
     */
    private int tileIndex(int x, int y) {
        // Tiles are 32x32 pixels, so shifting by 5 turns pixels into tile columns and rows; for
        // example, x=100, y=70 gives column 3, row 2, and the index is 2*mapWidth+3. Negative or
        // off-map coordinates produce indices outside tileData.
        return (y >> 5) * mapWidth + (x >> 5);
    }

    /* COLLISION
     */
    /**
     * checks collison with a single bounding box
     */
    public static boolean intersects(
            short Ax,
            short Ay,
            Bounds A,
            short Bx,
            short By,
            Bounds B) {
        /*
         * Ax + A.right >= Bx + B.left
         * Ax + A.left <= Bx + B.right
         * Ay + A.bottom >= By + B.top
         * Ay + A.top <= By + B.bottom
         */
        return (Ax + A.left <= Bx + B.right
                && Ay + A.top <= By + B.bottom
                && Ax + A.right >= Bx + B.left
                && Ay + A.bottom >= By + B.top);
    }

    /**
     * checks collision with a list of bounding boxes
     */
    private static boolean intersectsAny(
            short Ax,
            short Ay,
            Bounds A,
            short Bx,
            short By,
            Bounds[] boxes) {
        for (int i = boxes.length - 1; i >= 0; i--) {
            if (intersects(Ax, Ay, A, Bx, By, boxes[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * checks against four tiles in x,y + { box.left, .right } & { box.top, .bottom }
     * returns tile index, -2 on a hazard, -1 if nothing was hit
     */
    public final int checkCollision(short x, short y, Bounds box) {
        int index;
        Bounds[] ar;
        // comprueba colision con los hazards
        if (hazards.collides(x, y, box)) {
            return -2;
        }

        // Only the four corner tiles of the box are tested. This assumes the box is no larger than
        // one 32 pixel tile in either direction; a wider box could pass over a middle tile.
        index = tileIndex(x + box.left, y + box.top);
        if ((ar = boxes[tileData[index]]) != null) {
            // The tile's pixel origin is rebuilt from its index, for example index 25 with
            // mapWidth 10 gives column 5, row 2, so the origin is (160, 64).
            if (intersectsAny(x, y, box, (short) ((index % mapWidth) << 5), (short) ((index / mapWidth) << 5), ar)) {
                return index;
            }
        }

        index = tileIndex(x + box.right, y + box.top);
        if ((ar = boxes[tileData[index]]) != null) {
            if (intersectsAny(x, y, box, (short) ((index % mapWidth) << 5), (short) ((index / mapWidth) << 5), ar)) {
                return index;
            }
        }

        index = tileIndex(x + box.left, y + box.bottom);
        if ((ar = boxes[tileData[index]]) != null) {
            if (intersectsAny(x, y, box, (short) ((index % mapWidth) << 5), (short) ((index / mapWidth) << 5), ar)) {
                return index;
            }
        }

        index = tileIndex(x + box.right, y + box.bottom);
        if ((ar = boxes[tileData[index]]) != null) {
            if (intersectsAny(x, y, box, (short) ((index % mapWidth) << 5), (short) ((index / mapWidth) << 5), ar)) {
                return index;
            }
        }

        // returns an invalid tile index (collision not found)
        return -1;
    }//fin de checkCollision()

    /**
     * Carga el mapa con el nombre pasado
     */
    public final boolean loadMap(String name) {
        InputStream in;
        try {
            if ((in = getClass().getResourceAsStream(name)) == null) {
                return false;
            }
            // datos generales del mapa
            mapWidth = (short) in.read();
            mapHeight = (short) in.read();
            // velocidad de subida de la lava
            lavaSpeed = (byte) in.read();
            // crea array de datos de tiles y lee datos del mapa
            tileData = new byte[mapWidth * mapHeight];
            // Read in full: a single read call may return fewer bytes than requested.
            new DataInputStream(in).readFully(tileData, 0, mapWidth * mapHeight);

            in.close();
            // On an IOException the method still falls through to the code below and returns true,
            // using whatever header values were already read.
            hazards = new ShotPool(this, (short) 10);
        } // fin de TRY
        catch (IOException ex) {
        }

        // convierte de tiles a pixeles
        pixelWidth = mapWidth << 5;
        pixelHeight = mapHeight << 5;

        totalCoins = 0;
        coinsCollected = 0;
        random = new Random(System.currentTimeMillis());

        // busca tile de inicio e item
        int i = 0;
        for (int y = 0; y < mapHeight; y++) {
            for (int x = 0; x < mapWidth; x++) {
                switch (tileData[i]) {
                    // Tile 50 marks the start, and the cell is turned into background tile 3. If
                    // more than one start tile exists, the last one found in row-major order wins.
                    case 50: // posicion inicial
                        startX = (short) ((x << 5) + 16);
                        startY = (short) ((y << 5) + 16);
                        // enfoca camara en ubicacion inicial de la nave
                        focusCamera(startX, startY);
                        tileData[i] = 3;
                        break;

                    case 53: // oro
                        totalCoins++;
                        break;

                    // Tiles 0 and 3 are each varied at random to one of three neighbours, that is
                    // 0..2 or 3..5, so plain floor cells do not look identical.
                    case 0: // azar
                    case 3: // azar
                        tileData[i] += (random.nextInt() & 0x0F) % 3;
                        break;
                } // fin de interruptor
                i++;
            }//fin de un recorrido de X
        }// fin de un recorrido de X+Y

        // Lava starts at the bottom edge of the map. lavaTimer holds the level times 10, so
        // lavaSpeed is applied in tenths of a pixel. For example, a height of 640 gives a timer of
        // 6400, and a speed of 5 raises the lava one pixel every two frames.
        lavaLevel = (short) pixelHeight;
        // lavaTimer is a short, so a map taller than 3276 pixels (102 tiles) overflows this
        // product.
        lavaTimer = (short) (lavaLevel * 10);
        frameState = 0;
        frameTimer = 0;

        return true;
    } // fin de loadMap()

    /**
     * raises the lava and updates the hazards
     */
    public final void updateLava() {
        lavaTimer -= lavaSpeed;
        lavaLevel = (short) (lavaTimer / 10);
        // actualiza las municiones
        hazards.updateShots();
    }

    /**
     * draws the visible tiles, items, player, hazards and lava
     */
    public final void render(PlayerShip player, javax.microedition.ui.GameGraphics g) {
        int x1,
         y1,
         x2,
         y2,
         offset;
        int rowSkip,
         index;
        byte tile;
        // This image is chosen once per frame, so every tile uses the same animation frame.
        // frameDelays holds the frame index at each even position.
        javax.microedition.ui.GameImage img = tiles[frameDelays[frameState]];
        // configura viewport
        g.setClip(clipX, clipY, viewWidth, viewHeight);
        // determina rango de tiles a pintar
        x1 = (cameraX - halfViewWidth) >> 5;
        y1 = (cameraY - halfViewHeight) >> 5;
        x2 = (cameraX + halfViewWidth - 1) >> 5;
        y2 = (cameraY + halfViewHeight - 1) >> 5;
        // coordenadas en pantalla
        int screenX = clipX + halfViewWidth - cameraX;
        int screenY = clipY + halfViewHeight - cameraY;

        // When the lava surface is on screen, rows below it are skipped because the lava covers
        // them.
        if (toScreenY(lavaLevel) < viewHeight) {
            y2 = lavaLevel >> 5;
        }
        index = y1 * mapWidth + x1;
        // This is the amount added at the end of each row to reach the first visible column of the
        // next row. For example, mapWidth 20 with columns 3..8 visible gives a rowSkip of 14.
        rowSkip = mapWidth - (x2 - x1 + 1);   // para sumar al indice despues de cada linea

        // 32,32 size of each tile in pixels
        for (int y = y1; y <= y2; y++, index += rowSkip) {
            for (int x = x1; x <= x2; x++, index++) {
                // Cells outside the map draw tile 0 as filler. index still advances for them, and
                // only in-map cells read tileData.
                if (x < 0
                        || x >= mapWidth
                        || y < 0
                        || y >= mapHeight) {
                    tile = 0; // pinta tile con patron para cuando se sale del mapa
                } else {
                    tile = tileData[index];
                }
                // alinea a la parrilla de 32X32
                offset = screenX + (x << 5);
                int offsetY = screenY + (y << 5);

                g.setClip(clipX, clipY, viewWidth, viewHeight);
                g.clipRect(offset, offsetY, 32, 32);
                // pinta patron
                g.drawImage(img, offset - ((tile & 0x03) << 5), offsetY - ((tile >> 2) << 5), 0);

                if (tile >= 50) {
                    // pinta el tile 3 como fondo del item
                    g.drawImage(img, offset - 96, offsetY, 0);
                    switch (tile) {
                        // colocación del item en esta coordenada
                        case 57: // final
                            g.drawImage(finishImage, offset, offsetY + 8, 0);
                            break;

                        case 53: // oro
                            goldSprite.draw(offset, offsetY, g);
                            break;

                        case 52: // fuel
                            fuelSprite.draw(offset, offsetY, g);
                            break;

                        case 54: // vida adicional
                            lifeSprite.draw(offset, offsetY, g);
                            break;

                        case 51: // flecha
                            g.drawImage(arrowImage, offset + 4, offsetY + 5 - arrowFrame, 0);
                            break;

                        case 55: // peligro que se activa al acercarse la nave
                            // This hazard triggers only when the ship is below the tile's top
                            // edge, within 96 pixels vertically and 64 pixels horizontally of its
                            // centre. It then becomes a moving shot and its tile is cleared, so it
                            // fires only once.
                            if (player.posY > y << 5
                                    && Math.abs(((y << 5) + 16) - player.posY) < 96
                                    && Math.abs(((x << 5) + 16) - player.posX) < 64) {
                                // remueve el peligro del mapa
                                tileData[y * mapWidth + x] = 3;
                                // lo agrega a los peligros activos
                                hazards.addShot(
                                        (short) ((x << 5) + 11),
                                        (short) ((y << 5) - 4));
                            } else {
                                g.setClip(clipX, clipY, viewWidth, viewHeight);
                                g.drawImage(hazards.image, offset + 11, offsetY - 4, 0);
                            }
                            break;

                        case 56: // peligro
                            g.setClip(clipX, clipY, viewWidth, viewHeight);
                            g.drawImage(hazards.image, offset + 11, offsetY - 4, 0);
                            break;
                    }
                }
            }//fin de un renglon de x
        }//fin de todos los renglones (y)
        // nave de la tripulación
        g.setClip(clipX, clipY, viewWidth, viewHeight);
        player.draw(g);
        // municiones por debajo de la lava
        hazards.paintShots(g);
        // pinta la lava al final
        int lavaX = screenX + (x1 << 5);
        int lavaY = toScreenY(lavaLevel - 16);
        int lavaFrames = 3;
        if (lavaY < GameEngine.getHeight()) {
            int frame = lavaFrame;
            // Lava is drawn in columns from x1 across one column past the visible range, to cover
            // partial tiles. Adjacent columns are offset by one animation frame so the surface
            // ripples.
            for (int x = x2 - x1 + 1; x >= 0; x--) {
                g.setClip(clipX, clipY, viewWidth, viewHeight);
                g.clipRect(lavaX, lavaY, 32, 32);
                g.drawImage(lavaImage, lavaX, lavaY - (frame << 5), 0);
                offset = lavaY + 32;
                for (int y = (GameEngine.getHeight() - offset) >> 5; y >= 0; y--) {
                    g.setClip(clipX, clipY, viewWidth, viewHeight);
                    g.clipRect(lavaX, offset, 32, 32);
                    // The lava sheet holds the surface frames in rows 0..2 and the body frames in
                    // rows 3..5.
                    g.drawImage(lavaImage, lavaX, offset - ((frame + lavaFrames) << 5), 0);
                    offset += 32;
                }
                frame++;
                frame %= lavaFrames;
                lavaX += 32;   // 32x32 fixed size
            }
        }
        // controla la animación
        lavaTick++;
        if (lavaTick > 3) {
            lavaFrame++;
            lavaFrame %= lavaFrames;
            lavaTick = 0;
        }
        arrowFrame++;
        arrowFrame %= 3;
        goldSprite.advance();
        fuelSprite.advance();
        lifeSprite.advance();
        if (tiles.length > 1) {
            // The post-increment means a frame lasts its duration plus one.
            if (frameTimer++ >= frameDelays[frameState + 1]) {
                frameState += 2;
                if (frameState >= frameDelays.length) {
                    frameState = 0;
                }
                frameTimer = 0;
            }
            // Frame 0 lasts longer the farther the lava is from the ship. Within 128 pixels the
            // duration is the distance divided by 8, for example 64 pixels gives 8 frames, so the
            // tiles animate faster as the lava gets closer.
            if (lavaLevel - player.posY < 128) {
                frameDelays[1] = (byte) ((lavaLevel - player.posY) / 8);
            } else {
                frameDelays[1] = 100;
            }
        }
    } // fin de renderiza()
} // fin de Level
