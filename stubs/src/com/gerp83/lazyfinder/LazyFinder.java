// Stand-in for the maker's com.gerp83 lazyfinder library, which can't be had: written from the app's callers.
package com.gerp83.lazyfinder;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Sets each View field of an activity or view holder to the view whose id has the field's name.
 * Other fields are left alone.
 */
public class LazyFinder {

    public static void findAll(Activity activity) {
        findAll(activity, activity, activity.getWindow().getDecorView());
    }

    public static void findAll(Context context, Object holder, View itemView) {
        for (Field field : holder.getClass().getDeclaredFields()) {
            if (!View.class.isAssignableFrom(field.getType())) {
                continue;
            }
            int id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
            View view = id == 0 ? null : itemView.findViewById(id);
            if (view != null) {
                try {
                    field.setAccessible(true);
                    field.set(holder, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
