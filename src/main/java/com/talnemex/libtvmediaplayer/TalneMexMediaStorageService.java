/*
 * Runs a locally bound Android service that owns one native player used for storage downloads
 * rather than playback. Clients bind, get the instance through LocalBinder, register a
 * DownloadListener, then call storage operations. Each operation first builds the player lazily
 * through createPlayer, which registers the service as the player's info, prepared and error
 * listener, so those callbacks are forwarded to the DownloadListener. showNotification builds a
 * foreground notification, updateNotification refreshes it with progress and an estimated time,
 * and cancelNotification removes it. Unbinding or resetDownload releases the native player, so the
 * next operation creates a fresh one.
 */
package com.talnemex.libtvmediaplayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.mediaplayer.MediaPlayerNative;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libcommonutils.notifications.NotificationsHelper;
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo;
import com.talnemex.libmediaplayercommon.base.player.StorageTrackInfo;
import com.talnemex.utils.LogTv;

import java.io.IOException;

public class TalneMexMediaStorageService extends Service implements MediaPlayerNative.OnInfoListener,
		MediaPlayerNative.OnPreparedListener, MediaPlayerNative.OnErrorListener
{
	public static final int STORAGE_UKNOWN = 0;
	public static final int STORAGE_INTERNAL = 1;
	public static final int STORAGE_SD = 2;
	public static final int STORAGE_EXTERNAL = 3;
	
	public static final int STATE_DEFAULT = 0;
	public static final int STATE_ADDED = 1;
	public static final int STATE_IN_PROGRESS = 2;
	public static final int STATE_PAUSED = 3;
	public static final int STATE_FINISHED = 4;
	public static final int STATE_ERROR = -1;
	public static final int STATE_ERROR_MEDIA_UNMOUNTED = -3;
	public static final int STATE_ERROR_NOT_ENOUGH_SPACE = -5;
	public static final int STATE_ERROR_CONTENT_UNAVAILABLE = -7;	
	
    // Binder given to clients
    protected final IBinder mBinder = new LocalBinder();

    // indicates whether onRebind should be used
    boolean mAllowRebind = false;
    
    /**
     * Created lazily by createPlayer and cleared by release, so it is rebuilt on the next
     * operation after any release.
     */
    private MediaPlayerNative mPlayer = null;
    
    /**
     * Every startForeground call uses this id, so each update replaces the same notification
     * instead of adding one.
     */
    private static final int NOTIFICATION_ID = 999;
    /**
     * Null until showNotification builds it and again after cancelNotification; updateNotification
     * does nothing while it is null.
     */
    private NotificationCompat.Builder mNotification;
    private String mTitle;
    private String mSubTitle;
    PendingIntent mNotificationIntent;
    PendingIntent mPauseIntent;
    /**
     * -1 means no ETA baseline exists yet; the first updateNotification call records the progress
     * here and the clock in mStartTime.
     */
    private int mStartProgress = -1;
    private long mStartTime = 0;
    
    private DownloadListener mDownloadListener = null;
    /**
     * Receives the player callbacks forwarded by onInfo, onPrepared and onError, plus the
     * onError(0, 0) raised when a storage call throws.
     */
    public interface DownloadListener
    {
    	void onProgress(int position);
    	void onPrepared();
    	void onError(int errortype, int errorcode);
    }    
    
    /**
     * Class used for the client Binder.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder 
    {
    	public TalneMexMediaStorageService getService() 
    	{
            // Return this service instance so clients can call public methods
    		return TalneMexMediaStorageService.this;
        }
    }
    
    @Override
    public IBinder onBind(Intent intent) 
    {
    	return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) 
    {
    	// Frees the native player when clients unbind; because mAllowRebind stays false, onRebind
    	// is not requested.
    	release();
        return mAllowRebind;
    }

    @Override
    public void onRebind(Intent intent) 
    {

    }
    
    @Override
    public void onCreate()
    {
    	if (PlayerTestMode.getInstance().isTestMode())
    		Toast.makeText(this, "TalneMexMediaStorageService starting", Toast.LENGTH_SHORT).show();    	
    }
    
    public MediaPlayerNative getPlayer()
    {
    	if (mPlayer == null)
    		createPlayer();
    		
    	return mPlayer;
    }
    
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) 
    {
    	// START_STICKY asks the system to recreate the service after it is killed; nothing here
    	// depends on the start intent.
    	return START_STICKY;
    }
    
    @Override
    public void onDestroy()
    {
    }
    
    public void setDownloadListener(DownloadListener listener)
    {
    	mDownloadListener = listener;
    }

	@Override
	public boolean onInfo(MediaPlayerNative mp, int what, int extra)
	{
    	LogTv.i(this, "[TalneMexMediaStorageService] onInfo: " + what + " extra: " + extra);

    	switch (what)
		{
			// -1200 is handled as download progress, and extra goes to the listener unchanged;
			// other codes are only logged.
			case -1200: // download progress
	            if (mDownloadListener != null)
	            	mDownloadListener.onProgress(extra);    
				break;
		}
		return true;
	}

	@Override
	public boolean onError(MediaPlayerNative mp, int what, int extra)
	{
    	LogTv.d(this, "[TalneMexMediaStorageService] onError:" + what + " extra:" + extra);

    	if (mDownloadListener != null)
    		mDownloadListener.onError(what, extra);
    	
		return false;
	}

	@Override
	public void onPrepared(MediaPlayerNative mp)
	{
        LogTv.d(this, "[TalneMexMediaStorageService] onPrepared");

        if (mDownloadListener != null)
        	mDownloadListener.onPrepared();
		
	}
	
	/**
	 * The result arrives asynchronously through onPrepared, or through onError if the player
	 * reports a failure; an IOException from either call becomes onError(mPlayer, 0, 0), so the
	 * listener still hears about it.
	 */
	public void setDataSourceAndPrepareAcync(final String storageId, final String manifestPath)
	{
    	createPlayer();

    	try 
        {
        	mPlayer.setDataSourceStorage(storageId, manifestPath);
        	mPlayer.prepareAcyncStorage();
        }
        catch (IOException e)
        {
        	LogTv.e(this, "[TalneMexMediaStorageService] ERROR setDataSourceAndPrepareAsync: " + e.getMessage());
        	onError(mPlayer, 0, 0);
        }	
	}
	
	/**
	 * Sets the storage position, then saves with the given duration; any exception is logged and
	 * reported to the listener as error 0, 0 instead of propagating.
	 */
	public void startDownload(int position, int duration)
	{
		try
		{
    		createPlayer();
    		
    		if (mPlayer != null)
    		{
    			mPlayer.setStorage(position);
    			mPlayer.saveStorage(duration);
    		}
		}
		catch (Exception ex)
		{
			LogTv.e(this, ex);
			onError(mPlayer, 0, 0);
		}
		
	}    

	/**
	 * Releasing the player, clearing the ETA baseline and dropping the notification together
	 * return the service to its pre-download state, so a later download starts a new ETA
	 * measurement.
	 */
	public void resetDownload()
	{
		release();
    	mStartProgress = -1;
    	cancelNotification();
	}
	
	public void removeDownload(final String storageId)
	{
		createPlayer();
		mPlayer.removeStorage(storageId);
	}
	
	public boolean isExistDownload(final String storageId)
	{
		createPlayer();
		return mPlayer.isExistDownload(storageId);
	}

	/**
	 * Synchronized like createPlayer so a release cannot interleave with lazy creation; it resets
	 * before releasing, then nulls the field so createPlayer builds a new player next time.
	 */
	public synchronized void release()
    {
        reset();
        if (mPlayer != null)
        {
        	mPlayer.release();
        	mPlayer = null;
        }        
    }

    public void reset()
    {
    	if (mPlayer != null)
    		mPlayer.reset();
    }    

    public StorageTrackInfo[] getStorageTracks()
    {
    	// Passes a null id through to the native storage query.
    	return getStorageTrackById(null);    	
    }

	public StorageTrackInfo[] getStorageTrackById(String id)
	{
		createPlayer();
		return getStorageTracks(id);
	}    
    
    public PlayerTrackInfo[] getTracks()
    {   
    	createPlayer();
    	PlayerTrackInfo[] playerTracks = new PlayerTrackInfo[0];
		if (mPlayer != null)
		{
			// Converts the native track list with the flag false; with no player the result is an
			// empty array, not null.
			playerTracks = TalneMexMediaPlayerNative.toPlayerTracks(mPlayer.getTracks(), false);
		}
		return playerTracks;
    }    

	/**
	 * Copies id, duration and expiration date from each native StorageInfo; a missing player or a
	 * null or empty native result gives an empty array rather than null.
	 */
	private StorageTrackInfo[] getStorageTracks(String id) throws IllegalStateException
	{
		StorageTrackInfo[] res = new StorageTrackInfo[0];
		if (mPlayer == null)
			return res;

		MediaPlayerNative.StorageInfo[] tracks = mPlayer.getStorageTracks(id);
		if (tracks != null && tracks.length > 0)
		{
			res = new StorageTrackInfo[tracks.length];
			for (int i = 0; i < res.length; ++i)
			{
				res[i] = new StorageTrackInfo(tracks[i].mId, tracks[i].mDuration, tracks[i].mExpirationDate);
			}
		}
		return res;
	}    
    
    public void setNotificationTitle(String title, String subTitle)
	{
		mTitle = title;
		mSubTitle = subTitle;
	}
	
	public void setNotificationIntent(PendingIntent notificationIntent)
	{
		mNotificationIntent = notificationIntent;
	}
	
	public void setPauseIntent(PendingIntent pauseIntent)
	{
		mPauseIntent = pauseIntent;
	}
	
	public void showNotification()
	{
		// Without a title no notification is built, so mNotification stays null and later
		// updateNotification calls only record the ETA baseline.
		if (TextUtils.isEmpty(mTitle)) return;
		
		CharSequence message = "";
		createNotification(android.R.drawable.ic_media_pause, message);
	}	
	
	public void updateNotification(int progress, int totalSize)
	{
		// The baseline is recorded even when no notification exists yet.
		if (mStartProgress < 0)
		{			
			mStartProgress = progress;
			mStartTime = System.currentTimeMillis();
		}
		
		if (mNotification == null) return;
		CharSequence message = "";
		int delta = progress - mStartProgress; 
		if (delta > 0)
		{
			int mbToDownload = totalSize - progress; 
			long curTime = System.currentTimeMillis();
			// Whole seconds only, so before one second has passed no ETA is shown.
			int dt = (int) ((curTime - mStartTime) / 1000); // in seconds 
			if (dt > 0)
			{
				// Remaining amount divided by the observed rate. For example, with a baseline of
				// 100 and progress now 150 of 500 after 10 s: 350 * 10 * 1000 / 50 = 70000 ms. The
				// long cast keeps the product from overflowing int.
				long eta = (long) mbToDownload * dt * 1000 / delta; // in milliseconds
				message = ", " + DateUtils.getRelativeTimeSpanString(curTime + eta, curTime, 0, DateUtils.FORMAT_NUMERIC_DATE);				
			}
		}
		String mb = getResources().getString(com.talnemex.libtvmediaplayer.R.string.mb);
		mNotification.setContentText(String.format("%d %s / %d %s", progress, mb, totalSize, mb) + message);
		mNotification.setProgress(totalSize, progress, false);
		// Posting again under the same id keeps the service in the foreground with the new text
		// and progress bar.
		startForeground(NOTIFICATION_ID, mNotification.build());		
	}	
	
	public void cancelNotification()
	{
		// Removes the notification along with foreground status and drops the builder, so
		// showNotification must run again before updates appear.
		stopForeground(true);
		mNotification = null;
	}
	
	private void createNotification(int icon, CharSequence message)
	{
		mNotification = NotificationsHelper.getInstance().getDefaultBuilder(this);
		mNotification.setContentTitle(mTitle)
			.setContentText(mSubTitle)
			.setTicker(mTitle)
			.setSmallIcon(android.R.drawable.stat_sys_download)			
			.setContentIntent(mNotificationIntent);				

		// The bar stays indeterminate until the first updateNotification sets real progress;
		// setOnlyAlertOnce keeps the repeated rebuilds from alerting again.
		mNotification.setProgress(100, 0, true);
		
		mNotification.setOnlyAlertOnce(true);

		Notification note = mNotification.build();

		startForeground(NOTIFICATION_ID, note);
	}		
	
    private synchronized void createPlayer()
    {
    	if (mPlayer == null)
    		mPlayer = TalneMexMediaPlayerNative.create(null);    	
        
    	Context context = ApplicationBase.getInstance().getApplicationContext();
        // Listeners are registered only when setContext returns true; this runs on every call,
        // including when the player already exists.
        if (mPlayer.setContext(context))
        {
        	mPlayer.setOnInfoListener(this);
        	mPlayer.setOnPreparedListener(this);
        	mPlayer.setOnErrorListener(this);
        }
    }    
}
