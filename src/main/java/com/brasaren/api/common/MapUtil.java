package com.brasaren.api.common;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class MapUtil {

    /**
     * 按 key 排序后的 JSON 文本，内容相同的 map 得到相同的文本（用于过滤重复事件）
     */
    public static String mapToString(HashMap<String, Object> map) {
        return new JSONObject(new TreeMap<>(map)).toString();
    }
}
