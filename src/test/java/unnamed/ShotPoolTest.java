package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Falling spikes: at most ten, a wait before they fall, gone once below the view. */
class ShotPoolTest {
	private final Level level = new Level();
	private final ShotPool shots;
	/**
	 * The box has zero size, so collides tests a single point.
	 */
	private final Bounds point = new Bounds((byte) 0, (byte) 0, (byte) 0, (byte) 0);

	ShotPoolTest() {
		level.setViewport(0, 31, 240, 289);
		level.loadMap("/level1.map");
		level.focusCamera(0, 0);
		shots = new ShotPool(level, (short) 10);
	}

	private boolean at(int x, int y) { return shots.collides((short) x, (short) y, point); }

	@Test
	void keepsAtMostTenShots() {
		// The eleventh shot, at x 200, is ignored and the first ten remain.
		for(int i = 0; i < 11; i++) shots.addShot((short) (i * 20), (short) 0);
		assertTrue(at(182, 10));
		assertFalse(at(202, 10));
	}

	@Test
	void shotsWaitThenFallAndLeaveBelowTheView() {
		shots.addShot((short) 150, (short) 250);
		shots.addShot((short) 50, (short) 0);
		// A shot waits 20 updates, then falls 5 pixels per update.
		for(int i = 0; i < 20; i++) shots.updateShots();
		assertTrue(at(52, 1));
		shots.updateShots();
		assertFalse(at(52, 1));
		assertTrue(at(52, 6));
		assertTrue(at(152, 256));

		// the lower shot leaves the view first; the other one stays where it is
		for(int i = 0; i < 9; i++) shots.updateShots();
		// After ten falls the lower shot is at 250 + 50 = 300, past map y 289, the view's bottom
		// with the camera at 0, so it is gone.
		assertFalse(at(152, 301));
		assertFalse(at(152, 310));
		assertTrue(at(52, 51));
		shots.updateShots();
		assertTrue(at(52, 56));
	}
}
