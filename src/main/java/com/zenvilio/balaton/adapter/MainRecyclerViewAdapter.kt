/*
 * Picks view types by position only: row 0 gets type 0 and every later row gets type 1, whatever
 * the item holds.
 */
package com.zenvilio.balaton.adapter

import android.content.Context

import com.gerp83.slimadapter.SlimAdapter

import java.util.ArrayList

class MainRecyclerViewAdapter(
        context: Context,
        layoutIds: ArrayList<Int>,
        classes: ArrayList<Class<*>>)
    : SlimAdapter(context, layoutIds, classes) {

    override fun getItemViewTypeFromObject(position: Int): Int = if (position == 0) 0 else 1
}
