/*
 * Maps org.json values onto entity classes through one shared Gson instance: each object is
 * serialized back to JSON text and handed to Gson, which fills fields by name. The key variants
 * look the value up first and delegate to the plain variants; the array variants convert element
 * by element into a new list.
 */
package com.ixraria.mpp.utils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * json解析：把json对象按字段名映射成实体类
 */
public class ParseUtil {

    private static final Gson gson = new Gson();

    /**
     * json对象转为实体
     *
     * @param jsonObject json对象
     * @param clazz      实体类
     */
    public static <T> T parseDataToEntity(JSONObject jsonObject, Class<T> clazz) {
        return gson.fromJson(jsonObject.toString(), clazz);
    }

    /**
     * json对象中key对应的对象转为实体
     *
     * @return 没有该字段或值为null时返回null
     */
    public static <T> T parseDataToEntity(JSONObject jsonObject, String key, Class<T> clazz) {
        // optJSONObject also gives null when the key holds something other than an object, such as
        // an array or a string.
        JSONObject object = jsonObject.optJSONObject(key);
        if (object == null) {
            return null;
        }
        return parseDataToEntity(object, clazz);
    }

    /**
     * json数组转为实体列表
     *
     * @param jsonArray json数组
     * @param clazz     实体类
     */
    public static <T> List<T> parseDataToCollection(JSONArray jsonArray, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        // Elements keep their array order, and an empty array gives an empty list, unlike a
        // missing key, which gives null.
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(gson.fromJson(jsonArray.opt(i).toString(), clazz));
        }
        return list;
    }

    /**
     * json对象中key对应的数组转为实体列表
     *
     * @return 没有该字段或值为null时返回null
     */
    public static <T> List<T> parseDataToCollection(JSONObject jsonObject, String key, Class<T> clazz) {
        JSONArray array = jsonObject.optJSONArray(key);
        if (array == null) {
            return null;
        }
        return parseDataToCollection(array, clazz);
    }
}
