/*
 * Guided-step fragment configured from a GuidedStep. apply copies the step's actions, texts, icon,
 * listener and optional layout into fields that the leanback callbacks read later. Action clicks,
 * including sub-action clicks, go to the step's listener. The guidance uses the copied title,
 * message and icon, and its layout is replaced when a nonzero custom layout id was given.
 */
package com.talnemex.leanback.fragment.core;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.leanback.widget.GuidedActionsStylistExtended;

import com.talnemex.leanback.utils.guided.GuidedStep;
import com.talnemex.leanback.utils.guided.OnGuidedActionClickListener;

import java.util.List;

public class GuidedStepFragmentSimple extends GuidedStepFragment
{
	private List<GuidedAction> actions;
	private String title;
	private String message;
	private OnGuidedActionClickListener onActionClickListener;
	private Drawable icon;
	private int customGuidanceLayout;

	/**
	 * Factory for the usual path; apply must run before the fragment is created, since onCreate
	 * and onCreateGuidance read the copied fields.
	 */
	public static GuidedStepFragmentSimple newInstance(@NonNull GuidedStep step)
	{
		GuidedStepFragmentSimple fragmentSimple = new GuidedStepFragmentSimple();
		fragmentSimple.apply(step);
		return fragmentSimple;
	}

	public void apply(@NonNull GuidedStep step)
	{
		actions = step.getActions();
		title = step.getTitle();
		message = step.getMessage();
		onActionClickListener = step.getClickListener();
		icon = step.getDrawable();
		customGuidanceLayout = step.getCustomGuidanceLayout();
	}

	@Override
	public void onGuidedActionClicked(GuidedAction action)
	{
		if(onActionClickListener != null)
		{
			onActionClickListener.onGuidedActionClick(action);
		}
	}

	@Override
	public boolean onSubGuidedActionClicked(GuidedAction action)
	{
		// The base result is returned unchanged, and the listener is also notified, so sub-actions
		// reach the same listener as top-level ones.
		final boolean b = super.onSubGuidedActionClicked(action);
		onGuidedActionClicked(action);
		return b;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A step restored by the system has no actions of its own; it keeps the base's list.
		if(actions != null)
		{
			setActions(actions);
		}
	}

	@Override
	public GuidanceStylist onCreateGuidanceStylist()
	{
		return new GuidanceStylist(){
			@Override
			public int onProvideLayoutId()
			{
				// Zero means no custom layout was set, so the default guidance layout is kept.
				if(customGuidanceLayout == 0)
				{
					return super.onProvideLayoutId();
				}
				return customGuidanceLayout;
			}
		};
	}

	@Override
	public GuidedActionsStylist onCreateActionsStylist()
	{
		return new GuidedActionsStylistExtended(null);
	}

	@NonNull
	@Override
	public GuidanceStylist.Guidance onCreateGuidance(Bundle bundle)
	{
		return new GuidanceStylist.Guidance(title, message, null, icon);
	}
}
