package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.FaqPlatforms

/**
 * The platform tabs are fixed and each tab loads its own questions, so there is nothing to load
 * here.
 */
class FaqPlatformsPresenter : MvpPresenter<FaqPlatforms.View>(), FaqPlatforms.Presenter
