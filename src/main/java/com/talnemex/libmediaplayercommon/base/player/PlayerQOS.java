/*
 * Holds one quality-of-service sample (buffer fill, bandwidth, resolution, frame rate, network
 * timings, addresses and buffering time) together with the listeners that receive such samples.
 * set copies only the measured values from another sample, and append formats them as one text
 * line. The listener list lives apart from the values, so copying a sample never moves or replaces
 * listeners. The list is a CopyOnWriteArrayList, so it can be iterated while listeners are being
 * added or cleared.
 */
package com.talnemex.libmediaplayercommon.base.player;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Quality-of-service sample of the native player, passed to its listeners. */
public class PlayerQOS {

    public interface IMediaPlayerQOSListener {
        void onNotify(@Nullable PlayerQOS qos);
    }

    /**
     * The four buffer fields give the same buffer in different units: milliseconds, bytes, chunks
     * and percent full. append prints them together as ms/b/ch/%.
     */
    public int mBufferLengthBytes;
    public int mBufferLengthChunks;
    public int mBufferLengthMsec;
    public int mBufferLengthPercents;
    public int mNetworkBandwidth;
    public int mStreamBandwidth;
    public int mResolutionHeight;
    public int mResolutionWidth;
    public int mNetTotalTimeMs;
    public int mNetStartTransferTimeMs;
    public int mNetNameLookupTimeMs;
    public int mNetConnectTimeMs;
    public int mNetDownloadBytes;
    public int mNetStatusCode;
    public int mNetworkState;
    public int mRequestType;
    public int mDRMType;
    public int mFPS;
    /**
     * The two address strings may be null; StringBuilder.append(String) then writes the text
     * "null", so append does not throw.
     */
    public String mNetLocalIP;
    public String mNetPrimaryIP;
    public int mBufferingTimeSec;

    /**
     * Copy-on-write means each iteration works on a snapshot. Adding or clearing listeners while
     * samples are delivered does not throw ConcurrentModificationException.
     */
    private final List<IMediaPlayerQOSListener> mListeners = new CopyOnWriteArrayList<>();

    /** Copies the sample values of other (not its listeners). */
    public void set(PlayerQOS other) {
        // The copy goes field by field. Any field added to the class must also be added here and
        // in append, or set will drop it and the report line will omit it.
        mBufferLengthBytes = other.mBufferLengthBytes;
        mBufferLengthChunks = other.mBufferLengthChunks;
        mBufferLengthMsec = other.mBufferLengthMsec;
        mBufferLengthPercents = other.mBufferLengthPercents;
        mNetworkBandwidth = other.mNetworkBandwidth;
        mStreamBandwidth = other.mStreamBandwidth;
        mResolutionHeight = other.mResolutionHeight;
        mResolutionWidth = other.mResolutionWidth;
        mNetTotalTimeMs = other.mNetTotalTimeMs;
        mNetStartTransferTimeMs = other.mNetStartTransferTimeMs;
        mNetNameLookupTimeMs = other.mNetNameLookupTimeMs;
        mNetConnectTimeMs = other.mNetConnectTimeMs;
        mNetDownloadBytes = other.mNetDownloadBytes;
        mNetStatusCode = other.mNetStatusCode;
        mNetworkState = other.mNetworkState;
        mRequestType = other.mRequestType;
        mDRMType = other.mDRMType;
        mFPS = other.mFPS;
        mNetLocalIP = other.mNetLocalIP;
        mNetPrimaryIP = other.mNetPrimaryIP;
        mBufferingTimeSec = other.mBufferingTimeSec;
    }

    /** Appends this sample as one report line. */
    public void append(StringBuilder sb) {
        // For example, 1500 ms, 204800 bytes, 3 chunks and 40 percent print as " buffer
        // 1500ms/204800b/3ch/40%", followed by the other groups. The line always ends with a
        // newline.
        sb.append(" buffer ").append(mBufferLengthMsec).append("ms/").append(mBufferLengthBytes).append("b/")
                .append(mBufferLengthChunks).append("ch/").append(mBufferLengthPercents).append('%')
                .append(" bw net ").append(mNetworkBandwidth).append(" stream ").append(mStreamBandwidth)
                .append(" res ").append(mResolutionWidth).append('x').append(mResolutionHeight).append(" fps ").append(mFPS)
                .append(" net total ").append(mNetTotalTimeMs).append("ms start ").append(mNetStartTransferTimeMs)
                .append("ms dns ").append(mNetNameLookupTimeMs).append("ms connect ").append(mNetConnectTimeMs)
                .append("ms bytes ").append(mNetDownloadBytes).append(" status ").append(mNetStatusCode)
                .append(" state ").append(mNetworkState).append(" request ").append(mRequestType).append(" drm ").append(mDRMType)
                .append(" ip ").append(mNetLocalIP).append("->").append(mNetPrimaryIP)
                .append(" buffering ").append(mBufferingTimeSec).append("s\n");
    }

    /** Null while nobody listens, so the native side skips copying samples. */
    @Nullable
    public List<IMediaPlayerQOSListener> getListeners() {
        // When non-empty, the live list is returned rather than a copy, so the caller also sees
        // listeners added later.
        return mListeners.isEmpty() ? null : mListeners;
    }

    public void addListener(IMediaPlayerQOSListener listener) {
        // Null is ignored. contains compares with equals, so a listener added twice is stored and
        // notified only once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void clearListeners() {
        // After this call getListeners returns null again until a listener is added.
        mListeners.clear();
    }
}
