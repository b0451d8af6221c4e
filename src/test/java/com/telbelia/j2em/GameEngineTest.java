/*
 * Drives the GameEngine singleton through start, stop and start of a small GameLoop app, then
 * checks that a screen set afterwards gets painted once it is marked dirty. The tick counter is
 * static, so it counts across both starts.
 */
package com.telbelia.j2em;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.game.GameLoop;
import javax.microedition.ui.GameDisplay;
import javax.microedition.ui.GameGraphics;

import org.junit.jupiter.api.Test;

/** Job 1 through the engine: start runs a game's GameLoop and its loop; stop lets it start again. */
class GameEngineTest {
	public static class App extends GameLoop {
		static int ticks;
		@Override
		protected void update() { ticks++; }
	}

	@Test
	void startsAgainAfterStop() throws InterruptedException {
		GameEngine engine = GameEngine.getInstance();
		engine.start(App.class.getName());
		engine.stop();
		engine.start(App.class.getName());
		// Exactly two ticks after two starts shows that each start ran update once.
		assertEquals(2, App.ticks);

		CountDownLatch painted = new CountDownLatch(1);
		engine.setScreen(new GameDisplay() {
			@Override
			protected void paint(GameGraphics g) { painted.countDown(); }
		});
		// The latch lets the test wait up to a second for paint, instead of sleeping a fixed time.
		engine.markDirty();
		assertTrue(painted.await(1, TimeUnit.SECONDS));
	}
}
