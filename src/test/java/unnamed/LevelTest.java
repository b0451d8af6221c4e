/*
 * Checks level loading, collisions, the camera, the lava and the spike trigger, using a 240x289
 * viewport at y 31. Tile data is row-major with eight tiles to a row, so row r and column c sit at
 * r * 8 + c. checkCollision returns the index of the tile hit, -1 for nothing, or -2 for a falling
 * spike.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.ui.GameImage;

import org.junit.jupiter.api.Test;

/** Map loading, collisions, the camera, the lava and the falling spike. */
class LevelTest {
	private final Level level = new Level();
	private final Bounds ship = new Bounds((byte) -11, (byte) -8, (byte) 9, (byte) 5);

	LevelTest() {
		// Makes sure the shared engine exists before the level loads.
		TestEngine.get();
		level.setViewport(0, 31, 240, 289);
		level.load();
	}

	@Test
	void loadsTheMapAndItsStart() {
		assertFalse(level.loadMap("/level9.map"));
		assertTrue(level.loadMap("/level1.map"));
		assertEquals(112, level.startX);
		assertEquals(272, level.startY);
		// Row 8, column 3 is index 8 * 8 + 3 = 67, which holds tile 3.
		assertEquals(3, level.tileData[8 * 8 + 3]);
		assertEquals(2, level.totalCoins);
		assertEquals(0, level.coinsCollected);
		assertEquals(320, level.lavaLevel);
		// Bottom-row tiles must lie in 0..2. In row 1, the edge columns take 0..2 and the inner
		// columns take 3..5.
		for(int x = 0; x < 8; x++) {
			assertTrue(level.tileData[9 * 8 + x] >= 0 && level.tileData[9 * 8 + x] <= 2);
			assertTrue(level.tileData[8 + x] >= (x == 0 || x == 7 ? 0 : 3));
			assertTrue(level.tileData[8 + x] <= (x == 0 || x == 7 ? 2 : 5));
		}
		// Ten updates lower lavaLevel from 320 to 317, so the lava rises three units.
		for(int i = 0; i < 10; i++) level.updateLava();
		assertEquals(317, level.lavaLevel);
	}

	@Test
	void findsTheTileThatTheBoxHits() {
		level.loadMap("/level1.map");
		assertEquals(-1, level.checkCollision((short) 112, (short) 272, ship));
		// Index 51 is row 6, column 3, the cell that PlayerShipTest uses as a coin.
		assertEquals(6 * 8 + 3, level.checkCollision((short) 112, (short) 208, ship));
		assertEquals(2 * 8, level.checkCollision((short) 20, (short) 100, ship));
		assertEquals(-1, level.checkCollision((short) 44, (short) 100, ship));
		assertEquals(9 * 8 + 3, level.checkCollision((short) 112, (short) 284, ship));
		// the finish has no box
		assertEquals(-1, level.checkCollision((short) 112, (short) 15, ship));
	}

	@Test
	void clampsTheCameraToTheMap() {
		level.loadMap("/level1.map");
		level.focusCamera(0, 0);
		assertEquals(0, level.toScreenX(0));
		assertEquals(31, level.toScreenY(0));
		level.focusCamera(10000, 10000);
		// The camera clamps to the right edge: a 256-wide map in a 240 view puts world x 256 on
		// screen x 240.
		assertEquals(240, level.toScreenX(256));
		assertEquals(319, level.toScreenY(320));
		level.setViewport(0, 31, 300, 289);
		level.focusCamera(0, 0);
		// A 300-wide view is wider than the 256-wide map, so the map is centred: (300 - 256) / 2 =
		// 22.
		assertEquals(22, level.toScreenX(0));
	}

	@Test
	void aSpikeFallsWhenTheShipComesNear() {
		level.loadMap("/level2.map");
		PlayerShip player = new PlayerShip(level);
		player.loadImages();
		player.reset();
		GameImage screen = GameImage.create(240, 320);
		level.render(player, screen.getGraphics());
		// Before the ship comes near, row 6, column 4 of level 2 holds tile 55.
		assertEquals(55, level.tileData[6 * 8 + 4]);

		player.posY = 300;
		level.focusCamera(player.posX, player.posY);
		level.render(player, screen.getGraphics());
		// Rendering with the ship at y 300 replaces the tile with 3 and launches a falling spike,
		// which checkCollision reports as -2.
		assertEquals(3, level.tileData[6 * 8 + 4]);
		assertEquals(-2, level.checkCollision((short) 150, (short) 200, ship));

		player.lives = 3;
		player.posX = 150;
		player.posY = 200;
		// Running into the spike destroys the ship and costs exactly one life.
		player.update();
		assertTrue(player.dead);
		assertEquals(2, player.lives);
	}
}
