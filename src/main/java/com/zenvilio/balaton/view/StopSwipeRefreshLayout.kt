/*
 * SwipeRefreshLayout that can switch itself off for five seconds, ignoring pull gestures until a
 * Handler posted on the calling thread enables it again.
 */
package com.zenvilio.balaton.view

import android.content.Context
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet

class StopSwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {
    fun disableForATime() {
        isEnabled = false
        val newHandler = Handler()
        newHandler.postDelayed(object : Runnable {
            override fun run() {
                isEnabled = true
            }
        }, 5000)
    }

}
