package com.talnemex.libmediaplayercommon.base.player;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/** Source played by the IVI player: the stream plus the IVI session parameters. */
public class IviStreamSource extends StreamSource {
    public final String mAppVersion;
    public final String mKey;
    public final String mK1;
    public final String mK2;
    public final String mSession;
    public final String mContentId;
    public final String mTrailerId;
    public final String mVodType;
    private WeakReference<Activity> mActivity;
    private WeakReference<ViewGroup> mLayout;

    public IviStreamSource(String uri, int seekPositionMs, String language, String id, String appVersion, String key,
                           String k1, String k2, String session, String contentId, String trailerId, String vodType) {
        super(uri, seekPositionMs, language, id, false);
        mAppVersion = appVersion;
        mKey = key;
        mK1 = k1;
        mK2 = k2;
        mSession = session;
        mContentId = contentId;
        mTrailerId = trailerId;
        mVodType = vodType;
    }

    /** The IVI player draws into the given layout of the activity; both are held weakly. */
    public void setActivityAndLayout(Activity activity, ViewGroup layout) {
        mActivity = new WeakReference<>(activity);
        mLayout = new WeakReference<>(layout);
    }
}
