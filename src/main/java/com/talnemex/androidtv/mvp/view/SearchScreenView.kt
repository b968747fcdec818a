/*
 * Renders the search screen: a query field, a voice-search button, loading, offline and empty
 * labels, and a vertical list of result segments topped by a page header. Text the user types is
 * sent to the presenter through a text listener. Text set from code, such as the initial query or
 * recognized speech, is written with that reporting switched off. Each rendered state is stored,
 * and the list is rebuilt from it as the header followed by the state's segments. Presenter attach
 * and detach resume and pause the speech helper, and the hosting activity forwards permission
 * results, back presses and search requests here.
 */
package com.talnemex.androidtv.mvp.view

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.androidtv.background.ScreenBackgroundHandlerLayout
import com.talnemex.androidtv.holders.PageHeaderViewHolder
import com.talnemex.androidtv.holders.SegmentViewHolder
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.androidtv.items.StubHeader
import com.talnemex.androidtv.mvp.contracts.SearchScreen
import com.talnemex.androidtv.speech.SpeechRecognitionHelper
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.app.TvApplication
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.view.addOnTextChangedListener
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.utils.DisplayUtils
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.navigation.Router

class SearchScreenView(
    private val activity: Activity,
    private val router: Router
) : MvpView<SearchScreen.Presenter>(),
    SearchScreen.View {

    /**
     * Views are looked up and cast eagerly at construction, so the activity's layout must already
     * be set and contain every one of these ids, or construction throws.
     */
    private val rootView: ScreenBackgroundHandlerLayout = activity.findViewById(R.id.root) as ScreenBackgroundHandlerLayout
    private val offlineLabel = rootView.findViewById(R.id.offlineLabel) as TextView
    private val loadingIndicator = rootView.findViewById(R.id.loadingIndicator) as ProgressBar
    private val emptyLabel = rootView.findViewById(R.id.emptyLabel) as TextView
    private val list = rootView.findViewById(R.id.list) as ExtendedRecyclerView
    private val queryInput = rootView.findViewById(R.id.query) as EditText
    private val headerLayout = rootView.findViewById(R.id.headerLayout) as LinearLayout
    private val speechRecognitionButton = rootView.findViewById(R.id.speechRecognitionButton) as ImageView
    /**
     * True only while setQuerySilent runs, so the text listener skips the presenter for text set
     * from code.
     */
    private var ignoreChanges = false

    /**
     * Null whenever the last state was not Content, which leaves the list with just the header.
     */
    private var lastContent: SearchScreen.State? = null

    /**
     * Segment clicks route by item type to that type's result screen for the item's query; any
     * other type does nothing.
     */
    private val adapter = DiffAdapter.create {
        register<SearchResultSegmentItem>(R.layout.item_segment) { view ->
            SegmentViewHolder(
                view,
                router
            ) { item ->
                when (item.type) {
                    SearchResultSegmentItem.Type.CHANNELS -> router.showChannelsSearchResult(item.query)
                    SearchResultSegmentItem.Type.MOVIES -> router.showMoviesSearchResult(item.query)
                    SearchResultSegmentItem.Type.EVENTS -> router.showEventsSearchResult(item.query)
                    SearchResultSegmentItem.Type.SERIES -> router.showSeriesSearchResult(item.query)
                    else -> Unit
                }
            }
        }
        // Only page headers wrapping a StubHeader use this layout
        registerGeneric<PageHeader<*>, StubHeader>(R.layout.item_grid_empty_header, { it.headerItem }) { view ->
            PageHeaderViewHolder(view, StubViewHolder<StubHeader>(view))
        }
    }

    private val screenHeight = DisplayUtils.getDisplaySize(TvApplication.getInstance()).y
    private val header = PageHeader<StubHeader>(StubHeader, true)

    /**
     * Recognized text is written silently, and submitQuery then reads the field back and calls
     * onQueryChanged with an extra true argument. When listening starts, the hint switches and the
     * field is cleared silently.
     */
    private val speechRecognitionHelper = SpeechRecognitionHelper(
        activity, speechRecognitionButton,
        onQueryChanged = { setQuerySilent(it) },
        submitQuery = {
            presenter?.onQueryChanged(queryInput.text?.toString().orEmpty(), true)
        },
        onVoiceListeningStarted = { queryInput.setHint(R.string.lb_search_bar_hint_speech); setQuerySilent("") },
        onVoiceListeningCompleted = { queryInput.setHint(R.string.search) },
        recordingDrawableRes = R.drawable.recording_orb_background,
        idleDrawableRes = R.drawable.orb_background_no_focus
    )

    init {
        @Suppress("LeakingThis")
        list.layoutManager = LinearLayoutManagerAndroidTv.vertical(list.context, resources.getDimensionPixelOffset(R.dimen.leanback_top_guideline))
        list.adapter = adapter
        // The bottom padding is half the display height, e.g. 540 px on a 1080 px tall display, so
        // the last rows can scroll up past the middle of the screen.
        list.setSomePaddings(bottom = screenHeight / 2)
        queryInput.addOnTextChangedListener {
            if (!ignoreChanges) presenter?.onQueryChanged(it.orEmpty())
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs
        // after the submit call.
        queryInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == queryInput.imeActionId) {
                presenter?.onSubmitClick()
            }
            false
        }
        focusOnRelevantSearchInput()
        // Moves the header together with the first list item, hides it once that item scrolls away
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // If the first attached child is adapter position 0 with top = 120, the header shifts
            // down 120 px. Otherwise it shifts up by its own height, fully above its origin.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstChild = list.getChildAt(0)
                if (firstChild != null && list.layoutManager?.getPosition(firstChild) == 0) {
                    headerLayout.translationY = firstChild.top.toFloat()
                } else {
                    headerLayout.translationY = -headerLayout.height.toFloat()
                }
            }
        })
    }

    private fun focusOnRelevantSearchInput() {
        // The voice button gets focus when it is visible; otherwise the text field does.
        if (speechRecognitionButton.visible)
            speechRecognitionButton.requestFocus()
        else
            queryInput.requestFocus()
    }

    override fun onPresenterAttached() {
        super.onPresenterAttached()
        speechRecognitionHelper.onResume()
    }

    override fun onPresenterDetached() {
        super.onPresenterDetached()
        speechRecognitionHelper.onPause()
    }

    override fun setInitQuery(query: String) {
        setQuerySilent(query)
    }

    // Sets the query text without reporting the change to the presenter
    private fun setQuerySilent(query: String) {
        // The text listener fires during setText, so the flag must be set before that call and
        // cleared after it.
        ignoreChanges = true
        queryInput.setText(query)
        ignoreChanges = false
    }

    override fun renderState(state: MayOfflineOrLoading<SearchScreen.State>) {
        // Loading and Offline states yield null content here.
        val content = (state as? MayOfflineOrLoading.Content)?.content
        lastContent = content
        loadingIndicator.visible = state is MayOfflineOrLoading.Loading
        offlineLabel.visible = state is MayOfflineOrLoading.Offline
        // Shown only for Content with no segments and a non-blank resultForQuery, so an empty
        // result for a blank query shows no label.
        emptyLabel.visible = content?.segments?.isEmpty() == true && content.resultForQuery.isNotBlank()
        updateList()
    }

    private fun updateList() {
        // The header is always the first item, even while loading or offline.
        adapter.showItems(listOf<Any?>(header) + (lastContent?.segments ?: emptyList<Any>()))
    }

    fun onRequestPermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        speechRecognitionHelper.onRequestPermissionResult(requestCode, permissions, grantResults)
    }

    /**
     * Back handling is left entirely to the speech helper, and its answer is passed back to the
     * caller.
     */
    fun handleBackPressed(): Boolean {
        return speechRecognitionHelper.handleBackPressed()
    }

    fun handleSearchRequested() {
        // Focus moves first, then the helper starts listening or requests the permission it needs.
        focusOnRelevantSearchInput()
        speechRecognitionHelper.startRecognitionOrAskPermission()
    }
}
