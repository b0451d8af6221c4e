package com.telbelia.j2em.app;

import java.awt.Insets;

import javax.swing.JFrame;

import com.telbelia.j2em.EngineListener;
import com.telbelia.j2em.GameCanvas;
import com.telbelia.j2em.GameEngine;
import com.telbelia.j2em.Screen;

/**
 * Main Application Window
 */
public final class GameFrame extends JFrame {
	GameCanvas canvas = new GameCanvas(true);

	public GameFrame() {
		// Default canvas
		getContentPane().add(canvas);
		setResizable(false);
		// Closing the window does nothing by itself; quitting goes through the engine.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		
		// Adjust window size
		setVisible(true);
		Insets p = getInsets();
		GameEngine.getInstance();
		// The outer size adds the borders so the canvas area equals the emulated screen.
		setSize(
				Screen.width + p.left + p.right,
				Screen.height + p.top + p.bottom);
	}

	/**
	 * Starts the game whose GameLoop class is named by the first argument, e.g. escape.Escape;
	 * record stores are kept in the folder rms under the working directory.
	 */
	public static void main(String[] args) {
		GameEngine engine = GameEngine.getInstance();
		engine.setResourcePath("rms/%s.rms");
		final GameFrame frame = new GameFrame();
		engine.setListener(new EngineListener() {
			@Override
			public void onFrame() { frame.canvas.repaint(); }
			@Override
			public void onHalt() { System.exit(0); }
		});
		engine.start(args[0]);
	}
}
