/*
 * Turns a JSON ad response into a tree of serializable objects. AdResponse.parse reads the code
 * and hands the "data" object to AdData.parse, which builds AdItem lists from "ap" and SlotInfo
 * lists from "sl"; each SlotInfo in turn parses its own AdItem list from "so". Every parse method
 * catches any exception and returns null, and missing numbers fall back to 0. Callers therefore
 * check each level for null, including the entries inside lists.
 */
package com.pelridex.union.sdk.adapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdResponse implements Serializable {

    /**
     * A null json makes optInt throw, and the catch turns that into a null result; an absent or
     * non-object "data" leaves data null, but the response itself is still returned.
     */
    public static AdResponse parse(JSONObject json) {
        try {
            AdResponse result = new AdResponse();
            result.code = json.optInt("code", 0);
            result.data = AdData.parse(json.optJSONObject("data"));
            return result;
        } catch (Exception ignored) {
        }
        return null;
    }

    public static final class AdItem implements Serializable {

        /**
         * 解析，返回空表示解析错误
         */
        public static AdItem parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            try {
                AdItem result = new AdItem();
                result.name = json.optString("nm");
                result.id = json.optString("id");
                // A missing or non-numeric "pr" yields 0, so a price of 0 cannot be told apart
                // from an absent one.
                result.price = json.optInt("pr", 0);
                return result;
            } catch (Exception ignored) {
            }
            return null;
        }

        /**
         * 广告名
         */
        public String name;
        /**
         * id
         */
        public String id;
        public int price;

    }

    public static final class SlotInfo implements Serializable {

        /**
         * 解析，返回空表示解析错误
         */
        public static SlotInfo parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            try {
                SlotInfo result = new SlotInfo();
                result.slotId = json.optString("sid");
                result.orientation = json.optInt("or", 0);
                JSONArray soArray = json.optJSONArray("so");
                if (soArray != null) {
                    List<AdItem> adItems = new ArrayList<AdItem>();
                    for (int i = 0; i < soArray.length(); i++) {
                        // optJSONObject gives null for a non-object entry, AdItem.parse then
                        // returns null, and that null is still added; an array like [{...}, 5]
                        // gives a two-element list whose second entry is null.
                        adItems.add(AdItem.parse(soArray.optJSONObject(i)));
                    }
                    result.adItems = adItems;
                }
                result.priority = json.optInt("pk", 0);
                return result;
            } catch (Exception ignored) {
            }
            return null;
        }

        /**
         * 广告id
         */
        public String slotId;
        /**
         * 屏幕方向
         */
        private int orientation;
        public List<AdItem> adItems;
        /**
         * 优先级
         */
        public int priority;

    }


    /**
     * 广告列表
     */
    public static final class AdData implements Serializable {

        /**
         * 解析，返回空表示解析错误
         */
        public static AdData parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            try {
                AdData result = new AdData();
                JSONArray apArray = json.optJSONArray("ap");
                if (apArray != null) {
                    List<AdItem> adItems = new ArrayList<AdItem>();
                    for (int i = 0; i < apArray.length(); i++) {
                        adItems.add(AdItem.parse(apArray.optJSONObject(i)));
                    }
                    // apps and slots are left null when their arrays are absent, so null means the
                    // array was missing and an empty list means it was present but empty.
                    result.apps = adItems;
                }
                JSONArray slArray = json.optJSONArray("sl");
                if (slArray != null) {
                    List<SlotInfo> slots = new ArrayList<SlotInfo>();
                    for (int i = 0; i < slArray.length(); i++) {
                        slots.add(SlotInfo.parse(slArray.optJSONObject(i)));
                    }
                    result.slots = slots;
                }
                result.complianceUrl = json.optString("cpl", "");
                return result;
            } catch (Exception ignored) {
            }
            return null;
        }

        public List<AdItem> apps;
        /**
         * 位置列表
         */
        public List<SlotInfo> slots;
        private String complianceUrl;


    }

    /**
     * 代码
     */
    private int code;

    /**
     * 列表
     */
    public AdData data;

}
