/*
 * Wraps a native media player behind the app's IMediaPlayer contract and decides, for each stream,
 * whether to play it through the native backend, a configured Ivi player class or an
 * AndroidMediaPlayer. createNewPlayer makes that choice and wires the new player's callbacks back
 * into this object. MediaPlayerNativeImpl adapts MediaPlayerNative to IMediaPlayer and
 * re-dispatches its events with this wrapper as the source, so native errors and info reach
 * onError and onInfo here. Those two methods keep decoder success flags and failure counters in
 * preferences keyed per backend and per Build.FINGERPRINT, and use them to pick the player type
 * that PlayerUtils will hand out next. The shared mReport collects QOS data from these callbacks
 * and is sent when the player is released.
 */
package com.talnemex.libtvmediaplayer;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import com.mediaplayer.IMediaPlayerNativeAudio;
import com.mediaplayer.MediaPlayerNative;
import com.mediaplayer.MediaPlayerNativeCommon;
import com.mediaplayer.MediaPlayerNativeException;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libbugsnag.BugsnagBase;
import com.talnemex.libcommonutils.FileUtil;
import com.talnemex.libcommonutils.JavaUtils;
import com.talnemex.libcommonutils.PreferenceUtil;
import com.talnemex.libhud.HudPlayer;
import com.talnemex.libmediaplayercommon.base.player.AndroidMediaPlayer;
import com.talnemex.libmediaplayercommon.base.player.DelayedActionController;
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer;
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayerSettings;
import com.talnemex.libmediaplayercommon.base.player.IviStreamSource;
import com.talnemex.libmediaplayercommon.base.player.PlayerQOS;
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo;
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer;
import com.talnemex.libmediaplayercommon.base.player.StreamSource;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.utils.LogTv;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Implements the QOS listener so that onNotify can receive PlayerQOS snapshots from the native
 * interface; the DRM type taken from them drives isProtected.
 */
public class TalneMexMediaPlayerNative extends TalneMexMediaPlayer implements PlayerQOS.IMediaPlayerQOSListener {

    /**
     * Failure-count threshold used by onError. With a count at or below 2, a switch away from a
     * failing decoder is stored as a temporary player type. At 3 or more, the switch becomes
     * permanent or is not made at all.
     */
    private static final int MAX_DECODER_FAILED = 2;
    /**
     * Prefix that setDataSource removes from local URIs, but only when it starts the string; for
     * example, "file:/data/a.ts" becomes "/data/a.ts".
     */
    private static final String FILE_SCHEME = "file:";
    public static final String STORAGE_CONTENT = "http://uri.storage";
    public static final String STORAGE_TARGET_DIRECTORY = "storage";
    /**
     * logcat arguments that print the most recent 1000 lines with timestamps and then exit.
     * onError runs them through LogTv.readProcess and attaches the output to crash reports and QOS
     * entries.
     */
    private static final String[] CMD_LOGCAT= {"logcat", "-t", "1000", "-v", "time", "brief"};

    /**
     * Key prefixes for persisted decoder state. makeDecoderPreferenceName appends the backend name
     * and the build fingerprint, so each backend and each system build keeps its own flags and
     * counters.
     */
    private static final String KEY_DECODER_SUCCESS = "key_decoder_success";
    private static final String KEY_DECODER_FAILED = "key_decoder_failed";
    private static final String KEY_AUDIO_DECODER_SUCCESS = "key_audio_decoder_success";
    private static final String KEY_AUDIO_DECODER_FAILED = "key_audio_decoder_failed";
    private static final String KEY_SECURE_DECODER_SUCCESS = "key_secure_decoder_success_v2";
    /**
     * Backend suffixes for the keys; the current backend is chosen in the order OMX, VLC, then
     * Android.
     */
    private static final String VALUE_DECODER_OMX = "omx";
    private static final String VALUE_DECODER_VLC = "vlc";
    private static final String VALUE_DECODER_AND = "android";
    /**
     * Values of extra in the -1300 info event. onInfo treats any other extra as a secure decoder
     * success.
     */
    public static final int VIDEO_DECODER_SUCCESS = 0;
    public static final int AUDIO_DECODER_SUCCESS = 2;
    /**
     * Set by setPreviewMode and cleared by the impl's reset and release. While it is set, a
     * decoder error 201 is passed on as -476 without touching any counters.
     */
    private boolean mIsPreview = false;
    /**
     * Copied from each QOS notify. A nonzero value makes isProtected true, which keeps the current
     * player type when a known-good decoder fails.
     */
    private int mDRMType = 0;
    private long mPlayStartTime = 0;
    private Handler mHandler = null;
    /**
     * Report shared with the inner MediaPlayerNativeImpl, which feeds it size and prepare events.
     * It is re-initialised each time a native player is created and sent in release.
     */
    private TalneMexMediaPlayerReport mReport = new TalneMexMediaPlayerReport();
    private String mLanguage;
    private String mSourceId;
    /**
     * Cache for getContentAuthoritySystemId; once it holds a non-null value, no temporary native
     * player is created again.
     */
    private String mCASId;
    /**
     * Static, so one class serves every instance. It is instantiated reflectively for
     * IviStreamSource streams.
     */
    private static Class mIviPlayerClass = null;


    /**
     * Replaces the inherited protocol list with two entries, HLS with VMX DRM and MPEG-DASH
     * without DRM.
     */
    public TalneMexMediaPlayerNative() {
        super();
        // Replace the protocols of the base player
        mSupportedProtocols.clear();
        // Native player provides internal HLS support
        mSupportedProtocols.add(new IMediaPlayer.Stream(IMediaPlayer.StreamType.STREAM_TYPE_HLS, IMediaPlayer.DRMType.DRM_TYPE_VMX));
        mSupportedProtocols.add(new IMediaPlayer.Stream(IMediaPlayer.StreamType.STREAM_TYPE_MPEG_DASH, IMediaPlayer.DRMType.DRM_TYPE_NONE));
    }

    /**
     *  create new player instance
     */
    public synchronized static MediaPlayerNative create(TalneMexMediaPlayerNative player) {
        // Builds a standalone MediaPlayerNative whose common interface wraps the given player. The
        // method is synchronized on the class, so concurrent creations are serialised.
        MediaPlayerNative playerNative = new MediaPlayerNative();
        playerNative.getCommon().setInterface(new TalneMexMediaPlayerNativeInterface(player));
        LogTv.i("MediaPlayerNative", "[np] Storage player created - ", playerNative);
        return playerNative;
    }

