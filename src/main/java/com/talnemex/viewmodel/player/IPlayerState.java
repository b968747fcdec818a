/*
 * Observable view of the player state, with one bindable flag for each of buffering, preparing,
 * prepared, paused, playing and idle.
 */
package com.talnemex.viewmodel.player;

import androidx.databinding.Bindable;
import androidx.databinding.Observable;

public interface IPlayerState extends Observable {

    @Bindable
    public boolean isBuffering();


    @Bindable
    public boolean isPreparing();


    @Bindable
    public boolean isPrepared();


    @Bindable
    public boolean isPaused();


    @Bindable
    public boolean isPlaying();

    @Bindable
    public boolean isIdle();

}
