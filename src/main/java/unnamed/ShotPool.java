/*
 * Keeps up to 10 shots for a Level. addShot places one that waits 20 updates while flickering, and
 * then updateShots moves it down 5 units each update until its screen Y passes the level's view
 * height. Positions are packed in shotData as x, y pairs, with shot i at 2i and 2i + 1 beside its
 * timer at shotTimers[i]. collides tests a target box against each shot's fixed hitbox.
 */
package unnamed;

import java.io.IOException;

public final class ShotPool {
    private short[] shotData;
    private byte[] shotTimers;
    private short shotCount;
    private short maxShots;
    private Level level;
    public javax.microedition.ui.GameImage image;
    private Bounds hitbox;
    
    public ShotPool(Level owner, short cooldown) {
        this.level = owner;
        this.maxShots = 10;
        try {
            // lets the compiler accept the IOException handler
            if (false) {
                throw (IOException) null;
            }
            this.image = javax.microedition.ui.GameImage.load("/pincho.png");
        } catch(IOException e) {}
        this.hitbox = new Bounds((byte)2, (byte)1, (byte)8, (byte)24);
        this.shotData = new short[maxShots << 1];
        this.shotTimers = new byte[maxShots];
        this.shotCount = 0;
    }
    
    /**
     * Shots beyond maxShots are dropped without notice.
     */
    public final void addShot(short wx, short wy) {
        if (shotCount < maxShots) {
            shotData[shotCount << 1] = wx;
            shotData[(shotCount << 1) + 1] = wy;
            shotTimers[shotCount] = 20;
            shotCount++;
        }
    }
    
    public final void updateShots() {
        // Walking from the end means removing shot i shifts only shots already handled, so none is
        // skipped. For example, with 3 shots, removing shot 0 moves pairs 1 and 2 down to slots 0
        // and 1.
        for (int i = shotCount - 1; i >= 0; i--) {
            if (shotTimers[i] > 0) {
                shotTimers[i]--;
            } else {
                // Move shot down
                shotData[(i << 1) + 1] += 5;
                
                // Remove if off screen
                if (level.toScreenY(shotData[(i << 1) + 1]) > level.viewHeight) {
                    for (int j = i << 1; j < (shotCount - 1) << 1; j++) {
                        shotData[j] = shotData[j + 2];
                    }
                    for (int j = i; j < shotCount - 1; j++) {
                        shotTimers[j] = shotTimers[j + 1];
                    }
                    shotCount--;
                }
            }
        }
    }
    
    public final boolean collides(short tx, short ty, Bounds targetBox) {
        for (int i = 0, size = shotCount << 1; i < size; i += 2) {
            if (Level.intersects(tx, ty, targetBox, shotData[i], shotData[i + 1], this.hitbox)) {
                return true;
            }
        }
        return false;
    }

    public final void paintShots(javax.microedition.ui.GameGraphics g) {
        for (int i = 0, size = shotCount << 1; i < size; i += 2) {
            int xOffset = 0;
            // Spawn flicker
            if (shotTimers[i >> 1] != 0) xOffset = level.random.nextInt() & 1;
            
            // i steps over x, y slots, so the timer of shot i >> 1 decides whether it gets the 0
            // or 1 unit flicker.
            g.drawImage(image, level.toScreenX(shotData[i] + xOffset), level.toScreenY(shotData[i + 1]), 0);
        }
    }
}
