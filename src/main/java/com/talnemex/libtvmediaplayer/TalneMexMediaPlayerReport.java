/*
 * Builds a text log of one native playback session and sends it to Bugsnag and NetworkTest. init
 * starts a session but allocates the buffer only when the native player is selected and a report
 * or QOS condition holds. Player callbacks then append timestamped lines, each timing the gap
 * since the previous milestone. The first 20 QOS samples are written directly; after that only the
 * latest 20 are queued, and self_report appends them once. send or onError finishes the log,
 * dispatches it and drops the buffer, so later calls do nothing until init runs again.
 */
package com.talnemex.libtvmediaplayer;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.mediaplayer.MediaPlayerNativeException;
import com.talnemex.libbugsnag.BugsnagBase;
import com.talnemex.libmediaplayercommon.base.player.PlayerQOS;
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.libtvmediaplayer.verification.network.NetworkTest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * class to create and send report of player work
 */
@SuppressLint("SimpleDateFormat")
public class TalneMexMediaPlayerReport {
    /**
     * hh is the 12-hour field and there is no AM/PM marker, so afternoon times print like morning
     * ones.
     */
    private final SimpleDateFormat mTimestampFormat = new SimpleDateFormat("[hh:mm:ss.SSS] ");

    /**
     * Calling toString finalises the QOS section through self_report, after which onNotify stops
     * recording. It returns null when no session buffer exists.
     */
    @Override
    public String toString() {
        self_report();
        return (mBuffer != null) ? mBuffer.toString() : null;
    }

    public void init() {
        mBuffer = null;
        mBufferingTimeSecPerHour = 0;
        mReportDone = false;
        mQOSCounter = 0;
        mTrafficMb = 0.0f;
        mQOSQueue.clear();
        mQOSQueue.add(new QOSRow());
        if (PlayerUtils.isNativeSelected() && isNeedReport()) {
            mBuffer = new StringBuilder();
            mBuffer.ensureCapacity(Capacity);
        }
    }

    public void onNotify(@NonNull PlayerQOS data) {
        if (mBuffer == null || mReportDone)
            return;

        // The buffering time keeps only the latest reported value, but traffic accumulates; for
        // example, 524288 downloaded bytes add 0.5 MB.
        mBufferingTimeSecPerHour = data.mBufferingTimeSec;
        mTrafficMb += data.mNetDownloadBytes / (1024.0f * 1024.0f);

        // The counter is tested before it is incremented. Samples 1 to 20 overwrite the single
        // queued row and go straight into the buffer. From sample 21, rows are queued until the
        // queue holds 20, and then the oldest is recycled. After 45 samples the queue holds rows
        // 26 to 45.
        if (mQOSCounter++ < qos_capacity) {
            QOSRow row = mQOSQueue.getFirst();
            row.set(data, mQOSCounter, mTrafficMb);
            row.append(mBuffer);
        } else {
            QOSRow row;
            if (mQOSQueue.size() >= qos_capacity)
                row = mQOSQueue.poll();
            else
                row = new QOSRow();
            row.set(data, mQOSCounter, mTrafficMb);
            mQOSQueue.add(row);
        }
    }

    public void send() {
        // self_report must run first so that the queued tail of QOS rows is part of the text that
        // sendImpl sends.
        self_report();
        sendImpl(mBufferingTimeSecPerHour);
    }

    public void setDataSource(String string) {
        if (mBuffer != null) {
            appendTimestamp();
            mBuffer.append("setDataSource: " + string + "\n");
            // Starts the elapsed-time chain: onPrepared measures from this point and then restarts
            // the clock for the decoder and video-size lines.
            mMeasureTime = System.currentTimeMillis();
        }
    }

    public void onPrepared(TalneMexMediaPlayerNative mp) {
        if (mBuffer == null)
            return;

        if (mp.getPlayerType() == 1) {
            setReady();
        }

        appendTimestamp();
        mBuffer.append("Prepared + " + String.valueOf(System.currentTimeMillis() - mMeasureTime) + "(ms)\n");
        mMeasureTime = System.currentTimeMillis();
        for (PlayerTrackInfo track : mp.getTracks()) {
            appendTimestamp();
            mBuffer.append(track.toString() + "\n");
        }
    }

    public void onError(int what, int extra, StringBuilder error, boolean break_error_info) {
        if (mBuffer != null) {
            // break_error_info discards everything logged so far, so the report holds only the
            // error details. -1 is passed as the buffering time.
            if (break_error_info) {
                mBuffer.setLength(0);
            }

            mBuffer.append(error);
            mBuffer.append("\nError: ("
                    + "what: " + what
                    + " extra: " + extra
                    + ")\n");

            sendImpl(-1);
        }
    }

    public void onInfo(int what, int extra) {
        // -1300: decoder started successfully
        if (what == -1300) {
            setReady();
            if (mBuffer != null) {
                appendTimestamp();
                // extra 0 is logged as video and any other value as audio; the elapsed time counts
                // from onPrepared.
                mBuffer.append("Decoder ")
                        .append((extra == 0) ? "video" : "audio")
                        .append(" success + ")
                        .append(String.valueOf(System.currentTimeMillis() - mMeasureTime) + "(ms)\n");
            }
        }
    }

