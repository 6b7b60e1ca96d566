// Stand-in for the maker's com.gerp83 modelparser library, which can't be had: written from the app's callers.
package com.gerp83.modelparser;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Writes a model's instance fields to JSON under their own names, nested models as nested
 * objects, so that ModelParser reads the same values back.
 */
public class ModelJsonUtil {

    public static JSONObject toJson(ModelClass model) {
        JSONObject json = new JSONObject();
        try {
            for (Field field : model.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(model);
                if (value instanceof ModelClass) {
                    json.put(field.getName(), toJson((ModelClass) value));
                } else if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                    json.put(field.getName(), value);
                }
            }
        } catch (IllegalAccessException | JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
