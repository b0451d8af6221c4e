package com.telbelia.j2em;

/**
 * Receives the engine's events: a rendered frame and the halt of the application.
 */
public interface EngineListener {
	/**
	 * Called for each frame the engine renders.
	 */
	void onFrame();
	/**
	 * Called when the application halts.
	 */
	void onHalt();
}
