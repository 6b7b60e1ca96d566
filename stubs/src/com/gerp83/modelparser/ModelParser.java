// Stand-in for the maker's com.gerp83 modelparser library, which can't be had: written from the app's callers.
package com.gerp83.modelparser;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Sets a model's instance fields by reflection from the JSON keys of the same name.
 * A field without a key keeps its value.
 */
public class ModelParser {

    public static void parseAll(ModelClass model, JSONObject json) {
        for (Field field : model.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && json.has(field.getName())) {
                set(model, field, json, field.getName());
            }
        }
    }

    public static void parse(ModelClass model, JSONObject json, String fieldName, String jsonKey) {
        if (!json.has(jsonKey)) {
            return;
        }
        try {
            set(model, model.getClass().getDeclaredField(fieldName), json, jsonKey);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void set(ModelClass model, Field field, JSONObject json, String key) {
        Class<?> type = field.getType();
        try {
            Object value;
            if (type == String.class) {
                value = json.getString(key);
            } else if (type == double.class || type == Double.class) {
                value = json.getDouble(key);
            } else if (type == int.class || type == Integer.class) {
                value = json.getInt(key);
            } else if (type == long.class || type == Long.class) {
                value = json.getLong(key);
            } else if (type == boolean.class || type == Boolean.class) {
                value = json.getBoolean(key);
            } else if (ModelClass.class.isAssignableFrom(type)) {
                value = type.getConstructor(JSONObject.class).newInstance(json.getJSONObject(key));
            } else {
                return;
            }
            field.setAccessible(true);
            field.set(model, value);
        } catch (Exception e) {
            throw new IllegalArgumentException("can't set " + field.getName() + " from \"" + key + "\"", e);
        }
    }
}
