/*
 * An immutable EventBus message carrying the keyboard height in pixels and the screen orientation.
 */
package com.alralor.sim.game.nova.event;

public class KeyboardHeightEvent {

    public final int height;
    public final int orientation;

    public KeyboardHeightEvent(int height, int orientation) {
        this.height = height;
        this.orientation = orientation;
    }
}
