/*
 * Adapts the native media player's callback interface to the app. It routes native log lines to
 * LogTv and copies each native QOS statistic into one shared PlayerQOS, then notifies that
 * object's listeners. It answers the native side's queries about player type, storages, display
 * size, logging, preview mode, adaptive setting and proxy by delegating to app utilities. The
 * wrapped TalneMexMediaPlayerNative is consulted only for the preview flag.
 */
package com.talnemex.libtvmediaplayer;

import android.graphics.Point;

import com.mediaplayer.IMediaPlayerNativeExternal;
import com.mediaplayer.MediaPlayerNativeStatistic;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libcommonutils.managers.StorageMountManager;
import com.talnemex.libdeviceutils.DisplayUtils;
import com.talnemex.libmediaplayercommon.base.player.PlayerQOS;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.utils.LogTv;

/**
 * class which implement interface between native part of media player and java
 */
public class TalneMexMediaPlayerNativeInterface implements IMediaPlayerNativeExternal {

    private TalneMexMediaPlayerNative mImpl;
    /**
     * One PlayerQOS is reused for every statistic, so listeners receive the same object each time.
     * A listener that keeps a reference sees its fields overwritten by the next update. The field
     * is package-visible, so classes in this package can reach its listener list.
     */
    PlayerQOS mQOS = new PlayerQOS();

    public TalneMexMediaPlayerNativeInterface(TalneMexMediaPlayerNative impl) {
        mImpl = impl;
    }

    @Override
    public void OnLog(int level, String tag, String msg) {
        // Only levels 6, 5 and 4 are forwarded, as error, warning and info respectively; any other
        // level, for example 3, is discarded.
        if (level == 6)
            LogTv.e(tag, msg);
        else if (level == 5)
            LogTv.w(tag, msg);
        else if (level == 4)
            LogTv.i(tag, msg);
    }

    @Override
    public void OnStatistic(MediaPlayerNativeStatistic.QOSStatistic qos_stat) {
        if (qos_stat == null)
            return;

        // Fields are copied only when a listener list exists, since nothing else in this class
        // reads mQOS. Listeners are then notified in list order on the thread that delivered the
        // statistic.
        if (mQOS != null && mQOS.getListeners() != null) {
            mQOS.mBufferLengthBytes = qos_stat.mBufferLengthBytes;
            mQOS.mBufferLengthChunks = qos_stat.mBufferLengthChunks;
            mQOS.mBufferLengthMsec = qos_stat.mBufferLengthMsec;
            mQOS.mBufferLengthPercents = qos_stat.mBufferLengthPercents;
            mQOS.mNetworkBandwidth = qos_stat.mNetworkBandwidth;
            mQOS.mStreamBandwidth = qos_stat.mStreamBandwidth;
            mQOS.mResolutionHeight = qos_stat.mResolutionHeight;
            mQOS.mResolutionWidth = qos_stat.mResolutionWidth;
            mQOS.mNetTotalTimeMs = qos_stat.mNetTotalTimeMs;
            mQOS.mNetStartTransferTimeMs = qos_stat.mNetStartTransferTimeMs;
            mQOS.mNetNameLookupTimeMs = qos_stat.mNetNameLookupTimeMs;
            mQOS.mNetConnectTimeMs = qos_stat.mNetConnectTimeMs;
            mQOS.mNetDownloadBytes = qos_stat.mNetDownloadBytes;
            mQOS.mNetStatusCode = qos_stat.mNetStatusCode;
            mQOS.mNetworkState = qos_stat.mNetworkState;
            mQOS.mRequestType = qos_stat.mRequestType;
            mQOS.mDRMType = qos_stat.mDRMType;
            mQOS.mFPS = qos_stat.mFPS;
            mQOS.mNetLocalIP = qos_stat.mNetLocalIP;
            mQOS.mNetPrimaryIP = qos_stat.mNetPrimaryIP;
            mQOS.mBufferingTimeSec = qos_stat.mBufferingTimeSec;

            for (PlayerQOS.IMediaPlayerQOSListener l : mQOS.getListeners())
                l.onNotify(mQOS);
        }
    }

    @Override
    public int getPlayerType() {
        return PlayerUtils.getPlayerType(1);
    }

    @Override
    public Object[] storages() {
        // The storage list is turned into a plain Object array for the native side.
        return StorageMountManager.getInstance().getStorages().toArray();
    }

    @Override
    public Point displaySize() {
        return DisplayUtils.getMaxSurfaceSize(ApplicationBase.getInstance());
    }

    @Override
    public boolean isLogEnable() {
        return LogTv.isLogEnabled();
    }

    @Override
    public boolean isPreview() {
        // Returns false when no player was supplied, instead of dereferencing null.
        return (mImpl != null) && mImpl.isPreview();
    }

    @Override
    public boolean isAdaptiveIgnore() {
        return PlayerUtils.isAdaptiveIgnore();
    }

    @Override
    public String[] getProxy() {
        return PlayerUtils.getProxy();
    }

}
