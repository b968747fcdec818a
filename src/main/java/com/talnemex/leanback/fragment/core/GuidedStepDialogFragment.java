/*
 * A factory copies the Dialog's texts into the fragment arguments, and the guidance and action
 * callbacks read them back from there, so the step can be rebuilt from its arguments alone. The
 * answer flows through one AsyncSubject: whichever of a click or onDestroy comes first settles it,
 * and complete() ignores every later call.
 */
package com.talnemex.leanback.fragment.core;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.talnemex.leanback.activity.MvpGuidedStepActivity;
import com.talnemex.leanback.utils.guided.Dialog;

import java.util.List;

import rx.Single;
import rx.subjects.AsyncSubject;

/**
 * A confirmation step over a guided screen: the dialog's title and message with a positive and a
 * negative action. observe() emits true for the positive action and false for the negative one
 * or when the step goes away unanswered; a click then closes the step through the activity.
 */
public class GuidedStepDialogFragment extends GuidedStepFragment
{
	/**
	 * The click handler compares against the positive id only, so any action whose id is not 1
	 * counts as a negative answer.
	 */
	private static final long ACTION_ID_POSITIVE = 1;
	private static final long ACTION_ID_NEGATIVE = 2;

	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_POSITIVE = "positive";
	private static final String ARG_NEGATIVE = "negative";

	private Dialog dialog;
	/**
	 * An AsyncSubject emits its last value only once it has completed, so a subscriber of
	 * observe() gets nothing until complete() runs, and one that subscribes later still receives
	 * the stored answer.
	 */
	private final AsyncSubject<Boolean> result = AsyncSubject.create();

	public static GuidedStepDialogFragment create(@NonNull Dialog dialog)
	{
		GuidedStepDialogFragment fragment = new GuidedStepDialogFragment();
		fragment.dialog = dialog;
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, dialog.getTitle());
		args.putString(ARG_MESSAGE, dialog.getMessage());
		args.putString(ARG_POSITIVE, dialog.getPositiveText());
		args.putString(ARG_NEGATIVE, dialog.getNegativeText());
		fragment.setArguments(args);
		return fragment;
	}

	public Single<Boolean> observe()
	{
		return result.toSingle();
	}

	@NonNull
	@Override
	public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		return new GuidanceStylist.Guidance(args.getString(ARG_TITLE), args.getString(ARG_MESSAGE), null, null);
	}

	@Override
	public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState)
	{
		String positive = getArguments().getString(ARG_POSITIVE);
		String negative = getArguments().getString(ARG_NEGATIVE);
		// Null texts fall back to the platform's OK and Cancel strings, and the positive action is
		// added first, so it comes first in the list.
		actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_ID_POSITIVE)
				.title(positive != null ? positive : getString(android.R.string.ok)).build());
		actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_ID_NEGATIVE)
				.title(negative != null ? negative : getString(android.R.string.cancel)).build());
	}

	@Override
	public void onGuidedActionClicked(GuidedAction action)
	{
		// The answer is settled before the activity is told, so subscribers already have it when
		// the step is closed, and the onDestroy that follows finds the subject completed.
		complete(action.getId() == ACTION_ID_POSITIVE);
		if (getActivity() instanceof MvpGuidedStepActivity)
		{
			((MvpGuidedStepActivity<?, ?>) getActivity()).onDialogCompleted();
		}
	}

	@Override
	public void onDestroy()
	{
		complete(false);
		super.onDestroy();
	}

	private void complete(boolean positive)
	{
		// Keeps the first answer: after a click, the onDestroy call finds the subject completed
		// and adds nothing.
		if (!result.hasCompleted())
		{
			result.onNext(positive);
			result.onCompleted();
		}
	}
}
