/*
 * Shows one City as a row that holds only its name, with the lateinit text view filled by
 * LazyFinder when the holder is built.
 */
package com.zenvilio.balaton.view.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView

import com.zenvilio.balaton.model.City
import com.gerp83.lazyfinder.LazyFinder
import com.gerp83.slimadapter.SlimViewHolder

class WidgetOptionViewHolder : SlimViewHolder {

    private lateinit var itemCity: TextView

    constructor(context: Context, itemView: View) : super(itemView) {
        LazyFinder.findAll(context, this, itemView)
    }

    /**
     * Data must be a non-null City.
     */
    override fun fill(position: Int, data: Any?) {
        val item = data as City
        itemCity.text = item.name
    }

}
