/*
 * Builds both list adapters from DiffAdapterUtils with a RouterImpl over a bare activity and shows
 * them a movie, a null and a series. Holders are created by each position's view type and bound by
 * hand, with no layout pass, so each adapter's holder choice and binding are tested directly. The
 * click test registers the movie details page to a plain Activity, so the router's start can be
 * read from the application's started intents.
 */
package com.talnemex.utils

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.app.Page
import com.talnemex.difflist.DiffAdapter
import com.talnemex.pagemanager.PageManager
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.viewholders.MovieViewHolder
import com.talnemex.v3.viewholders.VodViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The lists pick each item's holder by the item's class and bind the item's name into it; a click opens the item's page. */
@RunWith(RobolectricTestRunner::class)
class ListAdaptersTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets a freshly set-up activity
     * and items.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val movie = ShortMoviePreviewItem("m1", "Movie one", "Drama", null, null, null, null, null, false, null)
    private val series = ShortSeriesPosterItem("s1", "Series one", "Comedy", null, null, null, null, null, null)

    private fun bindAll(adapter: DiffAdapter): List<RecyclerView.ViewHolder> {
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        // The null sits between the items, and the two holders expected below show that the
        // adapter leaves it out.
        adapter.showItems(listOf(movie, null, series))
        return (0 until adapter.itemCount).map { position ->
            adapter.onCreateViewHolder(list, adapter.getItemViewType(position)).also { adapter.onBindViewHolder(it, position) }
        }
    }

    private fun assertMovieThenSeries(holders: List<RecyclerView.ViewHolder>) {
        assertEquals(2, holders.size)
        assertTrue(holders[0] is MovieViewHolder<*>)
        assertTrue(holders[1] is VodViewHolder<*> && holders[1] !is MovieViewHolder<*>)
        // Both holders bind the item's name into the view with id name.
        assertEquals(listOf("Movie one", "Series one"), holders.map { it.itemView.findViewById<TextView>(R.id.name).text.toString() })
    }

    @Test
    fun verticalGrid_registersHolderPerItemClass() = assertMovieThenSeries(bindAll(DiffAdapterUtils.createVerticalGridAdapter(RouterImpl(activity))))

    @Test
    fun horizontalRow_registersHolderPerItemClass() = assertMovieThenSeries(bindAll(DiffAdapterUtils.createHorizontalAdapter(RouterImpl(activity))))

    @Test
    fun clickOnAMovie_opensItsDetailsPageWithItsId() {
        // With the page registered, the movie's click has an activity to start.
        PageManager.getInstance().registerActivity(Page.MOVIE_DETAILS, Activity::class.java)
        bindAll(DiffAdapterUtils.createHorizontalAdapter(RouterImpl(activity)))[0].itemView.performClick()
        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals(Page.MOVIE_DETAILS, started.action)
        // The started intent's action is the page id, and its "id" extra is the movie's id "m1".
        assertEquals("m1", started.getStringExtra("id"))
    }
}
