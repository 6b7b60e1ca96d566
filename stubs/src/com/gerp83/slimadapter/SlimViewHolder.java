// Stand-in for the maker's com.gerp83 slimadapter library, which can't be had: written from the app's callers.
package com.gerp83.slimadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of a SlimAdapter. Subclasses have a (Context, View) constructor and bind their item in fill.
 */
public abstract class SlimViewHolder extends RecyclerView.ViewHolder {

    protected Context context;

    public SlimViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void fill(int position, Object data);
}
