/*
 * Refreshes a home-screen widget with a forecast fetched over the network. Each start command
 * carries a widget id, the city id saved for that widget is read from preferences, and an HTTP GET
 * for that city is sent. On success the JSON becomes a Forecast that is rendered into RemoteViews
 * replacing the widget's content. The widget id and forecast live in fields shared by the start
 * call and the asynchronous callback, so the callback restores the id before rendering. Each start
 * ends with stopSelf for its own start id, whether the request succeeds or fails.
 */
package com.zenvilio.balaton.widget

import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LightingColorFilter
import android.graphics.Paint
import android.os.IBinder
import android.support.v4.content.ContextCompat
import android.widget.RemoteViews

import com.zenvilio.balaton.Globals
import com.zenvilio.balaton.R
import com.zenvilio.balaton.model.Condition
import com.zenvilio.balaton.model.Forecast
import com.zenvilio.balaton.model.WindType
import com.gerp83.slimrequest.SlimRequest
import com.gerp83.slimrequest.SlimRequestCallback
import com.gerp83.slimrequest.model.SlimResult
import com.gerp83.variousutils.Ids
import com.gerp83.variousutils.Prefs

/**
 * Used only as a started service; nothing happens until onStartCommand supplies a widget id.
 */
class WidgetService : Service() {

    /**
     * Widget id of the latest start; addData writes to whatever id this holds, so it must be set
     * right before addData runs.
     */
    private var appWidgetId: Int = 0
    /**
     * Set only in onSuccess, just before addData reads it; reading it before the first successful
     * answer throws UninitializedPropertyAccessException.
     */
    private lateinit var forecast: Forecast

