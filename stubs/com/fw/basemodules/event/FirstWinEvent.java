/* Stand-in for the base module's event posted on the player's first win. */
package com.fw.basemodules.event;

public class FirstWinEvent {
}
