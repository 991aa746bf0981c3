package com.ralrizo.util;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * Whether the string is null or empty.
     */
    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }
}
