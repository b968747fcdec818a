/*
 * Builds the page's view by inflating one text row per subpage into a vertical container. Each row
 * opens its subpage through a RouterImpl made once per view creation. The page is read lazily from
 * the arguments, so a missing or wrong-typed argument gives no title and no rows. The fragment has
 * no toolbar of its own and reports each resume to its host when the host is a
 * PageContainerActivity.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.talnemex.activity.PageContainerActivity
import com.talnemex.fragment.IPageFragment
import com.talnemex.smartphone.R
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.RouterImpl

/**
 * A navigation page (the "item" argument): the list of its subpages, each opening its own page.
 */
class NavigationPageFragment : Fragment(), IPageFragment {
    /**
     * The as? cast turns a missing or differently typed argument into null instead of throwing;
     * the value is read on first use and then kept.
     */
    private val page by lazy { arguments?.getSerializable("item") as? PageItem.Navigation }

    override fun getToolbar(): Toolbar? = null

    override fun getTitle(): String? = page?.info?.name

    override fun isBackButtonVisible() = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_navigation_page, container, false)
        val list = root.findViewById<LinearLayout>(R.id.subpages)
        // One router serves every row; requireActivity throws when no activity is attached.
        val router = RouterImpl(requireActivity())
        page?.subpages.orEmpty().forEach { subpage ->
            val row = inflater.inflate(R.layout.item_navigation_subpage, list, false) as TextView
            row.text = subpage.info.name
            row.setOnClickListener { router.showPage(subpage) }
            list.addView(row)
        }
        return root
    }

    override fun onResume() {
        // Hosts other than PageContainerActivity get no call.
        super.onResume()
        (activity as? PageContainerActivity)?.onPageResumed(this)
    }
}
