package javax.microedition.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import com.telbelia.j2em.loader.AppClassLoader;

import lombok.SneakyThrows;

/**
 * Image held in memory for drawing operations in the application.
 * Images are created from encoded bytes, from a resource, or blank with a given size.
 * 
 * @see GameGraphics
 */
public final class GameImage {
	public BufferedImage image;

	/** Creates an image from the first length bytes of an array of encoded image data; offset is not used. */
	public static GameImage fromBytes(byte[] buf, int offset, int length) {
		GameImage ret = new GameImage();
		// Bytes are read from index 0; a failed decode returns a GameImage with a null image.
		try { ret.image = ImageIO.read(new ByteArrayInputStream(buf, 0, length)); }
		catch(IOException e) { e.printStackTrace(); }		
		return ret;
	}

	/**
	 * Creates a mutable image with the specified dimensions and a white background.
	 * @param w width of the image to be created
	 * @param h height of the image to be created
	 * @return The created image
	 */
	public static GameImage create(int w, int h) {
		// Zero or negative sizes throw.
		if(w > 0 && h > 0) {
			GameImage img = new GameImage();
			img.image = new BufferedImage(w,h, BufferedImage.TYPE_INT_ARGB);

			// init with white
			Graphics2D gi = (Graphics2D) img.image.getGraphics();
			gi.setColor(Color.WHITE);
			gi.fillRect(0,0,w,h);
			return img;
		}
		throw new IllegalArgumentException();
	}
	
	/**
	 * Creates an image from the specified image file name using class loader.
	 * @param name name of resource
	 * @return The created image
	 */
	@SneakyThrows
	public static GameImage load(String name) {
		// Decode and stream errors are thrown without being declared; an unreadable format leaves
		// image null.
		try (InputStream in = AppClassLoader.getInstance().getResourceAsStream(name)) {
			GameImage img = new GameImage();
			img.image = ImageIO.read(in);
			return img;
		}
	}

	// Methods

	/**
	 * Returns a graphics object that can be used to draw on this image.
	 * @return GameGraphics of this image
	 */
	public final GameGraphics getGraphics() {
		GameGraphics ret = new GameGraphics(this);
		// Each call returns a fresh context reset to the full image, black, default font and solid
		// stroke.
		ret.setClip(0, 0, getWidth(), getHeight());
		ret.setColor(0);
		ret.setFont(GameFont.getDefault());
		ret.setStroke(0);
		return ret;
	}

	/**
	 * Returns the height of the image in pixels.
	 * @return Height of the image in pixels.
	 */
	public final int getHeight() { return image != null ? image.getHeight() : 0; }

	/**
	 * Returns the width of the image in pixels.
	 * @return Width of the image in pixels.
	 */
	public final int getWidth() { return image != null ? image.getWidth() : 0; }
}
