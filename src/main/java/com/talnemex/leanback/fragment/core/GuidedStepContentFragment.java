package com.talnemex.leanback.fragment.core;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.talnemex.leanback.activity.MvpGuidedStepActivity;
import com.talnemex.leanback.utils.guided.Guidance;

import java.util.ArrayList;
import java.util.List;

/**
 * The root step of an MvpGuidedStepActivity: shows the actions and guidance the activity's view
 * sets at any time, and hands clicks and focus changes back to the activity.
 */
public class GuidedStepContentFragment extends GuidedStepFragment
{
	/**
	 * Kept so that a list set before onCreate is not replaced by the empty one the base class
	 * builds there.
	 */
	private final List<GuidedAction> actions = new ArrayList<>();
	private Guidance guidance;

	/**
	 * Null entries are dropped.
	 */
	public void updateActions(List<GuidedAction> newActions)
	{
		actions.clear();
		for (GuidedAction action : newActions)
		{
			if (action != null)
			{
				actions.add(action);
			}
		}
		setActions(new ArrayList<>(actions));
	}

	/**
	 * Stored for a view created later, and written into the guidance views already shown.
	 */
	public void updateGuidance(Guidance guidance)
	{
		this.guidance = guidance;
		GuidanceStylist stylist = getGuidanceStylist();
		if (stylist != null && stylist.getTitleView() != null)
		{
			stylist.getTitleView().setText(guidance.getTitle());
			stylist.getDescriptionView().setText(guidance.getDescription());
			stylist.getBreadcrumbView().setText(guidance.getBreadcrumb());
			stylist.getIconView().setImageDrawable(guidance.getIcon());
		}
	}

	@Override
	public void onCreateActions(@NonNull List<GuidedAction> list, Bundle savedInstanceState)
	{
		list.addAll(actions);
	}

	@NonNull
	@Override
	public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState)
	{
		if (guidance == null)
		{
			return new GuidanceStylist.Guidance(null, null, null, null);
		}
		CharSequence description = guidance.getDescription();
		return new GuidanceStylist.Guidance(guidance.getTitle(), description == null ? null : description.toString(),
				guidance.getBreadcrumb(), guidance.getIcon());
	}

	@Override
	public void onGuidedActionClicked(GuidedAction action)
	{
		if (getActivity() instanceof MvpGuidedStepActivity)
		{
			((MvpGuidedStepActivity<?, ?>) getActivity()).onContentGuidedActionClicked(action);
		}
	}

	@Override
	public void onGuidedActionFocused(GuidedAction action)
	{
		super.onGuidedActionFocused(action);
		if (getActivity() instanceof MvpGuidedStepActivity)
		{
			((MvpGuidedStepActivity<?, ?>) getActivity()).onGuidedActionFocused(action);
		}
	}
}
