/* Stand-in for the base module's event posted when the game's activity is destroyed. */
package com.fw.basemodules.event;

public class DestroyEvent {
}
