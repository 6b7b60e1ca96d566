// Stand-in for the maker's com.gerp83 modelparser library, which can't be had: written from the app's callers.
package com.gerp83.modelparser;

/**
 * Marks a model that ModelParser fills from a JSON object and ModelJsonUtil writes back.
 * A nested model class needs a constructor taking a JSONObject.
 */
public interface ModelClass {
}
