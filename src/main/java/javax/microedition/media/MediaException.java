package javax.microedition.media;

/**
 * If any error happen when the handling of the sound
 */
public final class MediaException extends Exception
{
	/**
	 * Constructs a <code>MediaException</code> with no detail
	 * message.
	 */
	public MediaException()
	{
		// No detail message.
		super();
	}

	/**
	 * Constructs a <code>MediaException</code> with the
	 * specified detail message.
	 *
	 * @param message the detail message.
	 */
	public MediaException(String message)
	{
		// Player start methods wrap the failure message of the underlying sound call here.
		super(message);
	}
}