    public void onVideoSizeChanged(int width, int height) {
        if (mBuffer != null) {
            appendTimestamp();
            mBuffer.append("VideoSizeChanged + " + String.valueOf(System.currentTimeMillis() - mMeasureTime) + "(ms) " + width + "x" + height + " \n");
        }
    }

    private void setReady() {
        mStartTime = System.currentTimeMillis();
    }

    private void sendImpl(int buffering_time) {
        if (mBuffer == null)
            return;

        mBuffer.append("\nHas player info: " + String.valueOf(PlayerUtils.hasPlayerInfo()));
        mBuffer.append("\nBuffering time: " + String.valueOf(buffering_time) + "(sec per hour)\n");
        String info = mBuffer.toString();

        // NetworkTest runs when a positive QOS threshold is configured and this buffering time
        // passes isQOSEnabled, or whenever a report was requested.
        if ((PlayerUtils.getQOSBufferingThreshold() > 0 && PlayerUtils.isQOSEnabled(buffering_time)) || PlayerUtils.isNeedReport()) {
            NetworkTest.start(info, PlayerUtils.isNeedReport());
        }


        if (PlayerUtils.isNeedReport() || PlayerUtils.hasPlayerInfo()) {
            LibraryInit.bugsnagNotify(MediaPlayerNativeException.report(), info, BugsnagBase.Severity.INFO, true);
        } else if (PlayerUtils.isQOSEnabled(buffering_time)) {
            long current_time = System.currentTimeMillis();
            // mQOSExpirationTime is static, so the five-minute gap (5 * 60 * 1000 = 300000 ms)
            // between QOS notifications is shared by all report instances. Requested reports and
            // player-info reports are sent without this limit.
            if (current_time > mQOSExpirationTime) {
                LibraryInit.bugsnagNotify(MediaPlayerNativeException.qos(), info, BugsnagBase.Severity.INFO, true);
                mQOSExpirationTime = current_time + PLAYER_QOS_EXPIRATION_TIME_MS;
            }
        }

        // Clearing the request flag and the buffer ends the session; every later sendImpl or
        // callback returns early until init.
        PlayerUtils.needReport(false);
        mBuffer = null;
    }

    private boolean isNeedReport() {
        return PlayerUtils.hasPlayerInfo() || PlayerUtils.isQOSEnabled() || PlayerUtils.isNeedReport();
    }

    private void self_report() {
        if (mBuffer == null || mReportDone || mQOSQueue.isEmpty())
            return;

        // Only rows indexed above 20 are appended, because rows 1 to 20 were already written by
        // onNotify. The dotted line separates those rows from the tail, and samples between the
        // two may have been dropped.
        if (mQOSCounter > qos_capacity) {
            mBuffer.append("...................\n");

            for (QOSRow row : mQOSQueue)
                if (row.mIndex > qos_capacity)
                    row.append(mBuffer);
        }

        // The flag is set even when nothing was appended, which stops onNotify and later calls
        // from adding QOS data.
        mReportDone = true;
    }

    private void appendTimestamp() {
        if (mBuffer != null) {
            mBuffer.append(mTimestampFormat.format(new Date()));
        }
    }

    /**
     * Holds one QOS sample with its sequence number, the cumulative traffic and the time it was
     * recorded. Rows are recycled by calling set again, so the same object can hold different
     * samples over time.
     */
    private class QOSRow {
        public void set(@NonNull PlayerQOS data, long index, float traffic) {
            mValue.set(data);
            mIndex = index;
            mTrafficMb = traffic;
            mTimestamp = mTimestampFormat.format(new Date());
        }

        public void append(StringBuilder sb) {
            if (mValue != null) {
                sb.append(mTimestamp);
                sb.append(String.format("qos[%d]", mIndex));
                sb.append(String.format(" %.2f (mb) ", mTrafficMb));
                mValue.append(sb);
            }
        }

        private PlayerQOS mValue = new PlayerQOS();
        private String mTimestamp;
        private float mTrafficMb = 0.0f;
        private long mIndex = 0;
    }

    private StringBuilder mBuffer = null;
    private long mMeasureTime = 0;
    private long mStartTime = 0;
    private long mQOSCounter = 0;
    private float mTrafficMb = 0.0f;
    private LinkedList<QOSRow> mQOSQueue = new LinkedList<QOSRow>();
    private boolean mReportDone = false;
    private int mBufferingTimeSecPerHour = 0;
    /**
     * Initial StringBuilder capacity in characters; the buffer still grows past it.
     */
    private final static int Capacity = 1024;
    private final static int qos_capacity = 20;
    private final static long PLAYER_QOS_EXPIRATION_TIME_MS = 5 * 60 * 1000;
    private static long mQOSExpirationTime = 0;

    {
        // Keeps the queue non-empty from construction, because onNotify reads getFirst; init
        // clears the queue and re-adds one row the same way.
        mQOSQueue.add(new QOSRow());
    }
}
