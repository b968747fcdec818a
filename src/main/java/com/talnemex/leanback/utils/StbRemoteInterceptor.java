/*
 * Lazily created singleton that rewrites remote-control key releases. When a key held with right
 * Ctrl goes up while the container holds a GuidedStepFragment, it injects a substitute vertical
 * arrow key through Instrumentation on a background thread and reports the event as consumed.
 * dispatchOnActivityCreated must run first, because it resets the selection flags and creates and
 * starts the Instrumentation used for injection.
 */
package com.talnemex.leanback.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.Instrumentation;
import androidx.leanback.app.GuidedStepFragment;
import android.view.KeyEvent;

import com.talnemex.app.TvApplication;
import com.talnemex.leanback.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StbRemoteInterceptor
{
	private boolean isFirstElementSelected;
	private boolean isLastElementSelected;
	private Instrumentation inst;
	/**
	 * A single worker thread, so injected keys are sent in submission order.
	 */
	private ExecutorService service = Executors.newSingleThreadExecutor();
	private static StbRemoteInterceptor instance;

	private StbRemoteInterceptor()
	{
	}

	public static StbRemoteInterceptor getInstance()
	{
		if(instance == null)
		{
			instance = new StbRemoteInterceptor();
		}
		return instance;
	}

	public void dispatchOnActivityCreated()
	{
		isFirstElementSelected = false;
		isLastElementSelected = false;

		if(inst == null)
		{
			inst = new Instrumentation();
			inst.start();
		}
	}

	public void setElementSelected(boolean isFirstElementSelected, boolean isLastElementSelected)
	{
		this.isFirstElementSelected = isFirstElementSelected;
		this.isLastElementSelected = isLastElementSelected;
	}

	public boolean dispatchKeyEvent(KeyEvent event, Activity activity)
	{
		return handleWheel(event, activity);
	}

	private boolean handleWheel(KeyEvent event, Activity activity)
	{
		final int keyCode = event.getKeyCode();

		// Only the release of a key held with right Ctrl is intercepted; every other event returns
		// false and is left to normal dispatch.
		if(event.hasModifiers(KeyEvent.META_CTRL_RIGHT_ON) && event.getAction()==KeyEvent.ACTION_UP)
		{
			final Fragment currentFragment = activity.getFragmentManager().findFragmentById(R.id.container);

			TvApplication.getInstance().isRtl();
			// DPAD_RIGHT maps to DOWN and any other key code maps to UP; for example, right-Ctrl
			// plus DPAD_LEFT in a guided step becomes an injected DPAD_UP.
			final boolean isHorizontal = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;

			boolean shouldInject = false;
			int substituteKeyCode = keyCode;

			if(currentFragment instanceof GuidedStepFragment)
			{
				substituteKeyCode = getVerticalKeyCode(isHorizontal);
				shouldInject = true;
			}

			if(shouldInject)
			{
				final int instCode = substituteKeyCode;
				// Instrumentation key injection must not run on the main thread
				service.submit(new Runnable()
				{
					@Override
					public void run()
					{
						inst.sendKeyDownUpSync(instCode);
					}
				});
				return true;
			}
		}
		return false;
	}


	/**
	 * Turns horizontal presses into vertical ones at the edges, using the flags from
	 * setElementSelected. Horizontal at the last item (first in RTL) gives DOWN; vertical at the
	 * first item (last in RTL) gives UP. Otherwise the result is RIGHT or LEFT.
	 */
	private int getKeyCodeInDetailsAndSearch(boolean isRtl, boolean isHorizontal)
	{
		int substituteKeyCode;
		if(isHorizontal)
		{
			if((isLastElementSelected && !isRtl) || (isFirstElementSelected && isRtl))
			{
				substituteKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
			}
			else
			{
				substituteKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
			}
		}
		else
		{
			if((isFirstElementSelected && !isRtl) || (isLastElementSelected && isRtl))
			{
				substituteKeyCode = KeyEvent.KEYCODE_DPAD_UP;
			}
			else
			{
				substituteKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
			}
		}
		return substituteKeyCode;
	}

	private int getVerticalKeyCode(boolean isHorizontal)
	{
		int substituteKeyCode;
		if(isHorizontal)
		{
			substituteKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
		}
		else
		{
			substituteKeyCode = KeyEvent.KEYCODE_DPAD_UP;
		}
		return substituteKeyCode;
	}
}
