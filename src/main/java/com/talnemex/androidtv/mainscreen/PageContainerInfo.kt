/*
 * Groups a page container view with the fragment manager and the factory that builds each page's
 * fragment.
 */
package com.talnemex.androidtv.mainscreen

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import android.view.View

class PageContainerInfo<TPage>(
        val view: View,
        val fragmentManager: FragmentManager,
        val fragmentFactory: (TPage) -> Fragment)
