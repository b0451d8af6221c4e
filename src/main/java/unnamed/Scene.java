/*
 * Base of every screen the engine runs: setScreen calls activate when the scene is not active,
 * then setup, and the loop calls update and paint.
 */
package unnamed;

public abstract class Scene {
    public boolean active = false;
    public abstract boolean setup();
    public void onExit() {}
    public void activate() { this.active = true; }
    public void deactivate() { this.active = false; }
    public void setVisible(boolean v) {}
    public void onKey(int k) {}
    public abstract void update();
    public abstract void paint(javax.microedition.ui.GameGraphics g);
}
