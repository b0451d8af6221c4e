package javax.microedition.game;

/**
 * Thrown by a game loop that cannot go on.
 */
public class GameLoopException extends RuntimeException {
}
