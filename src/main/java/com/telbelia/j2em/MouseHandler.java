/*
 * Receives mouse button and motion events from the canvas; GameEngine.setScreen sets screen, and
 * press, release and drag read the pointer position only while a GameDisplay is set.
 */
package com.telbelia.j2em;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.microedition.ui.GameDisplay;

public final class MouseHandler implements MouseListener, MouseMotionListener {
    /**
     * Holds the current GameDisplay, or null when the shown screen is not one.
     */
    GameDisplay screen = null;


    // Mouse button down event
    @Override
    public final void mousePressed(MouseEvent e) {
        if(null != screen) {
            int x = e.getX(), y = e.getY();
        }
    }

    // Mouse button up event
    @Override
    public final void mouseReleased(MouseEvent e) {
        if(null != screen) {
            int x = e.getX(), y = e.getY();
        }
    }

    @Override
    public final void mouseClicked(MouseEvent e) {

    }

    @Override
    public final void mouseEntered(MouseEvent e) {

    }

    @Override
    public final void mouseExited(MouseEvent e) {

    }

    @Override
    public final void mouseDragged(MouseEvent e) {
        if(null != screen) {
            int x = e.getX(), y = e.getY();
        }
    }

    @Override
    public final void mouseMoved(MouseEvent e) {
    }
}
