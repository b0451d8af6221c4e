package com.telbelia.j2em;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
	Passes the canvas's key events on to the engine's key handler; F12 also saves a screenshot.
*/
final class CanvasKeyListener implements KeyListener {
	private final GameCanvas canvas;

	CanvasKeyListener(GameCanvas canvas) { this.canvas = canvas; }

	@Override
	public final void keyTyped(KeyEvent e) { }

	@Override
	public final void keyPressed(KeyEvent e) {
		// The screenshot is saved before the key handler sees the event, and F12 still reaches the
		// handler afterwards.
		if(e.getKeyCode() == KeyEvent.VK_F12) canvas.saveScreenshot();
		GameEngine.getInstance().getKeyHandler().keyPressed(e);
	}

	@Override
	public final void keyReleased(KeyEvent e) { GameEngine.getInstance().getKeyHandler().keyReleased(e); }
}
