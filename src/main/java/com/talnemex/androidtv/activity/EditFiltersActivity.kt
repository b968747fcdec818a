/*
 * Lets the user edit genre, country and language filters and hands the chosen ids back to the
 * caller as an activity result. The caller starts it with buildIntent, passing the current
 * Filter.State, and reads the answer with extractResults. onCreate makes one FiltersListHolder per
 * list from that state's options and selected ids. Scrolling any list calls updateTitleVisibility,
 * and onBackPressed gathers each holder's selectedIds into a ContentFilters.
 */
package com.talnemex.androidtv.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentActivity
import android.view.View
import android.widget.TextView
import com.talnemex.androidtv.holders.FiltersListHolder
import com.talnemex.androidtv.mainscreen.helpers.OffscreenDisappearBehavior
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.app.TvApplication
import com.talnemex.kotlin.extensions.view.receiveTransition
import com.talnemex.leanback.R
import com.talnemex.utils.DisplayUtils
import com.talnemex.v3.contract.Filter
import com.talnemex.v3.items.ContentFilters

class EditFiltersActivity : FragmentActivity() {
    /**
     * Created in onCreate, and the holders' scroll callbacks use it through updateTitleVisibility.
     */
    private lateinit var titleVisibilityHelper: OffscreenDisappearBehavior
    private lateinit var genresHolder: FiltersListHolder
    private lateinit var countriesHolder: FiltersListHolder
    private lateinit var languagesHolder: FiltersListHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_filters)
        val title = findViewById<TextView>(R.id.titleView)
        // The name "title" equals titleKey, which buildTransitionOptions uses as the shared
        // element name, so the two must stay the same.
        title.receiveTransition("title")
        title.text = intent.getStringExtra(titleKey)
        // This is a hard cast, so starting the activity without the filters extra throws; use
        // buildIntent.
        val filters = intent.getSerializableExtra(filtersKey) as Filter.State

        val lists = listOf(
                findViewById<ExtendedRecyclerView>(R.id.genres),
                findViewById<ExtendedRecyclerView>(R.id.countries),
                findViewById<ExtendedRecyclerView>(R.id.languages)
        )

        val root = findViewById<ConstraintLayout>(R.id.root)

        // Split the screen width (minus root padding) evenly between the lists
        val rowWidth = (DisplayUtils.getDisplaySize(TvApplication.getInstance()).x -
                root.paddingLeft - root.paddingRight) / lists.size

        // Example: a 1920 px display with 48 px padding on each side gives (1920 - 96) / 3 = 608
        // px per list; integer division drops any remainder.
        lists.forEach { it.layoutParams.width = rowWidth }

        titleVisibilityHelper =
                OffscreenDisappearBehavior(title, false)

        // Each holder gets its list view, a label, all offered options and the ids chosen so far,
        // and calls back whenever its list scrolls.
        genresHolder = FiltersListHolder(
                findViewById(R.id.genres),
                getString(R.string.genres),
                filters.options.genres,
                filters.filters.genresIds
        ) { updateTitleVisibility() }

        countriesHolder = FiltersListHolder(
                findViewById(R.id.countries),
                getString(R.string.countries),
                filters.options.countries,
                filters.filters.countriesIds
        ) { updateTitleVisibility() }

        languagesHolder = FiltersListHolder(
                findViewById(R.id.languages),
                getString(R.string.languages),
                filters.options.languages,
                filters.filters.languagesIds
        ) { updateTitleVisibility() }
    }

    // The title is shown only while every list is scrolled to its top
    private fun updateTitleVisibility() {
        // If any one list is scrolled down, the title is hidden.
        titleVisibilityHelper.setVisibility(
                genresHolder.scrolledToTop &&
                        countriesHolder.scrolledToTop &&
                        languagesHolder.scrolledToTop
        )
    }

    /**
     * The result is set on every back press, so the caller always gets RESULT_OK, even if nothing
     * was changed.
     */
    override fun onBackPressed() {
        val result = Intent()
        result.putExtra(resultsKey, ContentFilters(
                languagesIds = languagesHolder.selectedIds,
                countriesIds = countriesHolder.selectedIds,
                genresIds = genresHolder.selectedIds
        ))
        // Must come before super.onBackPressed, which finishes the activity and delivers the
        // result set at that point.
        setResult(Activity.RESULT_OK, result)
        super.onBackPressed()
    }

    companion object {
        private const val filtersKey = "filters"
        private const val titleKey = "title"
        private const val resultsKey = "results"

        fun buildIntent(context: Context,
                        filters: Filter.State,
                        title: String) = Intent(context, EditFiltersActivity::class.java).apply {
            putExtra(filtersKey, filters)
            putExtra(titleKey, title)
        }

        /**
         * Returns null when there is no title view, so the caller starts the activity without the
         * shared title transition.
         */
        fun buildTransitionOptions(activity: Activity, titleView: View?) =
                if (titleView != null)
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity, titleView, titleKey)
                            .toBundle()
                else null

        /**
         * The safe cast gives null when the results extra is missing or has another type.
         */
        fun extractResults(intent: Intent) = intent.getSerializableExtra(resultsKey) as? ContentFilters
    }
}
