/*
 * Trampoline activity that shows no UI of its own. On creation it passes the page key from its
 * intent extra, together with all the intent extras, to the shared PageManager and then finishes
 * at once.
 */
package com.talnemex.leanback.activity;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.talnemex.pagemanager.PageManager;

public class RecommendationLauncherActivity extends Activity{

    public static final String ACTION_EXTRA = "RecommendationLauncherActivity.ACTION_EXTRA";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PageManager.getInstance().showPage(
                this,
                getIntent().getStringExtra(ACTION_EXTRA),
                getIntent().getExtras()
        );

        finish();
    }

}
