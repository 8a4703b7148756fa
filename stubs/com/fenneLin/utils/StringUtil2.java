package com.fenneLin.utils;

/**
 * Stand-in for the reader SDK's string helper (com.fenneLin.utils), which no registry serves.
 */
public class StringUtil2 {

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
