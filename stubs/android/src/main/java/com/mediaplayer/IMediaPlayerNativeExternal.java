// Stand-in for the native player SDK com.mediaplayer (no public artifact): IMediaPlayerNativeExternal.
package com.mediaplayer;

import android.graphics.Point;

/** What the native player asks of the app. */
public interface IMediaPlayerNativeExternal {
    void OnLog(int level, String tag, String msg);

    void OnStatistic(MediaPlayerNativeStatistic.QOSStatistic qos);

    int getPlayerType();

    Object[] storages();

    Point displaySize();

    boolean isLogEnable();

    boolean isPreview();

    boolean isAdaptiveIgnore();

    String[] getProxy();
}
