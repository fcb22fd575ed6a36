/*
 * Wraps the raw text of a config answer. ServerResultData is what ApiClient returns and what
 * AdConfig reads back.
 */
package com.alralor.sim.game.nova.model;

public class ServerResult {

    public static class ServerResultData {

        private final String data;

        public ServerResultData(String data) {
            this.data = data;
        }

        /** The server's answer as JSON text. */
        public String getData() {
            return data;
        }
    }
}
