// Stand-in for the native player SDK com.mediaplayer (a proprietary JNI library with no public artifact):
// MediaPlayerNative. There is no native player behind it: it can be created and configured, but it
// plays nothing. Preparing reports error 201 (decoder failure) to its OnErrorListener, which
// TalneMexMediaPlayerNative.onError answers by switching the player type to 0, the Android player.
package com.mediaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileDescriptor;
import java.io.IOException;

public class MediaPlayerNative {
    /** Error "what" of a decoder failure; the "extra" -1 names no particular decoder. */
    static final int ERROR_DECODER = 201;

    public interface OnInfoListener {
        boolean onInfo(MediaPlayerNative mp, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayerNative mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayerNative mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayerNative mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayerNative mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayerNative mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayerNative mp, int width, int height);
    }

    public interface OnSubtitleListener {
        void onSubtitle(String text);
    }

    public static class TrackInfo {
        public int getTrackType() { return 0; }
        public boolean isPlayback() { return false; }
        public int getBitrate() { return 0; }
        public String getName() { return ""; }
        public String getLanguage() { return ""; }
        public int getWidth() { return 0; }
        public int getHeight() { return 0; }
        public int getSize() { return 0; }
        public int getId() { return 0; }
    }

    /** A downloaded (stored) track. */
    public static class StorageInfo {
        public String mId;
        public int mDuration;
        public long mExpirationDate;
    }

    private final MediaPlayerNativeCommon common = new MediaPlayerNativeCommon();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnErrorListener errorListener;

    /** Nothing to update without the native resolver. */
    public static void updateDNSServers(Context context) {
    }

    public MediaPlayerNativeCommon getCommon() {
        return common;
    }

    public boolean setContext(Context context) {
        return true;
    }

    public boolean setContext(Context context, int drmType) {
        return true;
    }

    public void setDataSourceAndSelect(String uri, long seekPositionMs, String language, String id, String licenseServer) {
    }

    public void setDataSource(FileDescriptor fd) throws IOException {
    }

    public void prepare() throws IOException {
        throw new IOException("native media player library is not available");
    }

    public void prepareAsync() {
        handler.post(() -> {
            if (errorListener != null) {
                errorListener.onError(this, ERROR_DECODER, -1);
            }
        });
    }

    public void setOnErrorListener(OnErrorListener listener) { errorListener = listener; }
    // The other events never happen: nothing is ever prepared or played.
    public void setOnInfoListener(OnInfoListener listener) { }
    public void setOnPreparedListener(OnPreparedListener listener) { }
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) { }
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) { }
    public void setOnCompletionListener(OnCompletionListener listener) { }
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) { }
    public void setOnSubtitleListener(OnSubtitleListener listener) { }

    public void start() { }
    public void pause() { }
    public void stop() { }
    public void seekTo(int msec) { }
    public void reset() { }
    public void release() { handler.removeCallbacksAndMessages(null); errorListener = null; }
    public boolean isPlaying() { return false; }
    public int getCurrentPosition() { return 0; }
    /** -1: no duration known. */
    public int getDuration() { return -1; }
    public int getAudioSessionId() { return 0; }
    public int getPlayerType() { return 0; }
    public TrackInfo[] getTracks() { return new TrackInfo[0]; }

    public void setVolume(float left, float right) { }
    public void setSurface(Surface surface) { }
    public void setDisplay(SurfaceHolder holder) { }
    public boolean setSurfaceView(SurfaceView surfaceView) { return false; }
    public void onSurfaceChanged() { }
    public void onSurfaceChangePrepare() { }
    public void setSurfaceSize(int width, int height) { }
    public void setScreenOnWhilePlaying(boolean screenOn) { }
    public void setAudioStreamType(int streamType) { }
    public void setVideoScalingMode(int mode) { }
    public void setLooping(boolean looping) { }
    public void setLanguage(String language) { }
    public void setLanguage(String audioLanguage, String subtitleLanguage) { }
    public void selectBandwidth(int audioIndex, int videoIndex) { }
    public void setStatistic(boolean enable) { }

    /** No content authority system without the native DRM client. */
    public String getContentAuthoritySystemId(Context context) {
        return null;
    }

    // Offline storage: nothing can be downloaded, so nothing is ever stored.
    public void setDataSourceStorage(String storageId, String manifestPath) throws IOException {
        throw new IOException("native media player library is not available");
    }

    public void prepareAcyncStorage() { }
    public void setStorage(int position) { }
    public void saveStorage(int duration) { }
    public void removeStorage(String storageId) { }
    public boolean isExistDownload(String storageId) { return false; }
    public StorageInfo[] getStorageTracks(String id) { return new StorageInfo[0]; }
}