    /**
     * Releases the player
     */
    @Override
    public void release() {
        // Detaches QOS listeners before the report is sent and the base release runs, so no
        // further notify reaches this object once teardown has begun.
        clearQOSListeners();
        mReport.send();
        super.release();
    }

    /**
     * Does nothing unless the current implementation is native and has a common object. Any
     * failure, such as an interface of another type that fails the cast, is swallowed.
     */
    private void clearQOSListeners() {
        final MediaPlayerNativeCommon common = castMediaPlayerNativeCommon();
        if (common == null) {
            return;
        }
        try {
            final TalneMexMediaPlayerNativeInterface iface = (TalneMexMediaPlayerNativeInterface) common.getInterface();
            if (iface != null && iface.mQOS != null) {
                iface.mQOS.clearListeners();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Sets QOS listener
     *
     * @param listener QOS listener
     */
    @Override
    public void setOnQOSListener(PlayerQOS.IMediaPlayerQOSListener listener) {
        // Null listeners and non-native implementations are ignored silently; the listener is only
        // added when the native interface exposes a QOS object.
        if (listener == null) {
            return;
        }
        final MediaPlayerNativeCommon common = castMediaPlayerNativeCommon();
        if (common == null) {
            return;
        }
        try {
            final TalneMexMediaPlayerNativeInterface iface = (TalneMexMediaPlayerNativeInterface) common.getInterface();
            if (iface != null && iface.mQOS != null) {
                iface.mQOS.addListener(listener);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void start() {
        // Records the time of the first start only; later starts after a pause leave the value
        // untouched.
        if(mPlayStartTime == 0) {
            mPlayStartTime = System.currentTimeMillis() - 1;
        }
        super.start();
    }

    @Override
    public void startPauseAsync() {
        // For a native implementation, the base class's start/pause worker runs inline on the
        // calling thread instead of going through the base async path.
        if (isNativeSupported()) {
            // Try fast method call
            mStartPauseWorker.run();
        } else {
            super.startPauseAsync();
        }
    }

    @Override
    public void pauseAsync() {
        // Same inline shortcut for pausing a native implementation.
        if (isNativeSupported()) {
            // Try fast method call
            mPauseWorker.run();
        } else {
            super.pauseAsync();
        }
    }

    @Override
    public void resumeAsync() {
        // Same inline shortcut for resuming a native implementation.
        if (isNativeSupported()) {
            // Try fast method call
            mResumeWorker.run();
        } else {
            super.resumeAsync();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, final int what, final int extra) {
        // Classifies the native error, builds a diagnostic message, reports it, records it in QOS,
        // and may change the player type for the next creation before passing the error on to the
        // base class.
        LogTv.e(this, "[np] onError, what: ", what, " extra: ", extra);

        // Errors from non-native implementations skip all of the decoder bookkeeping below.
        if (!isNativeSupported()) {
            return super.onError(mp, what, extra);
        }

        // Decoder failure in preview mode
        if (what == 201 && isPreview()) {
            super.onError(mp, -476, extra);
            return true;
        }

        final String uri = getStreamUri();
        final boolean dashSource = PlayerUtils.isDASHSource(uri);
        // Starts from the video success flag. For audio decoder errors it is replaced by the audio
        // flag below.
        boolean decoderSuccess = hasSuccessDecoder();
        boolean isAudioCodec = false;
        boolean logCat = false; // write LogCat
        int codecFailedCount = 0;
        Throwable throwable = null;
        boolean fatalException = false;
        // Native player error types
        if (what == 201) {
            // Audio decoder errors are -1000 and below
            if (extra <= -1000) {
                isAudioCodec = true;
            }
            if (isAudioCodec) {
                decoderSuccess = hasSuccessAudioDecoder();
            }
            // The counter is incremented and persisted before any decision is made; a third video
            // failure in a row returns 3.
            codecFailedCount = incrementCodecFailedCounter(isAudioCodec);
            throwable = MediaPlayerNativeException.failure(extra, decoderSuccess);
        } else if (what == -2001 || what == -2002 || what == -2003) {
            // DRM errors always attach logcat output. For DASH sources a stored DRM player type of
            // 3 is lowered to 2, so the next createNewPlayer, which reads the DRM type for DASH,
            // uses type 2.
            throwable = MediaPlayerNativeException.drm(extra, dashSource);
            logCat = true;
            if (dashSource && PlayerUtils.getDRMPlayerType() == 3) {
                PlayerUtils.setDRMPlayerType(2);
            }
        } else if (what == 202) {
            // Error 202 is reported as non-fatal and later consumed by the early return, so the
            // type chosen below is only written into the message.
            throwable = MediaPlayerNativeException.playerDied(MediaPlayerNativeCommon.isVLC(), false);
        } else if (what == 100) {
            // Error 100 is the only case passed to bugsnagNotify with the fatal flag set.
            throwable = MediaPlayerNativeException.playerDied(MediaPlayerNativeCommon.isVLC(), true);
            fatalException = true;
        } else if (-3599 <= what && what <= -3000) {
            // HTTP errors are mapped to -3000 - status
            throwable = MediaPlayerNativeException.httpError(-3000 - what);
        }
        // By default the current type is kept; only the 201/202 branch computes a different one.
        int type = getPlayerType();
        int newPlayerType = type;
        boolean temporaryType = false;
        String message = null;
        if (throwable != null) {
            StringBuilder sb = getNotifyMsg();
            if (sb.length() == 0) {
                sb.append(" ");
            }

            if (what == 201 || what == 202) {
                final boolean SucceessOMX = hasSuccessDecoder(VALUE_DECODER_OMX);
                final boolean SucceessVLC = hasSuccessDecoder(VALUE_DECODER_VLC);
                final boolean hasSecureDecoderSuccess = getSuccessSecureDecoder() > 0;
                final boolean hasAudioSuccess = hasSuccessAudioDecoder();
                final boolean isDefaultRender = PlayerUtils.getPlayerRender() == 0;

                sb.append("\n-----------------------");
                if (SucceessOMX) {
                    sb.append("\n OMX Success");
                }
                if (SucceessVLC) {
                    sb.append("\n VLC Success");
                }
                if (hasSecureDecoderSuccess) {
                    sb.append("\n Secure decoder Success");
                }
                if (hasAudioSuccess) {
                    sb.append("\n MediaCodec Audio Success");
                }

                if (PreferenceUtil.getBool(ApplicationBase.getInstance().getString(R.string.switch_live_preview), false)) {
                    sb.append("\n Live preview enabled");
                }

                sb.append("\n codec failed counter: ");
                sb.append(codecFailedCount);

                // Starts from type 0, which stays in place unless a branch below picks another
                // type.
                newPlayerType = 0;
                // A decoder that has never succeeded on this backend (and extra other than -4)
                // triggers a backend switch; otherwise the else branch keeps or resets the current
                // type temporarily.
                if (!decoderSuccess && extra != -4) {
                    if (!isAudioCodec) {
                        // VLC backend: switch to type 1 if OMX has succeeded before or the count
                        // is still at most 2. For example, count 1 gives a temporary type 1, and
                        // count 3 with an earlier OMX success gives a permanent type 1.
                        if (MediaPlayerNativeCommon.isVLC()) {
                            // Switch to type 1, temporarily while the failure counter is low
                            if ((SucceessOMX || codecFailedCount <= MAX_DECODER_FAILED) && PlayerUtils.canChangePlayerType(0)) {
                                newPlayerType = 1;
                                temporaryType = codecFailedCount <= MAX_DECODER_FAILED;
                            }
                        } else if (MediaPlayerNativeCommon.isOMX()) {
                            // OMX backend: an earlier audio success selects type 3. Otherwise type
                            // 2 is chosen on API 16 and above when VLC has succeeded or the count
                            // is at most 2; if neither holds, type 0 remains.
                            if (hasAudioSuccess) {
                                newPlayerType = 3;
                            } else if ((SucceessVLC || codecFailedCount <= MAX_DECODER_FAILED) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)) {
                                newPlayerType = 2;
                            }
                        }
                    } else {
                        // Audio codec failures without an earlier audio success always target type
                        // 2.
                        newPlayerType = 2;
                    }
                } else {
                    // The decoder worked here before, so the current type is kept while the count
                    // is below 2 or the stream is DRM protected; otherwise type 0 is used. Either
                    // way the type is temporary; for example, an unprotected count of 2 gives a
                    // temporary type 0.
                    if (codecFailedCount < MAX_DECODER_FAILED || isProtected()) {
                        newPlayerType = type;
                    }
                    temporaryType = true;
                    sb.append("\n player temporary type: ");
                    sb.append(newPlayerType);
                }
                sb.append("\n player new type: ");
                sb.append(newPlayerType);

                sb.append("\n player render texture: ");
                sb.append(!isDefaultRender);

                sb.append("\n player hud: ");
                sb.append(HudPlayer.INSTANCE.isHudActive());
            } else {
                sb.append("\n error message: ");
                sb.append(throwable.getMessage());
            }

            // A non-empty QOS report replaces the bare URL in the message.
            String qos = mReport.toString();
            if (!TextUtils.isEmpty(qos)) {
                sb.append("\n[QOS]\n");
                sb.append(qos);
            } else {
                sb.append("\n url: ");
                sb.append(uri);
            }

            // Logcat is attached only for player death (202) and DRM errors; an empty read adds no
            // section.
            if (what == 202 || logCat) {
                // Add LogCat
                StringBuilder logcatOutput = LogTv.readProcess(new StringBuilder(200), CMD_LOGCAT);
                if (logcatOutput.length() > 0) {
                    sb.append("\n[LOGCAT]\n");
                    sb.append(logcatOutput);
                }
            }

            message = sb.toString();
            // The crash report is sent first, then the same text is stored in the QOS report,
            // flagged as notified.
            LibraryInit.bugsnagNotify(throwable, message, BugsnagBase.Severity.INFO, fatalException);
            mReport.onError(what, extra, sb, true);
        } else {
            // add error to quality of service
            StringBuilder sb = LogTv.readProcess(new StringBuilder(200), CMD_LOGCAT);
            sb.insert(0, "\n[LOGCAT]\n");
            mReport.onError(what, extra, sb, false);
        }
        // Player death is consumed here, so neither the player type change nor the base handler
        // runs.
        if (what == 202) {
            return true;
        }
        // The type is applied only when PlayerUtils allows it. Falling back to type 0 from a
        // backend other than AND is also reported on its own.
        if (PlayerUtils.canChangePlayerType(newPlayerType)) {
            if (newPlayerType == 0 && !MediaPlayerNativeCommon.isAND()) {
                LibraryInit.bugsnagNotify(MediaPlayerNativeException.switchToAndroidPlayer(), message, BugsnagBase.Severity.INFO);
            }
            if (temporaryType) {
                setTemporaryPlayerType(newPlayerType);
            } else {
                setPlayerType(newPlayerType);
            }

        }
        // For multicast sources, decoder errors reach the base class as -1007, with the current
        // playback position in place of the native extra.
        if ((what == -476 || what == 201) && PlayerUtils.isMulticastSource(uri)) {
            return super.onError(mp, -1007, mPlaybackPosition);
        }
        return super.onError(mp, what, extra);
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (!isNativeSupported()) {
            return super.onInfo(mp, what, extra);
        }

        mReport.onInfo(what, extra);

        // Content decoded
        if (what == -1300) {
            Throwable throwable = null;
            // Each video success resets the video failure counter. The persistent flag and the
            // report happen only the first time.
            if (extra == VIDEO_DECODER_SUCCESS) { // video source is happy
                resetCodecFailedCounter(false);
                if (!hasSuccessDecoder()) {
                    // good actions only for the first success
                    saveSuccessDecoder();
                    throwable = MediaPlayerNativeException.success();
                }
            } else if (extra == AUDIO_DECODER_SUCCESS) { // audio source is happy
                // Same pattern for audio: the audio failure counter is reset each time, and the
                // audio flag and report are set only once.
                resetCodecFailedCounter(true);
                if (!hasSuccessAudioDecoder()) {
                    // good actions only for the first success
                    saveSuccessAudioDecoder();
                    throwable = MediaPlayerNativeException.successAudio();
                }
            } else { // secure (drm) source is happy
                // Secure successes are counted. The first stores 1 and reports; the second raises
                // the count to 2 and stores the current type as the DRM player type; later ones
                // only increment, for example 2 to 3.
                int success = getSuccessSecureDecoder();
                if (success <= 0) {
                    // good actions only for the first success
                    setSuccessSecureDecoder(1);
                    throwable = MediaPlayerNativeException.successSecureDecoder();
                } else {
                    setSuccessSecureDecoder(++success);
                    if (success == 2) {
                        // second good secure decoder is reference for future
                        PlayerUtils.setDRMPlayerType(getPlayerType());
                    }
                }
            }

            // The throwable stays null for repeat successes, but the call is still made for every
            // -1300 event.
            LibraryInit.bugsnagNotify(throwable, getNotifyMsg().toString(), BugsnagBase.Severity.INFO);

            return true;
        }
        return super.onInfo(mp, what, extra);
    }

    @Override
    public void onNotify(@Nullable PlayerQOS qos) {
        if(qos == null){
            return;
        }
        mDRMType = qos.mDRMType;
        mReport.onNotify(qos);
    }

    /**
     * Initialize IVI player class to use
     *
     * @param c player class
     */
    public static void setIviPlayerClass(final Class c) {
        mIviPlayerClass = c;
    }

    /**
     * Any failure to instantiate, or a class that does not implement IMediaPlayer, falls back to
     * an AndroidMediaPlayer.
     */
    private static IMediaPlayer createIviPlayer() {
        try {
            return (IMediaPlayer) mIviPlayerClass.newInstance();
        } catch (Throwable t) {
            // fallback
            return new AndroidMediaPlayer();
        }
    }

    /**
     * Creates the player for the given stream source
     *
     * @param streamSource stream source
     * @return new player
     * @throws IOException
     * @throws IllegalStateException
     */
    @Override
    protected IMediaPlayer createNewPlayer(StreamSource streamSource) throws IOException, IllegalStateException {
        if (streamSource == null) {
            throw new IllegalStateException();
        }

        // The general type applies unless the URI is DASH or storage. In that case the DRM type,
        // which onError and onInfo adjust, takes over.
        int playerType = PlayerUtils.getPlayerType();
        // Binding DRM and player type
        final String uri = getStreamUri();
        if (PlayerUtils.isDASHSource(uri) || PlayerUtils.isStorageSource(uri)) {
            playerType = PlayerUtils.getDRMPlayerType();
        }
        LogTv.i(this, "[np] createNewPlayer, type: ", playerType, " dataSource: ", uri, " playback position: ", mPlaybackPosition);

        IMediaPlayer newPlayer;

        if (streamSource instanceof IviStreamSource && mIviPlayerClass != null) {
            newPlayer = createIviPlayer();
        } else if ((PlayerUtils.isSupportedSource(uri, playerType) && PlayerUtils.isNative(playerType)) || streamSource.getForcePlayerNative()) {
            // The report is reset only when a native player is created, so QOS data covers native
            // playback.
            mReport.init();
            newPlayer = new MediaPlayerNativeImpl(this);
            // Native errors are routed to this object's onError; the info listener is set for
            // every kind of player further down.
            newPlayer.setOnErrorListener(this);
            try {
                final MediaPlayerNativeCommon common = ((MediaPlayerNativeImpl)newPlayer).getCommon();
                final TalneMexMediaPlayerNativeInterface iface = common == null ? null : (TalneMexMediaPlayerNativeInterface)common.getInterface();
                // Registers this object for QOS notifications so that onNotify receives DRM type
                // updates; any failure here leaves the player without QOS feedback.
                if (iface != null && iface.mQOS != null) {
                    iface.mQOS.addListener(this);
                }
            } catch (Throwable ignore) {
                // ignore
            }
        } else {
            newPlayer = new AndroidMediaPlayer();
        }
        LogTv.i(this, "[np] Player created - ", newPlayer);
        preparePlayer(newPlayer);
        newPlayer.setOnInfoListener(this);

        // The forced-DRM flag is cleared after each creation, whichever implementation was chosen.
        PlayerUtils.forceDrmPlayer(false);
        return newPlayer;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected void setDataSource() throws IOException {
        // The video-size controller is created once, and its pending tasks are cleared on every
        // later data source change.
        if (mVideoSizeChanged == null) {
            mVideoSizeChanged = new DelayedActionController(0, 2, TimeUnit.SECONDS);
        } else {
            mVideoSizeChanged.clearTasks();
        }

        String streamUri = getStreamUri();
        // Listeners are told about the new source even when there is no implementation yet, in
        // which case the method returns right after.
        mListeners.onSetDataSource(streamUri, mStreamSource.getSeekPositionMs());
        if (mPlayerImpl == null) {
            return;
        }

        mReport.setDataSource(streamUri);

        final String scheme = JavaUtils.getUriScheme(streamUri);
        // Local files are opened and passed as a descriptor rather than as a URI.
        if (!TextUtils.isEmpty(scheme) && scheme.contentEquals("file")) {
            // Local file: play it through a file descriptor
            int cutIndex = streamUri.indexOf(FILE_SCHEME);
            if (cutIndex == 0) {
                streamUri = streamUri.substring(cutIndex + FILE_SCHEME.length());
            }

            RandomAccessFile raf = null;
            try {
                // The file is opened read-only and always closed in the finally block right after
                // the descriptor has been passed on.
                raf = new RandomAccessFile(streamUri, "r");
                mPlayerImpl.setDataSource(raf.getFD());
                return;
            } catch (Throwable ignore) {
                // handled below
            } finally {
                if (raf != null) {
                    FileUtil.closeSilent(raf);
                }
            }
            // delete file if we can't play it
            new File(streamUri).delete();
            throw new IOException();
        } else {
            // Non-native implementations get the seek before the data source. The native one
            // receives the seek position inside setDataSourceAndSelect instead.
            if (castPlayer() == null && mStreamSource.getSeekPositionMs() > 0) {
                mPlayerImpl.seekTo(mStreamSource.getSeekPositionMs());
            }
            mPlayerImpl.setDataSource(mStreamSource);
            // Language and source id are cleared for each network source.
            mLanguage = null;
            mSourceId = null;
        }
    }

    @Override
    public void selectBandwidth(int audioIndex, int videoIndex) throws IllegalStateException {
        // Track selection requires an implementation and throws IllegalStateException when there
        // is none; the call is delegated without a check for a native implementation.
        if (null != mPlayerImpl) {
            mPlayerImpl.selectBandwidth(audioIndex, videoIndex);
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public void selectLanguage(String language) throws IllegalStateException {
        if (null != mPlayerImpl) {
            mPlayerImpl.setLanguage(language);
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public void selectLanguage(String audioLanguage, String subtitleLanguage) throws IllegalStateException {
        if (null != mPlayerImpl) {
            mPlayerImpl.setLanguage(audioLanguage, subtitleLanguage);
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public void onSurfaceChanged() throws IllegalStateException {
        // Surface calls also throw when there is no implementation at all, but they only act when
        // the implementation is native; others ignore them silently.
        if (null != mPlayerImpl) {
            final MediaPlayerNativeImpl player = castPlayer();
            if (player != null) {
                player.onSurfaceChanged();
            }
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public void onSurfaceChangePrepare() throws IllegalStateException {
        if (null != mPlayerImpl) {
            final MediaPlayerNativeImpl player = castPlayer();
            if (player != null) {
                player.onSurfaceChangePrepare();
            }
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public void setSurfaceSize(int width, int height) throws IllegalStateException {
        if (null != mPlayerImpl) {
            final MediaPlayerNativeImpl player = castPlayer();
            if (player != null) {
                player.setSurfaceSize(width, height);
            }
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * mark first render event as render on Preview stage
     */
    @Override
    public void setPreviewMode() throws IllegalStateException {
        // The flag stays set until the native impl is reset or released.
        mIsPreview = true;
    }

    /**
     * @return current state of Preview stage
     */
    public boolean isPreview() {
        return mIsPreview;
    }

    public boolean isProtected() {
        // Reflects the DRM type from the latest QOS notify; it stays 0 until one arrives.
        return mDRMType != 0;
    }

    /**
     *
     * @return CAS ID if any
     */
    @Override
    public String getContentAuthoritySystemId() {
        // Creates a temporary native player only to query the id, and releases it in finally. A
        // SecurityException clears the cache explicitly. An empty result is reported as a fatal
        // VCASGenerationError with the error text, or "null" if there was none.
        if (mCASId != null) {
            return mCASId;
        }
        String error = null;
        try {
            MediaPlayerNative tmpPlayer = new MediaPlayerNative();
            ApplicationBase application = ApplicationBase.getInstance();
            try {
                mCASId = tmpPlayer.getContentAuthoritySystemId(application);
            } finally {
                tmpPlayer.release();
            }
        } catch (SecurityException e) {
            error = e.toString();
            mCASId = null;
        } catch (Throwable t) {
            error = t.toString();
        }
        if (TextUtils.isEmpty(mCASId)) {
            LibraryInit.bugsnagNotify(new VCASGenerationError(), String.valueOf(error), BugsnagBase.Severity.INFO, true);
        }
        return mCASId;
    }

    @Override
    public void changeAudioPostprocess(Runnable action) {
        // Only native implementations support audio postprocessing; otherwise the action is
        // dropped and never runs.
        MediaPlayerNativeImpl nativePlayer = castPlayer();
        if (nativePlayer != null) {
            nativePlayer.setAudioPostprocess(action);
        }
    }

    @Override
    public IMediaPlayerSettings.Info getAudioPostprocessInfo() {
        MediaPlayerNativeImpl nativePlayer = castPlayer();
        // Null when the implementation is not native or has no audio processing.
        return nativePlayer != null ? nativePlayer.getAudioPostprocessInfo() : null;
    }

    /**
     * Converts native track descriptions into player tracks
     */
    public static PlayerTrackInfo[] toPlayerTracks(MediaPlayerNative.TrackInfo[] tracks, boolean flag) {
        // Null entries are skipped and the order of the rest is kept; the flag is not read.
        ArrayList<PlayerTrackInfo> list = new ArrayList<>();
        LogTv.i("Player", "toPlayerTracks", tracks != null ? tracks.length : 0);
        for (MediaPlayerNative.TrackInfo track : tracks) {
            if (track != null) {
                PlayerTrackInfo info = new PlayerTrackInfo(track.getTrackType(), track.isPlayback(), track.getBitrate(),
                        track.getName(), track.getLanguage(), track.getWidth(), track.getHeight(), track.getSize(), track.getId());
                LogTv.i("Player", "track ", info.toString());
                list.add(info);
            }
        }
        return list.toArray(new PlayerTrackInfo[0]);
    }

    /**
     * Persists the type through PlayerUtils as the permanent choice.
     */
    private void setPlayerType(int type) {
        if (type == 0) {
            PlayerUtils.setPlayerType(0);
        } else {
            PlayerUtils.setPlayerType(type);
        }
    }

    /**
     * Persists the type through PlayerUtils as a temporary choice.
     */
    private void setTemporaryPlayerType(int type) {
        if (type == 0) {
            PlayerUtils.setTemporaryPlayerType(0);
        } else {
            PlayerUtils.setTemporaryPlayerType(type);
        }
    }

    private boolean hasSuccessDecoder() {
        // On VLC, an earlier secure decoder success counts as video decoder success, which steers
        // onError into its keep-type branch.
        boolean decoderSuccess = PreferenceUtil.getBool(makeDecoderPreferenceName(KEY_DECODER_SUCCESS), false);
        if (MediaPlayerNativeCommon.isVLC() && !decoderSuccess && getSuccessSecureDecoder() > 0) {
            decoderSuccess = true;
        }
        return decoderSuccess;
    }

    private boolean hasSuccessDecoder(String codec) {
        // Reads the flag for a named backend regardless of the current one; onError uses it to
        // list which backends have succeeded.
        return PreferenceUtil.getBool(makeDecoderPreferenceName(KEY_DECODER_SUCCESS, codec), false);
    }

    private void saveSuccessDecoder() {
        PreferenceUtil.putBool(makeDecoderPreferenceName(KEY_DECODER_SUCCESS), true);
    }

    private boolean hasSuccessAudioDecoder() {
        return PreferenceUtil.getBool(makeDecoderPreferenceName(KEY_AUDIO_DECODER_SUCCESS), false);
    }

    private void saveSuccessAudioDecoder() {
        PreferenceUtil.putBool(makeDecoderPreferenceName(KEY_AUDIO_DECODER_SUCCESS), true);
    }

    private int getSuccessSecureDecoder() {
        return PreferenceUtil.getInt(makeDecoderPreferenceName(KEY_SECURE_DECODER_SUCCESS), 0);
    }

    private void setSuccessSecureDecoder(int count) {
        PreferenceUtil.setInt(makeDecoderPreferenceName(KEY_SECURE_DECODER_SUCCESS), count);
    }

    private int incrementCodecFailedCounter(boolean isAudioCodec) {
        // Read, increment and store: a stored 2 becomes 3, and 3 is returned.
        String preference = makeDecoderPreferenceName(isAudioCodec ? KEY_AUDIO_DECODER_FAILED : KEY_DECODER_FAILED);
        int count = PreferenceUtil.getInt(preference, 0);
        ++count;
        PreferenceUtil.setInt(preference, count);
        return count;
    }

    private void resetCodecFailedCounter(boolean isAudioCodec) {
        // Called from onInfo on each success, so the counters only grow across consecutive
        // failures.
        String preference = makeDecoderPreferenceName(isAudioCodec ? KEY_AUDIO_DECODER_FAILED : KEY_DECODER_FAILED);
        PreferenceUtil.setInt(preference, 0);
    }

    private String makeDecoderPreferenceName(String key, String codecName) {
        // For example, "key_decoder_failed" on OMX becomes "key_decoder_failed_omx_" followed by
        // the build fingerprint.
        return key + "_" + codecName + "_" + Build.FINGERPRINT;
    }

    private String makeDecoderPreferenceName(String key) {
        return makeDecoderPreferenceName(key, MediaPlayerNativeCommon.isOMX() ? VALUE_DECODER_OMX : MediaPlayerNativeCommon.isVLC() ? VALUE_DECODER_VLC : VALUE_DECODER_AND);
    }

    private boolean isNativeSelected() {
        return PlayerUtils.isNativeSelected();
    }

    /**
     * Utility method casts mPlayerImpl to MediaPlayerNativeImpl
     * @return MediaPlayerNativeImpl
     */
    private MediaPlayerNativeImpl castPlayer() {
        // Returns null unless the implementation is a MediaPlayerNativeImpl, so callers can treat
        // null as "not native".
        return mPlayerImpl != null && isNativeSupported() ? (MediaPlayerNativeImpl) mPlayerImpl : null;
    }

    /**
     * Checks whether current player is MediaPlayerNative instance
     * @return MediaPlayerNative instance flag
     */
    private boolean isNativeSupported() {
        return mPlayerImpl instanceof MediaPlayerNativeImpl;
    }

    private StringBuilder getNotifyMsg() {
        final MediaPlayerNativeCommon common = castMediaPlayerNativeCommon();
        // Returns a fresh builder so that onError can append to it. It is empty when the
        // implementation is not native or has no common object.
        StringBuilder res = new StringBuilder();
        if (common != null) {
            res.append(common.getNotifyMsg());
        }
        return res;
    }

    @Nullable
    private MediaPlayerNativeCommon castMediaPlayerNativeCommon() {
        final MediaPlayerNativeImpl player = castPlayer();
        if (player == null) {
            return null;
        }
        final MediaPlayerNativeCommon common = player.getCommon();
        if (common == null) {
            return null;
        }

        return common;
    }

    /**
     * Adapts MediaPlayerNative to IMediaPlayer. Each IMediaPlayer listener is stored, this object
     * is registered as the native listener, and events are forwarded with the owning wrapper as
     * the source. As an inner class it shares mReport and mIsPreview with that wrapper.
     */
    public class MediaPlayerNativeImpl implements IMediaPlayer, MediaPlayerNative.OnErrorListener,
            MediaPlayerNative.OnInfoListener, MediaPlayerNative.OnBufferingUpdateListener,
            MediaPlayerNative.OnSeekCompleteListener, MediaPlayerNative.OnCompletionListener,
            MediaPlayerNative.OnPreparedListener, MediaPlayerNative.OnVideoSizeChangedListener,
            IMediaPlayerNativeAudio.OnAudioListener, MediaPlayerNative.OnSubtitleListener {
        private IMediaPlayer.OnPreparedListener mPreparedListener;
        private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener;
        private IMediaPlayer.OnCompletionListener mCompletionListener;
        private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener;
        private IMediaPlayer.OnErrorListener mErrorListener;
        private IMediaPlayer.OnInfoListener mInfoListener;
        private IMediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener;
        private IMediaPlayer.OnTimedTextListener mOnTimedTextListener;
        private int mCurrentBufferPercentage = 0;
        private int mVideoWidth;
        private int mVideoHeight;
        /**
         * Refers to the owning wrapper, not to a player implementation, and is passed as the
         * source of forwarded callbacks.
         */
        private TalneMexMediaPlayerNative mPlayerImpl;
        /**
         * Set to null by release; most methods check it and do nothing afterwards.
         */
        private MediaPlayerNative mPlayer;
        /**
         * Used as the license server when the source provides none, so setLicenceServer must run
         * before setDataSource.
         */
        private String mLicenceServerUrl;
        /**
         * One-shot callback stored by setAudioPostprocess and run on the next
         * onAudioProcessingChanged.
         */
        private Runnable mAudioPostProcess = null;
        /**
         * The same object is returned by getAudioPostprocessInfo and filled in by onAudioInfo.
         */
        private IMediaPlayerSettings.Info mAudioInfo = TalneMexMediaPlayerNative.this.new Info();

        MediaPlayerNativeImpl(TalneMexMediaPlayerNative player) {
            // Each impl owns its own native player, whose interface wraps the wrapper;
            // createNewPlayer later reaches that interface's QOS object through getCommon.
            final MediaPlayerNative playerNative = new MediaPlayerNative();
            final MediaPlayerNativeCommon common = playerNative.getCommon();
            mPlayer = playerNative;
            mPlayerImpl = player;

            playerNative.getCommon().setInterface(new TalneMexMediaPlayerNativeInterface(player));
            IMediaPlayerNativeAudio audio = common.getAudio();
            if (audio != null) {
                audio.setListener(this);
                // Request the current audio postprocessing state
                getAudioPostprocess();
            }
            mPlayer.setOnSubtitleListener(this);
        }

        /**
         * Provide access to extended MediaPlayerNative capabilities
         * @return MediaPlayerNativeCommon instance
         */
        public MediaPlayerNativeCommon getCommon() {
            return mPlayer != null ? mPlayer.getCommon() : null;
        }

        /**
         * Audio postprocessing settings change
         */
        public void setAudioPostprocess(Runnable action) {
            // The action is stored only when the native player has an audio component; without one
            // it is discarded.
            if (mPlayer == null) {
                return;
            }
            IMediaPlayerNativeAudio audio = mPlayer.getCommon().getAudio();
            if (audio != null) {
                mAudioPostProcess = action;
                audio.changeAudioPostprocess();
            }
        }

        /**
         * Audio postprocessing settings request for current state
         */
        public void getAudioPostprocess() {
            if (mPlayer == null) {
                return;
            }
            IMediaPlayerNativeAudio audio = mPlayer.getCommon().getAudio();
            if (audio != null) {
                audio.getAudioPostprocess();
            }
        }
        /**
         * Audio information request for current state
         */
        public final IMediaPlayerSettings.Info getAudioPostprocessInfo() {
            // Returns the shared info object only while the audio component reports processing;
            // otherwise null.
            if (getCommon() == null) {
                return null;
            }
            IMediaPlayerNativeAudio audio = getCommon().getAudio();
            return audio != null && audio.hasProcessing() ? mAudioInfo : null;
        }

        public void onSurfaceChanged() {
            if (mPlayer != null) {
                mPlayer.onSurfaceChanged();
            }
        }
        public void onSurfaceChangePrepare() {
            if (mPlayer != null) {
                mPlayer.onSurfaceChangePrepare();
            }
        }
        public void setSurfaceSize(int width, int height) {
            if (mPlayer != null) {
                mPlayer.setSurfaceSize(width, height);
            }
        }

        @Override
        public void setLanguage(String language) {
            if (mPlayer != null) {
                mPlayer.setLanguage(language);
            }
        }
        @Override
        public void setLanguage(String audioLanguage, String subtitleLanguage) {
            if (mPlayer != null) {
                mPlayer.setLanguage(audioLanguage, subtitleLanguage);
            }
        }
        @Override
        public void selectBandwidth(int audioIndex, int videoIndex) {
            if (mPlayer != null) {
                mPlayer.selectBandwidth(audioIndex, videoIndex);
            }
        }
        @Override
        public PlayerTrackInfo[] getTracks() throws IllegalStateException {
            // After release an empty array is converted, so callers get zero tracks.
            return toPlayerTracks(mPlayer != null ? mPlayer.getTracks() : new MediaPlayerNative.TrackInfo[0], true);
        }

        @Override
        public void release() {
            mIsPreview = false;
            mPreparedListener = null;
            mBufferingUpdateListener = null;
            mCompletionListener = null;
            mSeekCompleteListener = null;
            mErrorListener = null;
            mInfoListener = null;
            mVideoSizeChangedListener = null;

            if (getCommon() != null) {
                IMediaPlayerNativeAudio audio = getCommon().getAudio();
                if (audio != null) {
                    audio.setListener(null);
                }
            }

            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
        }

        @Override
        public void reset() {
            mIsPreview = false;
            if (mPlayer != null) {
                mPlayer.reset();
            }
        }
        @Override
        public int getVideoWidth() {
            return mVideoWidth;
        }
        @Override
        public int getVideoHeight() {
            return mVideoHeight;
        }
        @Override
        public boolean isPlaying() {
            return mPlayer != null && mPlayer.isPlaying();
        }
        @Override
        public int getCurrentPosition() {
            // Position and duration are -1 after release.
            return mPlayer != null ? mPlayer.getCurrentPosition() : -1;
        }
        @Override
        public int getDuration() {
            return mPlayer != null ? mPlayer.getDuration() : -1;
        }
        @Override
        public int getBufferPercentage() {
            return mCurrentBufferPercentage;
        }
        @Override
        public boolean canPause() {
            // A duration of -1 disables pausing and both seek directions.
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
        public void prepareAsync() throws IllegalStateException, IOException {
            if (mPlayer != null) {
                mPlayer.prepareAsync();
            }
        }
        @Override
        public void pause() throws IllegalStateException {
            if (mPlayer != null) {
                mPlayer.pause();
            }
        }
        @Override
        public void seekTo(int msec) throws IllegalStateException {
            if (mPlayer != null) {
                mPlayer.seekTo(msec);
            }
        }
        @Override
        public void start() throws IllegalStateException {
            if (mPlayer != null) {
                mPlayer.start();
            }
        }
        @Override
        public void stop() throws IllegalStateException {
            if (mPlayer != null) {
                mPlayer.stop();
            }
        }
        @Override
        public void setVolume(float leftVolume, float rightVolume) {
            if (mPlayer != null) {
                mPlayer.setVolume(leftVolume, rightVolume);
            }
        }
        @Override
        public void setDataSource(StreamSource source) throws IllegalStateException, IOException,
                IllegalArgumentException, SecurityException {
            // setContext must accept the source's DRM type; otherwise nothing is loaded and no
            // error is raised. The seek position, language, id and license server all travel in
            // one call.
            if (mPlayer != null && mPlayer.setContext(ApplicationBase.getInstance().getApplicationContext(), source.getDrmType())) {
                mPlayer.setDataSourceAndSelect(source.getUri(), source.getSeekPositionMs(),
                        source.getLanguage(), source.getId(), TextUtils.isEmpty(source.getLicenseServer()) ? mLicenceServerUrl : source.getLicenseServer());
            }
        }
        @Override
        public void setDataSource(FileDescriptor fd) throws IllegalStateException, IOException,
                IllegalArgumentException, SecurityException {
            if (mPlayer != null) {
                mPlayer.setDataSource(fd);
            }
        }
        @Override
        public void prepare() throws IllegalStateException, IOException {
            if (mPlayer != null) {
                mPlayer.prepare();
            }
        }
        @Override
        public void setSurface(Surface surface) {
            if (mPlayer != null) {
                mPlayer.setSurface(surface);
            }
        }
        @Override
        public void setScreenOnWhilePlaying(boolean screenOn) {
            if (mPlayer != null) {
                mPlayer.setScreenOnWhilePlaying(screenOn);
            }
        }
        @Override
        public void setAudioStreamType(int streamType) {
            if (mPlayer != null) {
                mPlayer.setAudioStreamType(streamType);
            }
        }
        @Override
        public void setVideoScalingMode(int mode) {
            if (mPlayer != null) {
                mPlayer.setVideoScalingMode(mode);
            }
        }
        @Override
        public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
            // Registers this impl as the native listener even for a null listener; forwarding then
            // skips the call.
            mVideoSizeChangedListener = listener;
            if (mPlayer != null) {
                mPlayer.setOnVideoSizeChangedListener(this);
            }
        }
        @Override
        public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
            mPreparedListener = listener;
            if (mPlayer != null) {
                mPlayer.setOnPreparedListener(this);
            }
        }
        @Override
        public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
            mCompletionListener = listener;
            if (mPlayer != null) {
                mPlayer.setOnCompletionListener(this);
            }
        }
        @Override
        public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
            mSeekCompleteListener = listener;
            if (mPlayer != null) {
                mPlayer.setOnSeekCompleteListener(this);
            }
        }
        @Override
        public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
            mBufferingUpdateListener = listener;
            if (mPlayer != null) {
                mPlayer.setOnBufferingUpdateListener(this);
            }
        }
        @Override
        public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
            mErrorListener = listener;
            if (mPlayer != null) {
                mPlayer.setOnErrorListener(this);
            }
        }
        @Override
        public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
            mInfoListener = listener;
            if (mPlayer != null) {
                mPlayer.setOnInfoListener(this);
            }
        }
        @Override
        public void setOnTimedTextListener(IMediaPlayer.OnTimedTextListener listener) {
            // Only stored; subtitles arrive through onSubtitle, which the constructor registered.
            mOnTimedTextListener = listener;
        }

        @Override
        public void setDisplay(SurfaceHolder sh) {
            if (mPlayer != null) {
                mPlayer.setDisplay(sh);
            }
        }
        @Override
        public void setLooping(boolean looping) {
            if (mPlayer != null) {
                mPlayer.setLooping(looping);
            }
        }

        @Override
        public boolean setSurfaceView(SurfaceView surfaceView) {
            return mPlayer != null && mPlayer.setSurfaceView(surfaceView);
        }

        @Override
        public int getPlayerType() {
            return mPlayer != null ? mPlayer.getPlayerType() : 0;
        }

        @Override
        public void setStatistic(boolean enable) {
            if (mPlayer != null) {
                mPlayer.setStatistic(enable);
            }
        }

        @Override
        public void setLicenceServer(String url) {
            // Only stored; it is read when setDataSource is called.
            mLicenceServerUrl = url;
        }

        @Override
        public String[] getStatistic() {
            // Pulls the collected statistics from the native common object; released players
            // return an empty array.
            return mPlayer != null ? mPlayer.getCommon().getStatistic().pull() : new String[]{};
        }

        @Override
        public void onVideoSizeChanged(MediaPlayerNative mp, int width, int height) {
            // The size is cached for getVideoWidth and getVideoHeight before it is forwarded and
            // recorded in QOS.
            mVideoWidth = width;
            mVideoHeight = height;
            if (mVideoSizeChangedListener != null) {
                mVideoSizeChangedListener.onVideoSizeChanged(mPlayerImpl, width, height);
            }

            // report to QoS
            mReport.onVideoSizeChanged(width, height);
        }

        @Override
        public void onPrepared(MediaPlayerNative mp) {
            // The buffer percentage restarts at 0 on each prepare.
            mCurrentBufferPercentage = 0;
            if (mPreparedListener != null) {
                mPreparedListener.onPrepared(mPlayerImpl);
            }

            // report to QoS
            mReport.onPrepared(mPlayerImpl);
        }

        @Override
        public void onCompletion(MediaPlayerNative mp) {
            if (mCompletionListener != null) {
                mCompletionListener.onCompletion(mPlayerImpl);
            }
        }

        @Override
        public void onSeekComplete(MediaPlayerNative mp) {
            if (mSeekCompleteListener != null) {
                mSeekCompleteListener.onSeekComplete(mPlayerImpl);
            }
        }

        @Override
        public void onBufferingUpdate(MediaPlayerNative mp, int percent) {
            mCurrentBufferPercentage = percent;
            if (mBufferingUpdateListener != null) {
                mBufferingUpdateListener.onBufferingUpdate(mPlayerImpl, percent);
            }
        }

        @Override
        public boolean onInfo(MediaPlayerNative mp, int what, int extra) {
            // Returns false when no listener is set, leaving the event unhandled.
            return mInfoListener != null && mInfoListener.onInfo(mPlayerImpl, what, extra);
        }

        @Override
        public boolean onError(MediaPlayerNative mp, int what, int extra) {
            // Native errors go to the wrapper's onError through this listener, which
            // createNewPlayer set.
            return mErrorListener != null && mErrorListener.onError(mPlayerImpl, what, extra);
        }

        @Override
        public void onAudioInfo(IMediaPlayerNativeAudio.Info info) {
            if (info != null && mAudioInfo != null) {
                // Copies the native audio state; mHasPostprocess is always set to false here.
                mAudioInfo.mEnablePostprocess = info.mEnableProcessing;
                mAudioInfo.mHasOutput = info.mHasOutput;
                mAudioInfo.mName = info.mName;
                mAudioInfo.mHasPostprocess = false;
            }
        }

        @Override
        public void onAudioProcessingChanged() {
            // The stored action runs once and is then cleared, so processing changes not requested
            // through setAudioPostprocess run nothing.
            if (mAudioPostProcess != null) {
                mAudioPostProcess.run();
                mAudioPostProcess = null;
            }
        }

        @Override
        public void onSubtitle(String str) {
            if (mOnTimedTextListener != null) {
                // Unlike the other callbacks, this passes the impl itself as the source, not the
                // owning wrapper.
                mOnTimedTextListener.onTimedText(this, str);
            }
        }
    }

    /**
     * Marker exception reported when the CAS id comes back empty.
     */
    private static class VCASGenerationError extends Exception {

    }
}
