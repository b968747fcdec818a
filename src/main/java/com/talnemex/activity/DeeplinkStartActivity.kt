/*
 * Forwards a VIEW intent's data URI and extras to the deeplink router and closes at once, with
 * finish() called before the launch; intents with any other action are dropped.
 */
package com.talnemex.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.talnemex.deeplink.Deeplink
import com.talnemex.v3.navigation.RouterImpl

class DeeplinkStartActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
        if (TextUtils.equals(intent.action, Intent.ACTION_VIEW))
            Deeplink.launch(intent.data, intent.extras, RouterImpl(this))
    }
}
