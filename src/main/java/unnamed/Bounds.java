package unnamed;

/**
 * Collision box: edges relative to the position of its owner.
 */
public final class Bounds {
    /**
     * The edges are signed bytes, so each offset lies from -128 to 127.
     */
    public byte left;
    public byte top;
    public byte right;
    public byte bottom;

    public Bounds(byte left, byte top, byte right, byte bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
