/*
 * Checks the ship's movement, pickups and deaths on level 1. Each test starts from a reset ship
 * with three lives, the next extra life at 5000 and no keys held. updateAt moves the ship to a
 * point and runs a single update there.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Thrust, steering, pickups and what destroys the ship. */
class PlayerShipTest {
	private final GameEngine engine = TestEngine.get();
	private final Level level = new Level();
	private final PlayerShip player = new PlayerShip(level);

	PlayerShipTest() {
		level.setViewport(0, 31, 240, 289);
		level.load();
		level.loadMap("/level1.map");
		player.loadImages();
		player.reset();
		player.lives = 3;
		player.nextExtraLife = 5000;
		engine.keyState = 0;
	}

	private void updateAt(int x, int y) {
		player.posX = x;
		player.posY = y;
		player.update();
	}

	@Test
	void thrustBurnsFuelAndSteers() {
		// Bits 8 and 10 are key codes -1 and -3. Three updates leave 125 fuel and move the ship 6
		// up and 6 left.
		engine.keyState = 1 << 8 | 1 << 10;
		for(int i = 0; i < 3; i++) player.update();
		assertEquals(125, player.fuel);
		assertEquals(272 - 6, player.posY);
		assertEquals(112 - 6, player.posX);

		player.reset();
		// With no fuel, thrust does not lift the ship, and it ends below its start.
		player.fuel = 0;
		engine.keyState = 1 << 8;
		for(int i = 0; i < 10; i++) player.update();
		assertEquals(0, player.fuel);
		assertTrue(player.posY > 272);
	}

	@Test
	void picksUpGoldFuelAndLives() {
		// The coin adds 25, taking 4975 to 5000. That reaches nextExtraLife, which adds a life and
		// moves the threshold up by 5000.
		player.score = 4975;
		updateAt(112, 208);
		assertEquals(5000, player.score);
		assertEquals(1, level.coinsCollected);
		assertEquals(3, level.tileData[6 * 8 + 3]);
		assertEquals(4, player.lives);
		assertEquals(10000, player.nextExtraLife);
		// The coin tile became 3, so a second visit scores nothing.
		updateAt(112, 208);
		assertEquals(5000, player.score);

		player.fuel = 100;
		// The fuel tile at row 4, column 3 raises fuel from 100 to 128 and is cleared.
		updateAt(112, 144);
		assertEquals(128, player.fuel);
		assertEquals(3, level.tileData[4 * 8 + 3]);

		// In level 2 the same cell gives a life. Reloading restores it, and with nine lives the
		// count stays at 9.
		level.loadMap("/level2.map");
		updateAt(112, 144);
		assertEquals(5, player.lives);
		level.loadMap("/level2.map");
		player.lives = 9;
		updateAt(112, 144);
		assertEquals(9, player.lives);
		assertFalse(player.dead);
	}

	@Test
	void wallsAndLavaDestroyTheShipOnce() {
		updateAt(20, 100);
		assertTrue(player.dead);
		assertEquals(2, player.lives);
		// Once dead, a further update does not cost a second life.
		player.update();
		assertEquals(2, player.lives);

		player.reset();
		// Lava four units below posY is enough to destroy the ship.
		level.lavaLevel = (short) (player.posY + 4);
		player.update();
		assertTrue(player.dead);
		assertEquals(1, player.lives);
	}

	@Test
	void reachingTheTopFinishes() {
		updateAt(112, 17);
		assertFalse(player.reachedTop);
		// The ship finishes at y 15 but not at y 17.
		updateAt(112, 15);
		assertTrue(player.reachedTop);
		assertFalse(player.dead);
	}
}
