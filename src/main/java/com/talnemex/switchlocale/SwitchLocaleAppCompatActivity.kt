package com.talnemex.switchlocale

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

/**
 * Activity which applies the user selected locale to its base context.
 */
open class SwitchLocaleAppCompatActivity : AppCompatActivity() {

    /**
     * Runs before onCreate, so every resource lookup in this activity uses the saved locale.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleSwitchHelper.wrapContextWithLocaleIfNeeded(newBase))
    }
}
