/*
 * Runs a network diagnostic by loading a test page in an off-screen WebView and collecting the
 * page's JavaScript console output into a text log. All WebView work is posted to the main looper,
 * and only one run can be active at a time, tracked by the static mWebView. Progress rises with
 * each labelled console line. When the page logs the end marker or the WebView reports an error,
 * the log or error goes to the caller's listener and is sent to Bugsnag. Reporting also stores a
 * next-allowed time three days ahead, which start checks before running unless forced.
 */
package com.talnemex.libtvmediaplayer.verification.network;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mediaplayer.MediaPlayerNativeException;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libbugsnag.BugsnagBase;
import com.talnemex.libcommonutils.PreferenceUtil;
import com.talnemex.libdeviceutils.DeviceIdUtils;
import com.talnemex.libtvmediaplayer.LibraryInit;
import com.talnemex.utils.LogTv;

import java.util.Calendar;

public class NetworkTest {
    private static final String TAG = "SpeedTest";
    private static final String TEST_URL = "http://speedtest.example/console.html";
    private static final String ERROR_MSG = "Error!";
    private static final String END_MARKER = "This is the end.";
    /**
     * 259,200,000 ms, which still fits in int before being widened to long.
     */
    private static final long PERIOD = 1000 * 60 * 60 * 24 * 3; // 3 days

    public static interface OnEventListener {
        void onProgress(int progress);

        void onComplete(String log);

        void onError(String error);
    }

    /**
     * Accumulates console messages and drives the listener; its mListener always ends in
     * postReport, whether or not a caller listener was given.
     */
    private static class ConsoleLoggerClient
            extends WebChromeClient {

        private StringBuilder mLog = new StringBuilder();
        private OnEventListener mListener = new OnEventListener() {
            public void onProgress(int progress) {
            }

            public void onError(String error) {
                postReport(error);
            }

            public void onComplete(String log) {
                postReport(log);
            }
        };

        private int mProgress = 0;


        public ConsoleLoggerClient(String header, OnEventListener listener) {
            mLog.append(header);
            if (listener != null) {
                final OnEventListener outer = listener;
                final OnEventListener report = mListener;
                // Wraps the caller's listener so it is notified first, then the reporting listener
                // stores the cooldown and tears down the WebView.
                mListener = new OnEventListener() {
                    public void onProgress(int progress) {
                        outer.onProgress(progress);
                    }

                    public void onError(String error) {
                        outer.onError(error);
                        report.onError(error);
                    }

                    public void onComplete(String log) {
                        outer.onComplete(log);
                        report.onComplete(log);
                    }
                };
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            String msg = consoleMessage.message();
            // The end marker completes the run with the log collected so far; the marker itself is
            // not appended.
            if (TextUtils.equals(msg, END_MARKER)) {
                LogTv.i(TAG, "end");
                mListener.onComplete(mLog.toString());
                return true;
            } else if (msg.contains(": ") || msg.endsWith(":")) {
                mLog.append("\n");
                if ((mProgress += 2) > 100)
                    mProgress = 100;
                mListener.onProgress(mProgress);
            }

            mLog.append(msg);
            LogTv.i(TAG, "onConsoleMessage: " + msg);
            return true;
        }
    }

    private static WebView mWebView = null;
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    @SuppressLint("SetJavaScriptEnabled")
    public static void start(final String header, final OnEventListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A run is already active; the caller gets an error and the current run is left
                // alone.
                if (mWebView != null) {
                    if (listener != null)
                        listener.onError(ERROR_MSG);
                    return;
                }

                // The preference holds the next allowed run time written by postReport; 0 means no
                // restriction.
                long lastCheck = PreferenceUtil.getLong(TAG, 0);
                long now = Calendar.getInstance().getTimeInMillis();
                if (lastCheck > 0 && now < lastCheck) {
                    if (listener != null)
                        listener.onError(ERROR_MSG);
                    return;
                }

                try {
                    final ConsoleLoggerClient client = new ConsoleLoggerClient(header, listener);
                    mWebView = new WebView(ApplicationBase.getInstance());
                    mWebView.setWebViewClient(new WebViewClient() {
                        public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
                            // Load errors go through the client's listener, so they are reported
                            // and start the cooldown just like a page-side failure.
                            client.mListener.onError("WebView error: (" + errorCode + ") " + description);
                        }
                    });
                    mWebView.setWebChromeClient(client);
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    LogTv.i(TAG, "start");
                    // The device's Android ID is passed as the ID query parameter.
                    mWebView.loadUrl(TEST_URL + "?ID=" + DeviceIdUtils.getAndroidId(ApplicationBase.getInstance()));
                } catch (Throwable ex) {
                    // Setup failures reach only the caller's listener, not postReport.
                    if (listener != null)
                        listener.onError(ERROR_MSG);
                }
            }
        });
    }

    /**
     * force clears the stored cooldown; no caller listener is given, so results go only to
     * Bugsnag.
     */
    public static void start(final String header, boolean force) {
        if (force)
            PreferenceUtil.setLong(TAG, 0);
        start(header, null);
    }

    private static void postReport(String msg) {
        try {
            // Sets the next allowed run to PERIOD after now, which start compares against.
            PreferenceUtil.setLong(TAG, Calendar.getInstance().getTimeInMillis() + PERIOD);
            LibraryInit.bugsnagNotify(MediaPlayerNativeException.speedtest(), msg, BugsnagBase.Severity.INFO, true);

            // remove WebView
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs later on the main thread, after the current WebView callback returns;
                    // clearing mWebView lets the next start proceed.
                    if (mWebView != null) {
                        mWebView.stopLoading();
                        mWebView.destroy();
                    }
                    mWebView = null;
                }
            });
        } catch (Throwable ex) {
        }
    }
}
