/*
 * A facade over a replaceable IMediaPlayer. setDataSource(StreamSource) releases any old player,
 * creates a new one through createNewPlayer, makes this object every callback of the new player
 * and reattaches the remembered display or surface; it then passes the source on, and prepareAsync
 * and start follow. Calls that need a player go through impl, which throws IllegalStateException
 * while there is none. Most query methods instead return a default value. Events from the inner
 * player reach the single listener of each kind, with this object as the source. Lifecycle events
 * also go to every added IMediaPlayerEventsListener. The Async methods post work to the main
 * looper, and release removes any work still pending.
 */
package com.talnemex.libmediaplayercommon.base.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's player: plays a StreamSource through an IMediaPlayer it creates (Android's
 * MediaPlayer here; subclasses pick other players in createNewPlayer), keeps the surface and
 * listeners across player changes and reports playback events to the added events listeners.
 * Callbacks name this object as their source.
 */
public class TalneMexMediaPlayer implements IMediaPlayer, IMediaPlayerSettings, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnTimedTextListener {

    /**
     * DRM codes: StreamSource.setDrmType(String) stores one of these four values.
     */
    public static final int MEDIA_PLAYER_DRM_TYPE_UNKNOWN = 0;
    public static final int MEDIA_PLAYER_DRM_TYPE_VERIMATRIX = 1;
    public static final int MEDIA_PLAYER_DRM_TYPE_WIDEVINE = 2;
    public static final int MEDIA_PLAYER_DRM_TYPE_SPBTVCAS = 3;

    /** Audio postprocessing state of this player. */
    public class Info extends IMediaPlayerSettings.Info {
    }

    /** Passes each event to every added listener. */
    protected static class EventsListeners implements IMediaPlayerEventsListener {
        /**
         * Copy-on-write, so a listener may add another listener while an event is being passed
         * along.
         */
        private final List<IMediaPlayerEventsListener> mList = new CopyOnWriteArrayList<>();

        @Override
        public void onSetDataSource(String uri, int seekPositionMs) {
            for (IMediaPlayerEventsListener l : mList) l.onSetDataSource(uri, seekPositionMs);
        }

        @Override
        public void onPrepared() {
            for (IMediaPlayerEventsListener l : mList) l.onPrepared();
        }

        @Override
        public void onStart() {
            for (IMediaPlayerEventsListener l : mList) l.onStart();
        }

        @Override
        public void onPause() {
            for (IMediaPlayerEventsListener l : mList) l.onPause();
        }

        @Override
        public void onRelease() {
            for (IMediaPlayerEventsListener l : mList) l.onRelease();
        }
    }

    /** Protocols this player plays. */
    protected final List<IMediaPlayer.Stream> mSupportedProtocols = new ArrayList<>();
    protected final EventsListeners mListeners = new EventsListeners();
    protected StreamSource mStreamSource;
    protected IMediaPlayer mPlayerImpl;
    /** Last known playback position, ms. */
    protected int mPlaybackPosition;
    /** When set, video size changes reach the listener through it. */
    protected DelayedActionController mVideoSizeChanged;

