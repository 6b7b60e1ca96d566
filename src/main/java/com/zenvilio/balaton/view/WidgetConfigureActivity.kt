/*
 * Lets the user pick a city for a home-screen widget that is being configured. onCreate reads the
 * widget id from the launching intent, sets up a one-column list, starts a load and sets a
 * cancelled result, so backing out leaves the widget unconfigured. loadData shows a loading state
 * and fills the list from a JSON array of cities, or shows an error. Tapping a city stores its id
 * under a key built from the widget id, returns OK, asks WidgetService to update that widget, and
 * closes.
 */
package com.zenvilio.balaton.view

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.zenvilio.balaton.Globals
import com.zenvilio.balaton.R
import com.zenvilio.balaton.adapter.WidgetRecyclerViewAdapter
import com.zenvilio.balaton.model.City
import com.zenvilio.balaton.view.viewholder.WidgetOptionViewHolder
import com.zenvilio.balaton.widget.WidgetService
import com.gerp83.lazyfinder.LazyFinder
import com.gerp83.slimadapter.SlimAdapter
import com.gerp83.slimrequest.SlimRequest
import com.gerp83.slimrequest.SlimRequestCallback
import com.gerp83.slimrequest.model.SlimResult
import com.gerp83.variousutils.Prefs

import java.util.ArrayList

class WidgetConfigureActivity : AppCompatActivity(), SlimAdapter.OnItemClickListener {

    private lateinit var toolbar: Toolbar

    private lateinit var loadImg: ImageView
    private lateinit var loadDescription: TextView
    private lateinit var loadBar: ProgressBar

    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: StopSwipeRefreshLayout

    private lateinit var adapter: WidgetRecyclerViewAdapter

    /**
     * Id of the widget being configured, appended to both the preference key and the service
     * intent's data so that each widget keeps its own city.
     */
    private var appWidgetId: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        LazyFinder.findAll(this)

        // The `!!` throws if the launching intent carries no extras at all; if the extras lack the
        // id, INVALID_APPWIDGET_ID is used instead.
        appWidgetId = intent.extras!!.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)

        toolbar.title = getString(R.string.city_select)
        setSupportActionBar(toolbar)

        // construct the RecyclerView
        recyclerView.layoutManager = GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false)
        adapter = WidgetRecyclerViewAdapter(this, R.layout.view_config_list_item, WidgetOptionViewHolder::class.java)
        adapter.setOnItemClickListener(this)
        adapter.setRecyclerView(recyclerView)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(ListDividerItemDecoration())

        swipeRefreshLayout.setOnRefreshListener {
            // The pull spinner is hidden at once because loadData shows its own loading bar and
            // message while the request runs.
            swipeRefreshLayout.setRefreshing(false)
            swipeRefreshLayout.disableForATime()
            // refresh list (reload data)
            loadData()
        }

        // load data
        loadData()

        // The default result is cancelled, so leaving without a choice tells the widget host not
        // to keep the widget; onItemClicked replaces it with RESULT_OK.
        val cancelResultValue = Intent()
        cancelResultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(RESULT_CANCELED, cancelResultValue)
    }

    private fun loadData() {
        adapter.addItems(null)

        loadBar.visibility = View.VISIBLE
        loadImg.visibility = View.GONE
        loadDescription.visibility = View.VISIBLE
        loadDescription.text = getString(R.string.loading)


        SlimRequest.get("https://api.example")
                .setReturnType(2)
                .run(this, object : SlimRequestCallback {
                    override fun onSuccess(result: SlimResult) {
                        loadBar.visibility = View.GONE
                        loadImg.visibility = View.GONE
                        loadDescription.visibility = View.GONE

                        // Each array element becomes one City, keeping the server's order; an
                        // empty array gives an empty list with the loading views hidden.
                        val jsonArray = result.jsonArrayData
                        val items = ArrayList<City>()
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            val item = City(jsonObject)
                            items.add(item)
                        }

                        adapter.addItems(items)
                    }

                    // loadDescription is still visible from loadData, so only its text changes
                    // here, next to the error image.
                    override fun onFail(result: SlimResult) {
                        // show the error image and message
                        loadBar.visibility = View.GONE
                        loadImg.visibility = View.VISIBLE
                        loadDescription.text = getString(R.string.error)
                    }
                })
    }

    override fun onItemClicked(item: Any?) {
        val prefs = Prefs.get(this)
        // For widget id 7 the key is PREFS_ID followed by "7". The cast throws if the clicked item
        // is not a City.
        prefs.setString(Globals.PREFS_ID + appWidgetId, (item as City).id)

        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(RESULT_OK, resultValue)

        // The update is sent before finish so the new widget shows the chosen city without waiting
        // for a scheduled refresh.
        callPendingIntent(this, appWidgetId)

        finish()
    }

    private fun callPendingIntent(context: Context, appWidgetId: Int) {
        // create a pending intent (service)
        val intent = Intent(context, WidgetService::class.java).apply {
            // set the update action
            action = "update"
            // set extra param
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // make the intent unique
            data = Uri.withAppendedPath(Uri.parse(Globals.UPDATE_ID + appWidgetId), appWidgetId.toString())
        }
        // Every widget uses request code 0, so distinct pending intents rely on the data URI,
        // which Intent.filterEquals compares; for id 7 the data is UPDATE_ID + "7" with "/7"
        // appended. FLAG_UPDATE_CURRENT replaces the extras of an existing match.
        val pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        // call the pending intent
        try {
            pendingIntent.send()
        } catch (e: PendingIntent.CanceledException) {
            // A cancelled send is only logged; the OK result is already set, so configuration
            // still completes without that immediate update.
            e.printStackTrace()
        }

    }

}
