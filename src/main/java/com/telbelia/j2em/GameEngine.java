package com.telbelia.j2em;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.jar.Manifest;

import javax.microedition.game.GameLoop;
import javax.microedition.game.GameLoopException;
import javax.microedition.ui.GameBase;
import javax.microedition.ui.GameDisplay;
import javax.microedition.ui.GameImage;

import com.telbelia.j2em.loader.AppClassLoader;

/**
 * Core game engine
 */
public final class GameEngine {
	private static GameEngine instance;

	/**
	 * Lazily created and not synchronized; the first call also fixes the default 240x320 size that
	 * other classes read from Screen.
	 */
	public static GameEngine getInstance() { return instance == null ? instance = new GameEngine() : instance; }

	private GameEngine() {
		System.setProperty("microedition.configuration", "cdc");
		System.setProperty("microedition.encoding", "UTF-8");
		System.setProperty("microedition.locale", Locale.getDefault().toLanguageTag());
		System.setProperty("microedition.platform", "J2eM");
		// Runs before the key and mouse handlers exist, so setSize must not touch them.
		setSize(240, 320);

		screen = null;
		dirty = true;

		// Create key handler
		keyHandler = new KeyHandler();
		mouseHandler = new MouseHandler();
	}

	// Application Manifest
	private Manifest manifest;
	KeyHandler keyHandler;
	MouseHandler mouseHandler;

	public final KeyHandler getKeyHandler() { return keyHandler; }
	public final Manifest getManifest() { return manifest; }
	public final void setManifest(Manifest manifest) { this.manifest = manifest; }


	// Timing control and UI thread
	private int fps = 20;
	/**
	 * Computed once at construction from fps 20, giving 50 ms per frame; changing fps later does
	 * not update it.
	 */
	private long frameDelayMs = fps != 0 ? 1000 / fps : 0;
	private boolean running = false;
	private final LinkedList<Runnable> tasks = new LinkedList<>();
	private final Semaphore frameSemaphore = new Semaphore(1);
	private Object frameLock = new Object();




	// Display Manager
	private GameImage buffer;
	private GameBase screen;
	private GameDisplay currentScreen;
	private boolean dirty;
	public final void setSize(int w, int h) {
		Screen.width = w;
		Screen.height = h;

		buffer = GameImage.create(Screen.width, Screen.height);
		Graphics2D g = buffer.image.createGraphics();
		g.setColor(Color.black);
		g.fillRect(0,0,w,h);
	}
	public final BufferedImage getImage() { return buffer.image; }
	public final void setScreen(GameBase screen) {
		GameDisplay prev = currentScreen;
		this.screen = screen;
		// Only GameDisplay screens receive input and rendering; any other GameBase leaves no
		// current screen, so nothing is drawn.
		currentScreen = (screen instanceof GameDisplay) ? (GameDisplay)screen : null;

		keyHandler.screen = currentScreen;
		mouseHandler.screen = currentScreen;

		// Switch screen
		if(currentScreen != null) currentScreen.activate();
		// The new screen is activated before the old one is deactivated.
		if(prev != null) prev.deactivate();
	}


	public final void start(String cls) {
		// A second start while an app exists is ignored; a Thread can be started only once, so each
		// start makes a new loop thread.
		if(app != null) return;
		try { app = (GameLoop)AppClassLoader.getInstance().loadClass(cls).newInstance(); }
		catch (Exception e) { e.printStackTrace(); }

		if(app != null) {
			// Start main loop
			try {
				running = true;
				// The loop thread starts before app.tick, so it may render while tick is still
				// running.
				loopThread = new Thread(loop, "J2eM.UI-Thread");
				loopThread.start();

				app.tick();
			} catch (GameLoopException e) { e.printStackTrace(); }
		}
	}
	public final void stop() { if(running)	{
			running = false;
			app.display = null;
			app = null;
		} }


	// Platform integration
	private GameLoop app;
	public final FontMetrics getFontMetrics(Font font) { return buffer.image.getGraphics().getFontMetrics(font); }

	// Resource access
	private String resourcePath;
	public final void markDirty() { dirty = true; }
	public final void waitForFrame() {
		synchronized(frameLock) {
			// Returns at once on the loop thread and the AWT event thread, since waiting there
			// would block the thread that sends the notify or paints.
			if(Thread.currentThread() == loopThread) return;
			// No loop runs after stop or halt, so nothing would wake the caller.
			if(!running) return;
			if("AWT-EventQueue-0".equals(Thread.currentThread().getName())) return;
			// Waits for the next loop pass, whether or not a frame was actually rendered.
			try {frameLock.wait();} catch (InterruptedException e) {e.printStackTrace();} }
	}
	
	public final void setResourcePath(String path) { resourcePath = path; }
	public final File resourceFile(String res) {
		// resourcePath is a format pattern with one placeholder for res; it must be set before the
		// first call.
		return new File(String.format(Locale.ENGLISH, resourcePath, res));
	}


	// Quit
	private EngineListener listener;
	public final void setListener(EngineListener listener) { this.listener = listener; }
	public final void halt() { if(listener != null) listener.onHalt(); running = false; }


	// UI thread: renders dirty frames and runs one queued task per tick
	private volatile Thread loopThread;
	private final Runnable loop = () -> {
		// The thread of an earlier start ends once a later start has replaced it.
		while(running && Thread.currentThread() == loopThread) {
			try {
				// Deadline taken before rendering, so render and task time count toward the 50 ms
				// frame.
				long targetTime = System.currentTimeMillis() + frameDelayMs;

				synchronized (frameLock) {
					// Dirty is cleared only when a screen exists, so a repaint requested with no
					// screen waits for the next one.
					if(currentScreen != null && dirty) {
						dirty = false;

						// Render current screen, read once as setScreen may change it meanwhile
						final GameDisplay shown = currentScreen;
						if(shown != null) {
							shown.render(buffer.getGraphics());
							if(listener != null) listener.onFrame();
						}

						frameSemaphore.release();
					}
					// Wakes waitForFrame callers on every pass, rendered or not.
					frameLock.notifyAll();
				}


				// Run main loop
				synchronized(tasks) { 
					Runnable task;
					// At most one queued task runs per frame, while the tasks lock is held.
					if((task = tasks.poll()) != null) task.run();
				}

				// Sleep until target time
				if(frameDelayMs != 0) {
					long sleep = targetTime - System.currentTimeMillis();
					// Sleeps at least 1 ms even when the frame overran, so the loop never spins.
					Thread.sleep(sleep > 0 ? sleep : 1);
				} else Thread.sleep(1);
			} catch (InterruptedException e) { e.printStackTrace(); }
		}
	};
}
