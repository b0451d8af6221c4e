package javax.microedition.media;

/**
 * A sound player with start, stop, loop and close controls.
 *
 */
public interface Player {
	
	/**
	 * Implementations set their state to closed here; later start or stop throw
	 * IllegalStateException.
	 */
	void close();
	/**
	 * Makes the sound loop forever.
	 */
	void setLoop(int count);
	void start() throws MediaException;
	void stop();

}
