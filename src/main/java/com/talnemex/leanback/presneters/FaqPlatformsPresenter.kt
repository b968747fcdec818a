/*
 * Presenter for the FAQ platforms view. It adds nothing to MvpPresenter.
 */
package com.talnemex.leanback.presneters

import com.talnemex.leanback.contracts.FaqPlatforms
import com.talnemex.mvp.MvpPresenter

class FaqPlatformsPresenter : MvpPresenter<FaqPlatforms.View>(), FaqPlatforms.Presenter
