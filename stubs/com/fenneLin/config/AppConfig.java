package com.fenneLin.config;

/**
 * Stand-in for the reader SDK's settings (com.fenneLin.config), which no registry serves: the
 * values its HttpRequest sends in its headers. The host app sets none of them, so they stay null.
 */
public class AppConfig {
    public static String version;
    public static String product;
    public static String adProduct;
    public static String pkgName;
    public static String city;
    public static String thirdSdk;
}
