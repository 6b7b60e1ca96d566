// Stand-in for the maker's com.gerp83 variousutils library, which can't be had: written from the app's callers.
package com.gerp83.variousutils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package; 0 when there is none.
 */
public class Ids {

    public static int getDrawableId(String name, Context context) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getStringId(String name, Context context) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
