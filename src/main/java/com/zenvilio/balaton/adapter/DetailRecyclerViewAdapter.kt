/*
 * Picks each row's view type from the runtime class of its item: String items get type 0 and all
 * other items get type 1.
 */
package com.zenvilio.balaton.adapter

import android.content.Context

import com.gerp83.slimadapter.SlimAdapter

import java.util.ArrayList

class DetailRecyclerViewAdapter(
        context: Context,
        layoutIds: ArrayList<Int>,
        classes: ArrayList<Class<*>>)
    : SlimAdapter(context, layoutIds, classes) {

    override fun getItemViewTypeFromObject(position: Int): Int =
            if (getItem(position) is String) 0 else 1
}
