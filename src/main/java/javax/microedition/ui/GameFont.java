package javax.microedition.ui;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.HashMap;

import com.telbelia.j2em.GameEngine;

/**
 * Application font, represents a combination of a font face, style, and size.
 */
public final class GameFont {
	// Font configs
	private static final String[] FACE_NAMES = new String[] { "Default", "Monospaced", "Dialog" };
	private static final int[] STYLES = new int[] { Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC };
	/**
	 * Indexed by size >> 3, so sizes 0-7 pick 14 and 8-15 pick 12; 24 or more is out of bounds.
	 */
	private static final int[] SIZES = new int[] { 14, 12, 18 };

	// Generic fonts
	private static final GameFont gfVariable = new GameFont(0, 0, 8);
	
	// Font cache
	private static final HashMap<String, GameFont> CACHE = new HashMap<>();

	// Returns the default font.
	public static GameFont getDefault() { return gfVariable; }

	// Returns the cached font for face 0, bold style and size 8; the arguments are not used.
	public static GameFont getFont(int face, int style, int size) {
		// The key is a constant, so one shared font is cached for every request.
		String key = "fnt_" + 0 + "_1" + "_8";
		GameFont fnt = CACHE.get(key);
		if(fnt == null) {
			fnt = new GameFont(0, 1, 8);
			CACHE.put(key, fnt);
		}
		return fnt;
	}
	
	protected Font font;
	protected FontMetrics metrics;
	private int lineHeight;
	
	// Constructors
	private GameFont(int face, int style, int size) {
		// Face is shifted by 5, so 0-31 selects the first name; style is masked to 0-3.
		font = new Font(FACE_NAMES[face >> 5], STYLES[style & 3], SIZES[size >> 3]);
		metrics = GameEngine.getInstance().getFontMetrics(font);
		lineHeight = metrics.getAscent() + metrics.getDescent();
	}
	
	// Methods
	public final int charWidth(char c) { return metrics.charWidth(c); }
	public final int getHeight() { return lineHeight; }
	public final int stringWidth(String s) { return metrics.stringWidth(s); }
}
