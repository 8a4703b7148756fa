package com.pellatro.moa.millionsofallies.util;

public class StringUtil {
    /**
     * True for null, "" and "null", the text org.json's optString gives for a JSON null.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0 || "null".equals(s);
    }
}
