// Stand-in for the native player SDK com.mediaplayer (no public artifact): MediaPlayerNativeStatistic.
package com.mediaplayer;

public class MediaPlayerNativeStatistic {
    /** One quality-of-service sample the native player reports. */
    public static class QOSStatistic {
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
        public String mNetLocalIP;
        public String mNetPrimaryIP;
        public int mBufferingTimeSec;
    }

    /** The statistic lines gathered since the last pull: none. */
    public String[] pull() {
        return new String[0];
    }
}
