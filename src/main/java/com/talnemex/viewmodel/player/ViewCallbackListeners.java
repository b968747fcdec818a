/*
 * Exposes ready-made view listeners for the player screen, each delegating to the one
 * PlayerController passed to the constructor. Click listeners for pause, stop and resume call the
 * controller directly, and another switches the playback settings presenter to automatic
 * selection. The touch listener and the system UI visibility listener are built in the constructor
 * around the same controller.
 */
package com.talnemex.viewmodel.player;

import android.view.View;

import com.talnemex.utils.DefaultSystemUiVisibilityChangeHandler;
import com.talnemex.utils.PlayerTouchListener;
import com.talnemex.viewmodel.BaseViewModel;
import com.talnemex.viewmodel.ViewModelContextDeprecated;

public class ViewCallbackListeners extends BaseViewModel {
    private final PlayerController mPlayerController;

    public final View.OnClickListener onPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPlayerController.pause();
        }
    };
    public final View.OnClickListener onSwitchToAutoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reaches the presenter through the controller's playback settings on every click, so
            // it uses whichever settings object the controller holds at that moment.
            mPlayerController.getPlaybackSettings().getPresenter().selectAuto();
        }
    };

    public final View.OnTouchListener playerViewTouchListener;

    public final View.OnClickListener onStopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPlayerController.stop();
        }
    };

    public final View.OnClickListener onResumeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPlayerController.resume();
        }
    };

    public final View.OnSystemUiVisibilityChangeListener onSystemUiVisibilityChanged;

    /**
     * The touch and system UI listeners are created here rather than inline because they need the
     * constructor's context and controller.
     */
    public ViewCallbackListeners(ViewModelContextDeprecated context, PlayerController playerController) {
        mPlayerController = playerController;
        playerViewTouchListener = new PlayerTouchListener(playerController, context.getViewContext());
        onSystemUiVisibilityChanged = new DefaultSystemUiVisibilityChangeHandler(new OnSystemUiChangeCallback(playerController));
    }

}
