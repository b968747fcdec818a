/*
 * Broadcast receiver that sets up the media player library whenever it receives an intent. It
 * registers two Bugsnag providers that report the current player type and DRM player type. It then
 * selects the native player class for MediaPlayerCreationHelper, falling back to
 * TalneMexMediaPlayer if loading it throws, and makes sure the private player folder exists. Its
 * static helpers forward only media-player-related throwables to Bugsnag and empty that same
 * folder.
 */
package com.talnemex.libtvmediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.mediaplayer.MediaPlayerNative;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libbugsnag.AppBugsnag;
import com.talnemex.libbugsnag.BugsnagBase;
import com.talnemex.libmediaplayercommon.MediaPlayerCreationHelper;
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.utils.LogTv;

import java.io.File;

/**
 * Class to initialize library
 */
public class LibraryInit extends BroadcastReceiver {
    private static final String TAG = "TvMediaPlayer";

    private static final String FILES = "files";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogTv.d(TAG, ">>onReceive");
        addPlayerInfoToBugsnag();
        // Below API level 14 no player class is set here at all.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // Catching Throwable rather than Exception means errors raised while loading the
                // native player class also fall back to TalneMexMediaPlayer.
                MediaPlayerCreationHelper.setMediaPlayerClass(TalneMexMediaPlayerNative.class);
                // The native player's DNS update, only when its class loads.
                MediaPlayerNative.updateDNSServers(context);
            } catch (Throwable e) {
                LogTv.e(this, e);
                MediaPlayerCreationHelper.setMediaPlayerClass(TalneMexMediaPlayer.class);
            }
        }
        createPlayerFolder();
        LogTv.d(TAG, "<<onReceive");
    }

    private void addPlayerInfoToBugsnag() {
        // getValue queries PlayerUtils each time it is called rather than once at registration, so
        // the attached value follows the player type at the moment it is read.
        AppBugsnag.addProvider(new BugsnagBase.BeforeNotifyInfoProvider("player_type") {
            @Override
            public Object getValue() {
                return PlayerUtils.getPlayerType();
            }
        });
        AppBugsnag.addProvider(new BugsnagBase.BeforeNotifyInfoProvider("drm_player_type") {
            @Override
            public Object getValue() {
                return PlayerUtils.getDRMPlayerType();
            }
        });
    }

    /**
     * The filter is a case-sensitive substring test on ex.toString(). Text containing
     * "mediaplayer" is sent, while text mentioning only "MediaPlayer" is dropped, as is empty
     * text. noFilter chooses bugsnagForceNotify over bugsnagNotify.
     */
    public static void bugsnagNotify(Throwable ex, String detail, BugsnagBase.Severity severity, boolean noFilter) {
        if (ex == null) {
            return;
        }
        String exception = ex.toString();

        if (!TextUtils.isEmpty(exception) && exception.contains("mediaplayer")) {
            if (noFilter) {
                AppBugsnag.bugsnagForceNotify(ex, detail, severity);
            } else {
                AppBugsnag.bugsnagNotify(ex, detail, severity);
            }
        }
    }

    public static void bugsnagNotify(Throwable ex, String detail, BugsnagBase.Severity severity) {
        bugsnagNotify(ex, detail, severity, false);
    }

    /**
     * Deletes only plain files directly inside the folder that createPlayerFolder prepares.
     * Subdirectories and their contents stay, and failed deletes are ignored.
     */
    public static void clearFilesDir() {
        ApplicationBase application = ApplicationBase.getInstance();
        File playerFolder = application.getDir(FILES, Context.MODE_PRIVATE);
        if (playerFolder.exists()) {
            for (File file : playerFolder.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    private void createPlayerFolder() {
        // Context.getDir itself creates the directory when it is missing, so mkdirs only runs if
        // the folder is still absent afterwards.
        File internalFolder = ApplicationBase.getInstance().getDir(FILES, Context.MODE_PRIVATE);
        if (!internalFolder.exists()) {
            internalFolder.mkdirs();
        }
        LogTv.d(this, "Player internal folder is " + internalFolder.getAbsolutePath());
    }
}
