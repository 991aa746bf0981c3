/*
 * Holds app-wide constants: a compile-time debug flag, two server address strings and two key
 * names; every field except DEBUG is static but not final, so any code can reassign it.
 */
package com.ralrizo.constants;

/**
 * 模块常量
 */
public class ProjectConst {
    /**
     * 是否为调试模式
     */
    public static final boolean DEBUG = false;

    public static String applyUrl = "https://www.apply-portal.example/tjsq";

    public static String url = "http://203.0.113.10:9082/";


    public static String lastOpenFile = "lastOpenFile";

    public static String isSign = "isSign";
}
