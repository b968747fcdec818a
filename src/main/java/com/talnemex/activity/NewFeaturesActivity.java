/*
 * Shows the new-features layout. When its fragment reports through NewFeaturesCallback that the
 * features were shown, it hands off to MainPageLaunchHelper to launch the main page.
 */
package com.talnemex.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.talnemex.fragment.NewFeaturesFragment;
import com.talnemex.smartphone.R;
import com.talnemex.v3.utils.MainPageLaunchHelper;

public class NewFeaturesActivity extends BaseToolbarActivity implements NewFeaturesFragment.NewFeaturesCallback {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_features_fragment);
    }

    @Override
    public void onFeaturesShown() {
        MainPageLaunchHelper.INSTANCE.launchMainPage(this);
    }
}