    /**
     * Returning null means clients cannot bind; the service is driven only by start commands.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // Throws if the intent has no extras; a missing extra makes getInt yield 0, which then
        // keys the preference lookup.
        this.appWidgetId = intent.extras!!.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID)

        val sharedPref = Prefs.get(this.applicationContext)
        // The city id is stored per widget under PREFS_ID followed by the widget id, so widget 17
        // reads PREFS_ID + "17"; the !! throws if no city was saved for it.
        val cityId = sharedPref.getString(Globals.PREFS_ID + appWidgetId)!!

        loadData(cityId, startId)

        // The request is asynchronous, so this returns at once; START_NOT_STICKY keeps the system
        // from recreating the service after it is killed unless new starts are pending.
        return START_NOT_STICKY
    }

    private fun loadData(cityId: String, startId: Int) {
        // Each start keeps its own widget id, as another start may come before this answer.
        val appWidgetId = this.appWidgetId
        SlimRequest.get("https://forecast.weather-service.example/$cityId")
                .setReturnType(1)
                .run(this, object : SlimRequestCallback {
                    override fun onSuccess(result: SlimResult) {
                        // A later start may have overwritten the field, so the id captured for
                        // this request is put back; addData reads the field, so this must come
                        // first.
                        this@WidgetService.appWidgetId = appWidgetId
                        this@WidgetService.forecast = Forecast(result.jsonObjectData)
                        addData()
                        // stopSelf with a start id stops the service only if no newer start has
                        // arrived, so an early answer does not cut short a later request.
                        stopSelf(startId)
                    }

                    // A failed request leaves the widget as it was and only releases this start.
                    override fun onFail(result: SlimResult) {
                        stopSelf(startId)
                    }

                })
    }

    /**
     * Builds a fresh RemoteViews for the layout and pushes it in one updateAppWidget call, so each
     * view shown is set here on every refresh.
     */
    private fun addData() {
        val packageName = this.applicationContext.packageName
        val remoteView = RemoteViews(packageName, R.layout.view_widget)
        val appWidgetManager = AppWidgetManager.getInstance(this.applicationContext)

        var bitmap = BitmapFactory.decodeResource(this.resources, R.drawable.icon_circle)
        // The circle icon is tinted with the color resource the forecast gives for its storm
        // state.
        bitmap = changeBitmapColor(bitmap, ContextCompat.getColor(applicationContext, forecast.storm.color))
        remoteView.setImageViewBitmap(R.id.itemImage, bitmap)

        remoteView.setTextViewText(R.id.itemCity, forecast.city.name)

        val windType: WindType = forecast.weather.wind.windType
        var description = applicationContext.getString(R.string.measure_main_list)
        // Fills the format with the water level, the wind speed truncated to an Int (7.9 becomes
        // 7) and a short wind name looked up by resource name built from the wind type's string
        // form.
        description = String.format(description,
                forecast.water.level,
                forecast.weather.wind.speed.toInt(),
                applicationContext.getString(Ids.getStringId("wind_short_name_$windType", applicationContext)))
        remoteView.setTextViewText(R.id.itemDescription, description)

        var title = applicationContext.getString(R.string.measure_degree)
        // Temperature is truncated, not rounded, so 19.8 shows as 19.
        title = String.format(title, forecast.water.temperature.toInt())
        remoteView.setTextViewText(R.id.itemDegree, title)

        // Each of the eight rows below repeats one pattern: the item's icon tinted black, its
        // caption put in the descItemValue view and its value in the descItemDescription view.
        val cf = Condition(applicationContext, forecast)
        var bitmap1 = BitmapFactory.decodeResource(resources, cf.cloudCoverage.iconIdentifier)
        bitmap1 = changeBitmapColor(bitmap1, ContextCompat.getColor(applicationContext, R.color.colorBlack))
        remoteView.setImageViewBitmap(R.id.descItemImage1, bitmap1)
        remoteView.setTextViewText(R.id.descItemValue1, cf.cloudCoverage.caption)
        remoteView.setTextViewText(R.id.descItemDescription1, cf.cloudCoverage.value)

        var bitmap2 = BitmapFactory.decodeResource(resources, cf.precipitation.iconIdentifier)
        bitmap2 =  changeBitmapColor(bitmap2, ContextCompat.getColor(applicationContext, R.color.colorBlack))
        remoteView.setImageViewBitmap(R.id.descItemImage2, bitmap2)
        remoteView.setTextViewText(R.id.descItemValue2, cf.precipitation.caption)
        remoteView.setTextViewText(R.id.descItemDescription2, cf.precipitation.value)

        var bitmap3 = BitmapFactory.decodeResource(resources, cf.humidity.iconIdentifier)
        bitmap3 =  changeBitmapColor(bitmap3, ContextCompat.getColor(applicationContext, R.color.colorBlack))
        remoteView.setImageViewBitmap(R.id.descItemImage3, bitmap3)
        remoteView.setTextViewText(R.id.descItemValue3, cf.humidity.caption)
        remoteView.setTextViewText(R.id.descItemDescription3, cf.humidity.value)

        var bitmap4 = BitmapFactory.decodeResource(resources, cf.pressure.iconIdentifier)
        bitmap4 =  changeBitmapColor(bitmap4, ContextCompat.getColor(applicationContext, R.color.colorBlack))
        remoteView.setImageViewBitmap(R.id.descItemImage4, bitmap4)
        remoteView.setTextViewText(R.id.descItemValue4, cf.pressure.caption)
        remoteView.setTextViewText(R.id.descItemDescription4, cf.pressure.value)

        var bitmap5 = BitmapFactory.decodeResource(resources, cf.sunrise.iconIdentifier)
        bitmap5 =  changeBitmapColor(bitmap5, ContextCompat.getColor(applicationContext, R.color.colorBlack))
        remoteView.setImageViewBitmap(R.id.descItemImage5, bitmap5)
        remoteView.setTextViewText(R.id.descItemValue5, cf.sunrise.caption)
        remoteView.setTextViewText(R.id.descItemDescription5, cf.sunrise.value)

        var bitmap6 = BitmapFactory.decodeResource(resources, cf.sunset.iconIdentifier)
        bitmap6 =  changeBitmapColor(bitmap6, ContextCompat.getColor(applicationContext, R.color.colorBlack))
        remoteView.setImageViewBitmap(R.id.descItemImage6, bitmap6)
        remoteView.setTextViewText(R.id.descItemValue6, cf.sunset.caption)
        remoteView.setTextViewText(R.id.descItemDescription6, cf.sunset.value)

        var bitmap7 = BitmapFactory.decodeResource(resources, cf.uvIndex.iconIdentifier)
        bitmap7 =  changeBitmapColor(bitmap7, ContextCompat.getColor(applicationContext, R.color.colorBlack))
        remoteView.setImageViewBitmap(R.id.descItemImage7, bitmap7)
        remoteView.setTextViewText(R.id.descItemValue7, cf.uvIndex.caption)
        remoteView.setTextViewText(R.id.descItemDescription7, cf.uvIndex.value)

        var bitmap8 = BitmapFactory.decodeResource(resources, cf.visibility.iconIdentifier)
        bitmap8 =  changeBitmapColor(bitmap8, ContextCompat.getColor(applicationContext, R.color.colorBlack))
        remoteView.setImageViewBitmap(R.id.descItemImage8, bitmap8)
        remoteView.setTextViewText(R.id.descItemValue8, cf.visibility.caption)
        remoteView.setTextViewText(R.id.descItemDescription8, cf.visibility.value)

        appWidgetManager.updateAppWidget(this.appWidgetId, remoteView)
    }

    /**
     * Returns a tinted copy; the decoded source bitmap is left unchanged.
     */
    private fun changeBitmapColor(sourceBitmap: Bitmap, color: Int): Bitmap {
        // Canvas throws on an immutable bitmap, so a mutable copy is made to draw on.
        val resultBitmap = sourceBitmap.copy(sourceBitmap.config, true)
        val paint = Paint()
        // Each RGB channel is multiplied by color's channel over 255 with alpha untouched, so
        // transparent areas stay transparent; with color red 0x33, a white pixel's red becomes
        // 0x33 and a red of 0x80 becomes about 0x19.
        val filter = LightingColorFilter(color, 1)
        paint.colorFilter = filter
        val canvas = Canvas(resultBitmap)
        // Drawing the copy onto itself through the filter replaces its pixels with the tinted
        // ones.
        canvas.drawBitmap(resultBitmap, 0f, 0f, paint)
        return resultBitmap
    }
}
