// Stand-in for Umeng push (com.umeng.message.entity): a pushed message and its custom key/values.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra = new HashMap<>();
}
