// Stand-in for the native player SDK com.mediaplayer (no public artifact): IMediaPlayerNativeAudio.
package com.mediaplayer;

/** Audio post-processing of the native player. */
public interface IMediaPlayerNativeAudio {
    class Info {
        public boolean mEnableProcessing;
        public boolean mHasOutput;
        public String mName;
    }

    interface OnAudioListener {
        void onAudioInfo(Info info);

        void onAudioProcessingChanged();
    }

    void setListener(OnAudioListener listener);

    boolean hasProcessing();

    void getAudioPostprocess();

    void changeAudioPostprocess();
}
