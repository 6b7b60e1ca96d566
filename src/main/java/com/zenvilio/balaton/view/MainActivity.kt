/*
 * Shows a single-column list of water temperature forecasts, fetched from a web API, and opens a
 * detail screen for a tapped forecast. onCreate wires the toolbar, adapter and pull-to-refresh,
 * then starts the first load and the rating prompt. loadData drives a loading, error or filled
 * state through the progress bar, image and text views, and fills the adapter with a heading
 * followed by parsed Forecast objects. Pull-to-refresh and item clicks both come back into this
 * activity through listeners.
 */
package com.zenvilio.balaton.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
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
import com.zenvilio.balaton.adapter.MainRecyclerViewAdapter
import com.zenvilio.balaton.model.Forecast
import com.zenvilio.balaton.view.viewholder.MainViewHolder
import com.zenvilio.balaton.view.viewholder.SectionViewHolder
import com.gerp83.lazyfinder.LazyFinder
import com.gerp83.modelparser.ModelJsonUtil
import com.gerp83.slimadapter.SlimAdapter
import com.gerp83.slimrequest.SlimRequest
import com.gerp83.slimrequest.SlimRequestCallback
import com.gerp83.slimrequest.model.SlimResult
import com.gerp83.variousutils.Dialogs
import com.gerp83.variousutils.Prefs

class MainActivity : AppCompatActivity(), SlimAdapter.OnItemClickListener {
    lateinit var toolbar: Toolbar

    private lateinit var swipeRefreshLayout: StopSwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    lateinit var loadBar: ProgressBar
    lateinit var loadImg: ImageView
    lateinit var loadDescription: TextView

    lateinit var adapter: MainRecyclerViewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The lateinit view fields are used right after this, so this call has to come before any
        // of them is touched.
        LazyFinder.findAll(this)

        toolbar.title = getString(R.string.app_name)
        toolbar.setNavigationIcon(R.drawable.toolbar_icon_balaton)
        setSupportActionBar(toolbar)

        // The two lists are paired by index, so their order must match: the section layout goes
        // with SectionViewHolder and the list item layout with MainViewHolder.
        val array = ArrayList<Int>()
        val classes = ArrayList<Class<*>>()
        array.add(R.layout.view_section_item)
        array.add(R.layout.view_main_list_item)
        classes.add(SectionViewHolder::class.java)
        classes.add(MainViewHolder::class.java)

        adapter = MainRecyclerViewAdapter(this, array, classes)
        adapter.setOnItemClickListener(this)
        adapter.setRecyclerView(recyclerView)

        // A span count of 1 makes the grid behave as a plain vertical list.
        recyclerView.layoutManager = GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter

        recyclerView.addItemDecoration(ListDividerItemDecoration())

        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The library spinner is stopped at once because loadData shows its own progress
                // bar, and the layout is then locked for five seconds so repeated pulls cannot
                // pile up requests.
                swipeRefreshLayout.isRefreshing = false
                swipeRefreshLayout.disableForATime()
                loadData()
            }
        })

        loadData()

        showRating()
    }

    // Asks for a rating on every third start until the user accepts or declines.
    private fun showRating() {
        // The start counter only advances while the flag is still true, so the prompt appears on
        // starts 3, 6, 9 and so on.
        val canShowRate = Prefs.get(this).getBoolean("canShowRate", true)
        if (canShowRate) {
            var startNums = Prefs.get(this).getInt("startNums", 0)
            startNums++
            Prefs.get(this).setInt("startNums", startNums)

            if (startNums % 3 == 0) {
                Dialogs.create().setText(getString(R.string.rate_text)).setCancelAble(false).setButtonTextPositive(getString(R.string.rate_yes)).setButtonTextNegative(getString(R.string.rate_no)).setButtonTextNeutral(getString(R.string.rate_later)).setButtonListener(object : Dialogs.ButtonListener {
                    // Later leaves the flag set, so the prompt comes back three starts on.
                    override fun onNeutral() {

                    }

                    override fun onNegative() {
                        Prefs.get(this@MainActivity).setBoolean("canShowRate", false)
                    }

                    override fun onPositive() {
                        Prefs.get(this@MainActivity).setBoolean("canShowRate", false)
                        // The catch keeps the activity running if no app can handle the market
                        // link.
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                    }
                }).showDialog(this)
            }
        }
    }

    private fun loadData() {
        adapter.addItems(null)
        // Every load begins in the loading state, including refreshes.
        loadBar.visibility = View.VISIBLE
        loadImg.visibility = View.GONE
        loadDescription.visibility = View.VISIBLE
        loadDescription.text = getString(R.string.loading)
        SlimRequest.get(Globals.API_URL_ALL).setReturnType(2).run(this, object : SlimRequestCallback {
            override fun onSuccess(result: SlimResult) {
                loadBar.visibility = View.GONE
                loadImg.visibility = View.GONE
                loadDescription.visibility = View.GONE
                // The list starts with the heading string, then one Forecast per JSON object, so
                // three objects give four items.
                val array = result.getJsonArrayData()
                val list = ArrayList<Any>()
                list.add(getString(R.string.water_temperature))
                for (i in 0 until array.length()) {
                    val jsonObject = array.getJSONObject(i)
                    val forecast = Forecast(jsonObject)
                    list.add(forecast)
                }
                adapter.addItems(list)
            }

            override fun onFail(result: SlimResult) {
                // The description stays visible from the loading state and now shows the error
                // text instead.
                loadBar.visibility = View.GONE
                loadImg.visibility = View.VISIBLE
                loadDescription.text = getString(R.string.error)
            }
        })
    }

    override fun onItemClicked(item: Any?) {
        val intent = Intent(this, DetailActivity::class.java)
        // The forecast is serialized to a JSON string and passed in the "forecast" extra.
        intent.putExtra("forecast", ModelJsonUtil.toJson(item as Forecast).toString())
        startActivity(intent)
    }
}
