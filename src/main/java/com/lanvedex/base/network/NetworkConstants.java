package com.lanvedex.base.network;

/**
 * The environment (its public domain, used for share links) and the API base URL setting. The
 * setting defaults to the system property "lanvedex.apiBaseUrl", else to the environment's own.
 */
public class NetworkConstants {

    public enum Environment {
        PRODUCTION("https://lanvedex.example/", "https://api.lanvedex.example/");

        public final String baseDomain;
        public final String apiBaseUrl;

        Environment(String baseDomain, String apiBaseUrl) {
            this.baseDomain = baseDomain;
            this.apiBaseUrl = apiBaseUrl;
        }
    }

    public static final Environment CURRENT_ENVIRONMENT = Environment.PRODUCTION;

    private static String apiBaseUrl = System.getProperty("lanvedex.apiBaseUrl", CURRENT_ENVIRONMENT.apiBaseUrl);

    /** Always ends in "/", as the APIRequests paths have no leading slash. */
    public static String getApiBaseUrl() {
        return apiBaseUrl.endsWith("/") ? apiBaseUrl : apiBaseUrl + "/";
    }

    public static void setApiBaseUrl(String url) {
        apiBaseUrl = url;
    }
}
