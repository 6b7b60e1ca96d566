/*
 * Keeps a WidgetService refresh alarm for each home-screen widget: onUpdate schedules a repeating
 * alarm for each widget id, onDeleted cancels it and drops that widget's stored preference, and
 * onDisabled stops the service once the last widget is gone. Scheduling and cancelling both go
 * through one helper that rebuilds the same per-widget PendingIntent, and that match is what lets
 * the cancel find the alarm.
 */
package com.zenvilio.balaton.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock

import com.zenvilio.balaton.Globals
import com.gerp83.variousutils.Prefs

class WidgetProvider : AppWidgetProvider() {

    /**
     * Thirty minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
     */
    private val updateRate = 30 * 60 * 1000


    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            setAlarm(context, appWidgetId, updateRate)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            setAlarm(context, appWidgetId, -1)
            Prefs.get(context).remove(Globals.PREFS_ID + appWidgetId)
        }
        super.onDeleted(context, appWidgetIds)
    }

    override fun onDisabled(context: Context) {
        context.stopService(Intent(context, WidgetService::class.java))
        super.onDisabled(context)
    }

    /**
     * A negative rate means cancel; otherwise the first run fires at once and then repeats without
     * waking the device.
     */
    private fun setAlarm(context: Context, appWidgetId: Int, updateRate: Int) {
        val newPending = makeControlPendingIntent(context, appWidgetId)
        val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (updateRate >= 0) {
            alarms.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), updateRate.toLong(), newPending)
        } else {
            alarms.cancel(newPending)
        }
    }

    private fun makeControlPendingIntent(context: Context, appWidgetId: Int): PendingIntent {
        val active = Intent(context, WidgetService::class.java)
        active.action = "update"
        active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // This is needed to make this intent different from its previous intents
        val data = Uri.withAppendedPath(Uri.parse(Globals.UPDATE_ID + appWidgetId), appWidgetId.toString())
        active.data = data
        // All widgets share request code 0, so only the per-widget data URI keeps their
        // PendingIntents apart, and FLAG_UPDATE_CURRENT refreshes the extras of a matching one.
        return PendingIntent.getService(context, 0, active, PendingIntent.FLAG_UPDATE_CURRENT)
    }

}
