/*
 * Spaces list items by main_spacing. Every item gets left, right and top space, and only the last
 * item also gets bottom space, so neighbouring items are separated by a single top gap.
 */
package com.zenvilio.balaton.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.zenvilio.balaton.R

class ListDividerItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        val position = parent.getChildAdapterPosition(view)
        val adapter: RecyclerView.Adapter<*> = parent.adapter
        val context = parent.getContext()
        // Bottom space is added only for the final adapter position.
        if (position == adapter.itemCount - 1) {
            outRect.bottom = context.getResources().getDimensionPixelSize(R.dimen.main_spacing)
        }
        outRect.left = context.getResources().getDimensionPixelSize(R.dimen.main_spacing)
        outRect.right = context.getResources().getDimensionPixelSize(R.dimen.main_spacing)
        outRect.top = context.getResources().getDimensionPixelSize(R.dimen.main_spacing)
    }
}
