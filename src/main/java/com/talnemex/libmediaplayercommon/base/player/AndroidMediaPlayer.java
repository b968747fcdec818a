/*
 * Adapts one platform MediaPlayer, created with the wrapper, to IMediaPlayer. Most calls are
 * forwarded unchanged. Listener setters wrap the app's listener so each callback names this
 * wrapper instead of the platform player. The buffering callback also records the percentage that
 * getBufferPercentage reports. Bandwidth, statistics, licence server and surface-view features do
 * nothing or return fixed values here.
 */
package com.talnemex.libmediaplayercommon.base.player;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileDescriptor;
import java.io.IOException;

/** IMediaPlayer over Android's MediaPlayer; callbacks name this wrapper as their source. */
public class AndroidMediaPlayer implements IMediaPlayer {
    private final MediaPlayer mPlayer = new MediaPlayer();
    /**
     * Changed only inside the callback installed by setOnBufferingUpdateListener, so it stays 0
     * until that setter has run and buffering has been reported.
     */
    private int mBufferPercentage;

    @Override
    public void setLanguage(String language) {
        // A null or empty language keeps the current audio track.
        if (TextUtils.isEmpty(language)) {
            return;
        }
        final MediaPlayer.TrackInfo[] tracks = mPlayer.getTrackInfo();
        // The first audio track whose language matches, ignoring case, is selected by its index in
        // getTrackInfo. With no match, nothing changes.
        for (int i = 0; i < tracks.length; i++) {
            if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO
                    && language.equalsIgnoreCase(tracks[i].getLanguage())) {
                mPlayer.selectTrack(i);
                return;
            }
        }
    }

    /** Subtitles are not rendered by this player, so only the audio language is applied. */
    @Override
    public void setLanguage(String audioLanguage, String subtitleLanguage) {
        setLanguage(audioLanguage);
    }

    /** Android's MediaPlayer picks the bandwidth itself. */
    @Override
    public void selectBandwidth(int audioIndex, int videoIndex) {
    }

    @Override
    public PlayerTrackInfo[] getTracks() throws IllegalStateException {
        final MediaPlayer.TrackInfo[] tracks = mPlayer.getTrackInfo();
        final PlayerTrackInfo[] result = new PlayerTrackInfo[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            final int type = tracks[i].getTrackType();
            // A track counts as selected when getSelectedTrack for its type equals i. Every entry
            // gets the language twice, the current video size, zeros for the other numbers, and i
            // as its index.
            result[i] = new PlayerTrackInfo(type, mPlayer.getSelectedTrack(type) == i, 0, tracks[i].getLanguage(),
                    tracks[i].getLanguage(), mPlayer.getVideoWidth(), mPlayer.getVideoHeight(), 0, i);
        }
        return result;
    }

    @Override
    public void release() {
        // mPlayer is final and made once, so after release this wrapper cannot play again and a
        // new one is needed.
        mPlayer.release();
    }

    @Override
    public void reset() {
        mPlayer.reset();
    }

    @Override
    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    @Override
    public boolean canPause() {
        // The platform reports a duration of -1 when none is known, such as for live content.
        // Pausing and seeking are then refused.
        return mPlayer.getDuration() != -1;
    }

    @Override
    public boolean canSeekBackward() {
        return mPlayer.getDuration() != -1;
    }

    @Override
    public boolean canSeekForward() {
        return mPlayer.getDuration() != -1;
    }

    @Override
    public int getAudioSessionId() {
        return mPlayer.getAudioSessionId();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mPlayer.prepareAsync();
    }

    @Override
    public void pause() throws IllegalStateException {
        mPlayer.pause();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        mPlayer.seekTo(msec);
    }

    @Override
    public void start() throws IllegalStateException {
        mPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mPlayer.stop();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setDataSource(StreamSource source) throws IllegalStateException, IOException {
        // Only the source's URI reaches the platform player.
        mPlayer.setDataSource(source.getUri());
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IllegalStateException, IOException {
        mPlayer.setDataSource(fd);
    }

    @Override
    public void prepare() throws IllegalStateException, IOException {
        mPlayer.prepare();
    }

    @Override
    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        mPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void setVideoScalingMode(int mode) {
        mPlayer.setVideoScalingMode(mode);
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        // Passing this instead of mp lets listeners see the IMediaPlayer. A null listener clears
        // the platform listener.
        mPlayer.setOnVideoSizeChangedListener(listener == null ? null
                : (mp, width, height) -> listener.onVideoSizeChanged(this, width, height));
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(this));
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mPlayer.setOnSeekCompleteListener(listener == null ? null : mp -> listener.onSeekComplete(this));
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        // Unlike the other setters, a callback is installed even for a null listener, so
        // mBufferPercentage keeps updating.
        mPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            mBufferPercentage = percent;
            if (listener != null) {
                listener.onBufferingUpdate(this, percent);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        // The listener's return value goes straight back to the platform player as its handled
        // flag.
        mPlayer.setOnErrorListener(listener == null ? null : (mp, what, extra) -> listener.onError(this, what, extra));
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        mPlayer.setOnInfoListener(listener == null ? null : (mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    @Override
    public void setOnTimedTextListener(final OnTimedTextListener listener) {
        // The platform's TimedText object is reduced to its string, and a null object arrives as
        // null text.
        mPlayer.setOnTimedTextListener(listener == null ? null
                : (mp, text) -> listener.onTimedText(this, text == null ? null : text.getText()));
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mPlayer.setDisplay(sh);
    }

    @Override
    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    /** Android's MediaPlayer draws only through setDisplay or setSurface. */
    @Override
    public boolean setSurfaceView(SurfaceView surfaceView) {
        return false;
    }

    @Override
    public int getPlayerType() {
        return 0;
    }

    /** Android's MediaPlayer keeps no statistics. */
    @Override
    public void setStatistic(boolean enable) {
    }

    /** DRM licences are not handled by Android's MediaPlayer here. */
    @Override
    public void setLicenceServer(String url) {
    }

    @Override
    public String[] getStatistic() {
        // An empty array instead of null lets callers iterate without a check.
        return new String[0];
    }
}
