/*
 * Holds the raw level config text, which ConfigService compares to spot a change.
 */
package com.alralor.sim.game.nova.model.level;

public class LevelConfig {

    private final String data;

    public LevelConfig(String data) {
        this.data = data;
    }

    /** The level data text. */
    public String getData() {
        return data;
    }
}
