/*
 * Callback for KeyboardHeightProvider, given the height in pixels and the orientation.
 */
package com.alralor.sim.game.nova.util;

public interface KeyboardHeightListener {

    void onKeyboardHeightChanged(int height, int orientation);
}
