// Stand-in for the maker's com.gerp83 slimrequest library, which can't be had: written from the app's callers.
package com.gerp83.slimrequest;

import com.gerp83.slimrequest.model.SlimResult;

/**
 * Told on the main thread how a SlimRequest ended.
 */
public interface SlimRequestCallback {

    void onSuccess(SlimResult result);

    void onFail(SlimResult result);
}
