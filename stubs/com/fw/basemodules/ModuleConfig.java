/* Stand-in for the base module's config: the server's base URL comes from the system property "server.base.url". */
package com.fw.basemodules;

public class ModuleConfig {

    public enum Endpoint {
        BASE_IF;

        public String getBaseUrl() {
            return System.getProperty("server.base.url", "http://127.0.0.1:8080/");
        }
    }
}
