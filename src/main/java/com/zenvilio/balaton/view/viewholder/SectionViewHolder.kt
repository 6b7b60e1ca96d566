/*
 * Shows a section header row whose data is the title string itself, with LazyFinder filling the
 * title view in the constructor.
 */
package com.zenvilio.balaton.view.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView

import com.gerp83.lazyfinder.LazyFinder
import com.gerp83.slimadapter.SlimViewHolder

class SectionViewHolder : SlimViewHolder {

    private lateinit var itemSectionTitle: TextView

    constructor(context: Context, itemView: View) : super(itemView) {
        LazyFinder.findAll(context, this, itemView)
    }

    /**
     * A null or non-String item throws here.
     */
    override fun fill(position: Int, data: Any?) {
        itemSectionTitle.text = data as String
    }


}
