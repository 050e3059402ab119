package com.tortatix.wulin.wxapi;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers shared by the Unity bridge and the modules.
 */
public class Util {

    public interface CommonCallBack {
        void onComplete();
    }

    /**
     * Copies a JSON array into a Java array of the given type; null (as names() gives for {})
     * yields an empty array.
     */
    public static <T> T jsonArrayToObjectArray(JSONArray jsonArray, Class<T> arrayType) throws JSONException {
        int length = jsonArray == null ? 0 : jsonArray.length();
        Object array = Array.newInstance(arrayType.getComponentType(), length);
        for (int i = 0; i < length; i++) {
            Array.set(array, i, jsonArray.get(i));
        }
        return arrayType.cast(array);
    }

    /**
     * The values of a JSON object in the order of its names(), so they pair with the keys by index.
     */
    public static <T> T getJsonObjectValues(JSONObject jsonObject, Class<T> arrayType) throws JSONException {
        JSONArray names = jsonObject.names();
        return jsonArrayToObjectArray(names == null ? null : jsonObject.toJSONArray(names), arrayType);
    }
}
