/*
 * Binds one ConditionInfo to a list row: the constructor hands the row view to LazyFinder, which
 * fills the lateinit image and text fields, and fill then writes the caption, the value and a
 * rotated, white-tinted icon.
 */
package com.zenvilio.balaton.view.viewholder

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zenvilio.balaton.R
import com.zenvilio.balaton.model.ConditionInfo
import com.gerp83.lazyfinder.LazyFinder
import com.gerp83.slimadapter.SlimViewHolder

class DetailViewHolder : SlimViewHolder {

    private lateinit var itemImage: ImageView
    private lateinit var itemTitle: TextView
    private lateinit var itemDescription: TextView

    constructor(context: Context, itemView: View) : super(itemView) {
        this.context = context
        LazyFinder.findAll(context, this, itemView)
    }

    /**
     * Throws if data is null or not a ConditionInfo; rotation is in degrees, so an iconRotation of
     * 90 turns the icon a quarter turn.
     */
    override fun fill(position: Int, data: Any?) {
        val item = data as ConditionInfo
        itemTitle.text = item.caption
        itemDescription.text = item.value


        itemImage.rotation = item.iconRotation.toFloat()
        itemImage.setImageResource(item.iconIdentifier)
        itemImage.setColorFilter(ContextCompat.getColor(context, R.color.colorWhite))
    }

}
