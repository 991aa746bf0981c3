package com.ralrizo.ezwalker;

/**
 * The renderer library's calls that MyApplication makes (the same library as VulkanActivity's).
 */
public class EzwalkerJniLib {
    static {
        System.loadLibrary("EzwalkerJni");
    }

    /**
     * 内存不足时释放渲染缓存
     */
    public static native void onLowMemory();
}
