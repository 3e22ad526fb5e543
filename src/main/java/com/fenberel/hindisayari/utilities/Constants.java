package com.fenberel.hindisayari.utilities;

public class Constants {
    /**
     * Ends in a slash, so endpoint paths join without adding one. The system property
     * hindisayari.base_url replaces it, such as for the API server from stubs/ on this machine.
     */
    public static final String BASE_URL=System.getProperty("hindisayari.base_url", "http://api.shayari.example/v2/");
    public static final String ANALYTICS_ID="YOUR_ANALYTICS_ID";
    public static final String APPLICATION_ID="YOUR_APPLICATION_ID";
    public static final String SECRET_KEY="YOUR_SECRET_KEY";
    public static final String PROJECT_ID="YOUR_PROJECT_ID";
}
