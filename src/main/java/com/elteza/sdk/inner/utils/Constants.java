package com.elteza.sdk.inner.utils;

public class Constants {
    /** logout type: show the login screen again afterwards */
    public static final int FLOAT_AUTO_LOGIN = 1;

    /** the platform server's API endpoint */
    public static String SERVER_URL = "https://mp.platform.example/index.php";

    /** the portal's pages, followed by the page type */
    public static String PORTAL_URL = "https://mp.sdkportal.example/sdk_turn_url.php?type=";
}
