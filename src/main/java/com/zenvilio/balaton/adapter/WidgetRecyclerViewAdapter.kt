/*
 * Reports view type 0 for every row, matching its single layout and class.
 */
package com.zenvilio.balaton.adapter

import android.content.Context

import com.gerp83.slimadapter.SlimAdapter

class WidgetRecyclerViewAdapter(context: Context?, layoutId: Int?, clazz: Class<*>?)
    : SlimAdapter(context, layoutId, clazz) {

    override fun getItemViewTypeFromObject(position: Int): Int = 0
}