    /**
     * With no player, isPlaying is false and the null check stops start, which would otherwise
     * throw through impl. In that case the toggle does nothing.
     */
    protected final Runnable mStartPauseWorker = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                pause();
            } else if (mPlayerImpl != null) {
                start();
            }
        }
    };
    protected final Runnable mPauseWorker = new Runnable() {
        @Override
        public void run() {
            // The player may be gone by the time this runs. The check keeps the posted work from
            // throwing IllegalStateException from impl.
            if (mPlayerImpl != null) {
                pause();
            }
        }
    };
    protected final Runnable mResumeWorker = new Runnable() {
        @Override
        public void run() {
            if (mPlayerImpl != null) {
                start();
            }
        }
    };

    /**
     * Bound to the main looper, so the posted workers run on the main thread whatever thread
     * posted them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True only from onPrepared until the next prepareAsync, stop, reset, error, release or new
     * data source.
     */
    private boolean mPrepared;
    /**
     * At most one of mDisplay and mSurface is non-null, because setDisplay and setSurface each
     * clear the other. They are kept so that preparePlayer can give them to the next player.
     */
    private SurfaceHolder mDisplay;
    private Surface mSurface;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnTimedTextListener mOnTimedTextListener;

    public TalneMexMediaPlayer() {
        // Android's MediaPlayer plays HLS without DRM
        mSupportedProtocols.add(new IMediaPlayer.Stream(IMediaPlayer.StreamType.STREAM_TYPE_HLS, IMediaPlayer.DRMType.DRM_TYPE_NONE));
    }

    public void addMediaPlayerEventsListener(IMediaPlayerEventsListener listener) {
        if (listener != null) {
            mListeners.mList.add(listener);
        }
    }

    /** Only the native player reports QOS; this one has nothing to report. */
    public void setOnQOSListener(PlayerQOS.IMediaPlayerQOSListener listener) {
    }

    /** Creates a new player and gives it the source; prepareAsync follows. */
    public void setDataSource(StreamSource source) throws IllegalStateException, IOException {
        if (source == null) {
            // Thrown before anything is touched, so a null source leaves the current player
            // running.
            throw new IllegalArgumentException();
        }
        // The old player is released before the new one is created, so two players never exist at
        // once; this also clears mPrepared.
        releaseImpl();
        mStreamSource = source;
        // Seeds the position from the source, so getCurrentPosition has a value before the new
        // player reports one.
        mPlaybackPosition = source.getSeekPositionMs();
        // If creation throws, mPlayerImpl stays null while mStreamSource already holds the new
        // source.
        mPlayerImpl = createNewPlayer(source);
        setDataSource();
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IllegalStateException, IOException {
        impl().setDataSource(fd);
    }

    /** Creates the player for the source: Android's MediaPlayer. */
    protected IMediaPlayer createNewPlayer(StreamSource streamSource) throws IOException, IllegalStateException {
        final IMediaPlayer player = new AndroidMediaPlayer();
        // Callbacks and the display are attached before setDataSource hands over the source, so
        // early events from the player are not lost.
        preparePlayer(player);
        return player;
    }

    /** Attaches this object's callbacks and the current display to a new player. */
    protected void preparePlayer(IMediaPlayer player) {
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnTimedTextListener(this);
        // Only one of the two can be set, so the player gets either the holder or the surface,
        // never both.
        if (mDisplay != null) {
            player.setDisplay(mDisplay);
        } else if (mSurface != null) {
            player.setSurface(mSurface);
        }
        player.setScreenOnWhilePlaying(true);
    }

    /** Gives mStreamSource to the current player. */
    protected void setDataSource() throws IOException {
        // Events listeners are told even when there is no player. The start position comes from
        // the source itself, not from mPlaybackPosition.
        mListeners.onSetDataSource(getStreamUri(), mStreamSource.getSeekPositionMs());
        if (mPlayerImpl != null) {
            // The caller must have set mStreamSource first, since getSeekPositionMs above is
            // called on it without a null check.
            mPlayerImpl.setDataSource(mStreamSource);
        }
    }

    protected String getStreamUri() {
        return mStreamSource == null ? null : mStreamSource.getUri();
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    @Override
    public void prepareAsync() throws IllegalStateException, IOException {
        // Cleared before the call, so a true left over from an earlier preparation is not seen.
        // onPrepared sets it again.
        mPrepared = false;
        impl().prepareAsync();
    }

    @Override
    public void prepare() throws IllegalStateException, IOException {
        impl().prepare();
        // The blocking prepare returns only once preparation is done, so the prepared event is
        // sent here for this player.
        onPrepared(mPlayerImpl);
    }

    @Override
    public void start() throws IllegalStateException {
        impl().start();
        // The events listeners are told only after the inner call succeeds. If start throws, no
        // onStart is sent. pause follows the same order.
        mListeners.onStart();
    }

    @Override
    public void pause() throws IllegalStateException {
        impl().pause();
        mListeners.onPause();
    }

    /** Starts a paused player, pauses a playing one, later on the main thread. */
    public void startPauseAsync() {
        // The decision between pause and start is made when the posted work runs, not when this
        // method is called.
        mHandler.post(mStartPauseWorker);
    }

    public void pauseAsync() {
        mHandler.post(mPauseWorker);
    }

    public void resumeAsync() {
        mHandler.post(mResumeWorker);
    }

    public void seekToAsync(final int msec) {
        // msec is captured now, while the null check runs later on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerImpl != null) {
                    seekTo(msec);
                }
            }
        });
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        impl().seekTo(msec);
        // Stored so that getCurrentPosition returns the seek target while the player still reports
        // a negative position.
        mPlaybackPosition = msec;
    }

    @Override
    public void stop() throws IllegalStateException {
        mPrepared = false;
        impl().stop();
    }

    @Override
    public void reset() {
        mPrepared = false;
        if (mPlayerImpl != null) {
            mPlayerImpl.reset();
        }
    }

    @Override
    public void release() {
        // A null token removes every callback and message this handler posted, so queued toggles
        // or seeks do not run after release.
        mHandler.removeCallbacksAndMessages(null);
        if (mVideoSizeChanged != null) {
            mVideoSizeChanged.clearTasks();
        }
        // The events listeners hear onRelease before the inner player is released.
        mListeners.onRelease();
        releaseImpl();
    }

    private void releaseImpl() {
        mPrepared = false;
        if (mPlayerImpl != null) {
            mPlayerImpl.release();
            mPlayerImpl = null;
        }
    }

    /**
     * The single gate for calls that cannot work without a player.
     */
    private IMediaPlayer impl() {
        if (mPlayerImpl == null) {
            throw new IllegalStateException("no data source");
        }
        return mPlayerImpl;
    }

    @Override
    public boolean isPlaying() {
        return mPlayerImpl != null && mPlayerImpl.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        if (mPlayerImpl != null) {
            final int position = mPlayerImpl.getCurrentPosition();
            // Negative positions are ignored. Example: after seekTo(30000), a reported position of
            // -1 leaves 30000 as the result.
            if (position >= 0) {
                mPlaybackPosition = position;
            }
        }
        return mPlaybackPosition;
    }

    @Override
    public int getDuration() {
        // Returns -1 rather than 0 when there is no player. The size and buffer getters below
        // return 0 in that case.
        return mPlayerImpl == null ? -1 : mPlayerImpl.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return mPlayerImpl == null ? 0 : mPlayerImpl.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayerImpl == null ? 0 : mPlayerImpl.getVideoHeight();
    }

    @Override
    public int getBufferPercentage() {
        return mPlayerImpl == null ? 0 : mPlayerImpl.getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        return mPlayerImpl != null && mPlayerImpl.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return mPlayerImpl != null && mPlayerImpl.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return mPlayerImpl != null && mPlayerImpl.canSeekForward();
    }

    @Override
    public int getAudioSessionId() {
        // Unlike the other getters, this one throws when there is no player instead of returning a
        // default.
        return impl().getAudioSessionId();
    }

    @Override
    public PlayerTrackInfo[] getTracks() throws IllegalStateException {
        // Returns an empty array, never null, when there is no player.
        return mPlayerImpl == null ? new PlayerTrackInfo[0] : mPlayerImpl.getTracks();
    }

    /** 0 (Android's MediaPlayer) until a player exists. */
    @Override
    public int getPlayerType() {
        return mPlayerImpl == null ? 0 : mPlayerImpl.getPlayerType();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // Stored even without a player, so the next player created receives this display in
        // preparePlayer.
        mDisplay = sh;
        mSurface = null;
        if (mPlayerImpl != null) {
            mPlayerImpl.setDisplay(sh);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
        mDisplay = null;
        if (mPlayerImpl != null) {
            mPlayerImpl.setSurface(surface);
        }
    }

    @Override
    public boolean setSurfaceView(SurfaceView surfaceView) {
        // The view is not remembered, so a player created later does not receive it.
        return mPlayerImpl != null && mPlayerImpl.setSurfaceView(surfaceView);
    }

    /** Hands the kept display to the player again after the surface was recreated. */
    public void onSurfaceChanged() throws IllegalStateException {
        // Throws IllegalStateException if a display or surface is kept but no player exists. With
        // neither kept, the call does nothing.
        if (mDisplay != null) {
            impl().setDisplay(mDisplay);
        } else if (mSurface != null) {
            impl().setSurface(mSurface);
        }
    }

    /** Android's MediaPlayer needs no notice before a surface change. */
    public void onSurfaceChangePrepare() throws IllegalStateException {
    }

    /** Android's MediaPlayer follows the surface size itself. */
    public void setSurfaceSize(int width, int height) throws IllegalStateException {
    }

    /** Android's MediaPlayer renders a preview like any playback. */
    public void setPreviewMode() throws IllegalStateException {
    }

    /** Null: Android's MediaPlayer has no content authority (CAS) client. */
    public String getContentAuthoritySystemId() {
        return null;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public void setAudioStreamType(int streamType) {
        impl().setAudioStreamType(streamType);
    }

    @Override
    public void setVideoScalingMode(int mode) {
        impl().setVideoScalingMode(mode);
    }

    @Override
    public void setLooping(boolean looping) {
        impl().setLooping(looping);
    }

    @Override
    public void setStatistic(boolean enable) {
        impl().setStatistic(enable);
    }

    @Override
    public void setLicenceServer(String url) {
        impl().setLicenceServer(url);
    }

    @Override
    public String[] getStatistic() {
        return mPlayerImpl == null ? new String[0] : mPlayerImpl.getStatistic();
    }

    @Override
    public void setLanguage(String language) {
        impl().setLanguage(language);
    }

    @Override
    public void setLanguage(String audioLanguage, String subtitleLanguage) {
        impl().setLanguage(audioLanguage, subtitleLanguage);
    }

    @Override
    public void selectBandwidth(int audioIndex, int videoIndex) throws IllegalStateException {
        impl().selectBandwidth(audioIndex, videoIndex);
    }

    @Override
    public void selectLanguage(String language) throws IllegalStateException {
        // Both selectLanguage overloads do the same as the matching setLanguage.
        impl().setLanguage(language);
    }

    @Override
    public void selectLanguage(String audioLanguage, String subtitleLanguage) throws IllegalStateException {
        impl().setLanguage(audioLanguage, subtitleLanguage);
    }

    /** Android's MediaPlayer has no audio postprocessing: the action does not run. */
    @Override
    public void changeAudioPostprocess(Runnable action) {
    }

    @Override
    public IMediaPlayerSettings.Info getAudioPostprocessInfo() {
        return null;
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnTimedTextListener(IMediaPlayer.OnTimedTextListener listener) {
        mOnTimedTextListener = listener;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        mPrepared = true;
        mListeners.onPrepared();
        if (mOnPreparedListener != null) {
            // Listeners receive this facade as the player, not the inner mp, so their calls go
            // through this object again.
            mOnPreparedListener.onPrepared(this);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete(this);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, final int width, final int height) {
        final Runnable notify = new Runnable() {
            @Override
            public void run() {
                // The listener is read when the code runs, so a delayed delivery reaches whichever
                // listener is set at that time.
                if (mOnVideoSizeChangedListener != null) {
                    mOnVideoSizeChangedListener.onVideoSizeChanged(TalneMexMediaPlayer.this, width, height);
                }
            }
        };
        // With a controller set, when and whether the size change is delivered is up to its post.
        // Without one, it is delivered at once on the calling thread.
        if (mVideoSizeChanged != null) {
            mVideoSizeChanged.post(notify);
        } else {
            notify.run();
        }
    }

    /** Passes the error on; true when the listener handled it. */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Every error clears mPrepared. With no listener the result is false, which reports the
        // error as unhandled.
        mPrepared = false;
        return mOnErrorListener != null && mOnErrorListener.onError(this, what, extra);
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Returns false when no info listener is set.
        return mOnInfoListener != null && mOnInfoListener.onInfo(this, what, extra);
    }

    @Override
    public void onTimedText(IMediaPlayer mp, String text) {
        if (mOnTimedTextListener != null) {
            mOnTimedTextListener.onTimedText(this, text);
        }
    }
}
