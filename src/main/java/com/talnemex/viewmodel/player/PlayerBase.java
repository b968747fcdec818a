/*
 * Abstract base for player implementations. It holds a PlayerState, exposed as IPlayerState, and
 * the owning PlayerController, and it declares the playback operations that subclasses supply:
 * seek, play, resume, pause, position, duration, release and connection status. The lifecycle
 * hooks are empty but marked CallSuper, so overriding subclasses must call them.
 */
package com.talnemex.viewmodel.player;

import androidx.annotation.CallSuper;
import androidx.databinding.Bindable;

import com.talnemex.viewmodel.ContextDependentViewModel;
import com.talnemex.viewmodel.ViewModelContextDeprecated;

public abstract class PlayerBase extends ContextDependentViewModel implements ContextDependentViewModel.LifecycleDependent {
    /**
     * Final and created here, so getState returns the same instance for the player's whole life.
     */
    protected final PlayerState mPlayerState = new PlayerState();
    protected final PlayerController mPlayerController;

    public PlayerBase(ViewModelContextDeprecated context, PlayerController playerController) {
        super(context);
        mPlayerController = playerController;
    }

    public IPlayerState getState() {
        return mPlayerState;
    }

    public abstract String getContentId();

    @Bindable
    public String getPlayerName() {
        // Empty name by default for players that do not provide one.
        return "";
    }

    public abstract boolean seekTo(int position);

    public abstract void play();

    public abstract void resume();

    public abstract void pause();

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public int getBufferingTime() {
        // Default of 0 for players that do not report buffering time.
        return 0;
    }

    @CallSuper
    @Override
    public void onResume() {
    }

    @CallSuper
    @Override
    public void onPause() {
    }

    /**
     * Full release of player
     */
    public abstract void release();


    /**
     * Marks that released is called by user
     */
    public abstract void releaseByUser();

    /**
     * @return must return actual connection status
     */
    public abstract boolean isConnected();


    public abstract boolean isRemote();

    protected int getStartPlaybackPosition() {
        // Live content always starts at 0. Other content resumes from the timeline's last played
        // position, which PlayerContentWrapper sets from the stream offset when a stream loads.
        return mPlayerController.getContent().isLive() ? 0 : mPlayerController.getVideoTimeline().getLastPlayedPosition();
    }
}
