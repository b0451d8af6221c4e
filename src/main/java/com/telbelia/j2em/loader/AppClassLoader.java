package com.telbelia.j2em.loader;

import java.io.InputStream;

/**
 * Loads the application's classes and resources from the program's own classpath.
 */
public final class AppClassLoader extends ClassLoader {
	private static AppClassLoader instance;

	/**
	 * The loader is made on the first call and reused after that.
	 */
	public static AppClassLoader getInstance() { return instance == null ? instance = new AppClassLoader() : instance; }

	/**
	 * The parent is the loader of this class, so classes and resources come from that classpath.
	 */
	private AppClassLoader() { super(AppClassLoader.class.getClassLoader()); }

	/** Takes names as Class.getResourceAsStream does: a leading '/' is the classpath root. */
	@Override
	public InputStream getResourceAsStream(String name) {
		// ClassLoader names have no leading slash, so "/a.mid" becomes "a.mid".
		return super.getResourceAsStream(name.startsWith("/") ? name.substring(1) : name);
	}
}
