/*
 * Hosts a single fragment in its container, built by the fragment page registry from the launching
 * intent's action and extras.
 */
package com.talnemex.leanback.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.talnemex.leanback.R;
import com.talnemex.pagemanager.FragmentPageRegistry;

public class SingleFragmentActivity extends LeanbackActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_fragment);
		// After a configuration change or a restore, the fragment manager already holds the
		// fragment, so a new one is created only on first launch.
		if(getFragmentManager().findFragmentById(R.id.container) == null)
		{
			final String intentAction = getIntent().getAction();
			final Bundle extras = getIntent().getExtras();
			final Fragment fragment = FragmentPageRegistry.getInstance().createFragment(intentAction, extras);
			getFragmentManager().beginTransaction()
				.replace(R.id.container, fragment)
				.commit();
		}
	}
}
