/*
 * Holds the content currently chosen for the player, its current event and the stream fetched for
 * it, and loads that stream through GetStreamInteractor. setPlayableContent resets the attempt
 * count and stream when a different content object arrives and notifies the PlayerController.
 * loadStream then requests a stream, counting attempts; on success it stores the stream, records
 * its offset in the video timeline and starts playback. Responses for content that was replaced
 * meanwhile are dropped. getSourceData turns the loaded stream into a StreamSource, or an
 * IviStreamSource for the IVI player type.
 */
package com.talnemex.viewmodel.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;

import com.talnemex.api.ApiError;
import com.talnemex.libmediaplayercommon.base.player.IviStreamSource;
import com.talnemex.libmediaplayercommon.base.player.StreamSource;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.smartphone.R;
import com.talnemex.utils.SuppressErrorSubscriber;
import com.talnemex.v3.interactors.stream.GetStreamInteractor;
import com.talnemex.v3.items.ContentIdentity;
import com.talnemex.v3.items.PlayableContent;
import com.talnemex.v3.items.RawEventItem;
import com.talnemex.v3.items.StreamItem;
import com.talnemex.v3.items.StreamPlayerItem;
import com.talnemex.viewmodel.ContextDependentViewModel;
import com.talnemex.viewmodel.ViewModelContextDeprecated;
import com.talnemex.widgets.IImageBase;

import rx.functions.Action0;

public final class PlayerContentWrapper extends ContextDependentViewModel {

    /**
     * isTooMuchPlayContentTimes turns true only when the count exceeds this: after six loadStream
     * calls without a reset, 6 > 5.
     */
    public static final int MAX_TRY_TO_PLAY_TIMES = 5;

    private final PlayerController mPlayerController;

    private PlayableContent mContent;
    private CurrentEvent mCurrentEvent;
    private StreamItem mStream;
    /**
     * Content whose stream request is in flight; compared by reference to discard stale responses.
     */
    private PlayableContent mStreamLoadingContent;
    /**
     * Target identity, used only by getId while no content is set.
     */
    private ContentIdentity mLoadingContent;

    /**
     * Both actions stay null until set, and the switch methods do nothing while they are null.
     */
    private Action0 mSwitchToNextContent = null;
    private Action0 mSwitchToPreviousContent = null;
    private int mTryToPlayContentTimes;
    public final ObservableBoolean nextEpisodeAvailable = new ObservableBoolean();
    public final ObservableBoolean relatedContentAvailable = new ObservableBoolean();

    public void setSwitchToNextContent(Action0 onNext) {
        mSwitchToNextContent = onNext;
    }

    public void setSwitchToPreviousContent(Action0 onPrevious) {
        mSwitchToPreviousContent = onPrevious;
    }

    public void switchToNextContent() {
        if (mSwitchToNextContent != null) mSwitchToNextContent.call();
    }

    public void switchToPreviousContent() {
        if (mSwitchToPreviousContent != null) mSwitchToPreviousContent.call();
    }

    public PlayerContentWrapper(@NonNull ViewModelContextDeprecated context, @NonNull PlayerController playerController) {
        super(context);
        mPlayerController = playerController;
        mCurrentEvent = new CurrentEvent(context);
    }

    public void setPlayableContent(@Nullable PlayableContent content, @Nullable RawEventItem event, @Nullable ContentIdentity target) {
        // Reference comparison: passing the same object again keeps the stream and attempt count,
        // but still updates the event and target and notifies bindings.
        boolean changed = (content != mContent);
        mContent = content;
        mLoadingContent = target;
        mCurrentEvent.setEvent(event);
        if (changed) {
            mTryToPlayContentTimes = 0;
            mStream = null;
            mPlayerController.onPlayableContentChanged();
        }
        notifyChange();
    }

    @Nullable
    public PlayableContent getPlayableContent() {
        return mContent;
    }

    public void resetTryToPlayContentTimes() {
        mTryToPlayContentTimes = 0;
    }

    @Bindable
    @Nullable
    public IImageBase getLogo() {
        return mContent != null ? mContent.getLogo() : null;
    }

    @Bindable
    public boolean isLive() {
        return mContent != null && mContent.isLive();
    }

    @Bindable
    public CurrentEvent getCurrentEvent() {
        return mCurrentEvent;
    }

    @NonNull
    public String getId() {
        // Falls back to the loading target's id, then to an empty string, so the result is never
        // null.
        return mContent != null ? mContent.getId() : (mLoadingContent != null ? mLoadingContent.getId() : "");
    }

    public boolean isNotNull() {
        return mContent != null;
    }

    public boolean isNull() {
        return mContent == null;
    }

    public boolean hasStream() {
        return mStream != null;
    }

    public boolean isTooMuchPlayContentTimes() {
        return mTryToPlayContentTimes > MAX_TRY_TO_PLAY_TIMES;
    }

    public void cleanStream() {
        mStream = null;
    }

    public String getStreamUrl() {
        return mStream == null ? null : mStream.getUrl();
    }

    public StreamSource getSourceData(int lastVideoOffset, String videoUrl, String videoTitle) {
        // Null until a stream has been loaded for the current content.
        if (mStream == null) return null;
        final StreamPlayerItem player = mStream.getStreamPlayer();
        final StreamSource streamSource;
        // A missing player or a non-IVI type gets a plain StreamSource; DRM type and license
        // server are applied to both kinds.
        if (player == null || player.getType() != StreamPlayerItem.PlayerType.IVI_PLAYER) {
            streamSource = new StreamSource(mStream.getUrl(), lastVideoOffset, videoUrl, videoTitle, false);
        } else {
            streamSource = new IviStreamSource(mStream.getUrl(), lastVideoOffset, videoUrl, videoTitle, player.getAppVersion(),
                    player.getKey(), player.getK1(), player.getK2(), player.getSession(),
                    player.getContentId(), player.getTrailerId(), player.getVodType());
        }
        streamSource.setDrmType(mStream.getPlayerDrmType());
        streamSource.setLicenseServer(mStream.getLicenseServer());
        return streamSource;
    }

    public int getStreamOffset() {
        return mStream == null ? 0 : mStream.getLastVideoOffsetMs();
    }

    public StreamItem getStream() {
        return mStream;
    }

    public boolean isStreamLoading() {
        return mStreamLoadingContent != null;
    }

    public void loadStream(boolean isRestart) {
        final PlayableContent playableContent = mContent;
        // Skipped when there is nothing to play or a request for this same content is already
        // running; different content may start a new request while an older one is pending.
        if (playableContent == null || playableContent == mStreamLoadingContent) return;
        // Counted before the request, so failed and successful attempts both count until new
        // content or resetTryToPlayContentTimes clears it.
        mTryToPlayContentTimes++;
        mStreamLoadingContent = playableContent;
        new GetStreamInteractor()
                .interact(new GetStreamInteractor.Params(mContent, isRestart))
                .subscribe(new SuppressErrorSubscriber<StreamItem>() {
                    @Override
                    public void call(StreamItem stream) {
                        // A response to a request superseded by a newer loadStream is ignored
                        // without touching the loading marker. If the content changed since then,
                        // the marker is cleared so the new content can load.
                        if (playableContent != mStreamLoadingContent) return;
                        if (playableContent != mContent) {
                            mStreamLoadingContent = null;
                            return;
                        }
                        // The DRM choice is applied from the stream's flag before playback starts.
                        PlayerUtils.forceDrmPlayer(stream.getHasDrm());
                        onStreamLoaded(stream);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (playableContent != mStreamLoadingContent) return;
                        if (playableContent != mContent) {
                            mStreamLoadingContent = null;
                            return;
                        }
                        // The concurrent views limit error gets its own message; every other error
                        // shows the generic failure text.
                        final String error = ApiError.Companion.hasError(e, "concurrent_views_limit_reached") ?
                                getString(R.string.concurrent_views_limit_reached) :
                                getString(R.string.failed_to_play_media);
                        onStreamLoadedError(error);
                    }
                });
    }

    private void onStreamLoadedError(String error) {
        mStream = null;
        mStreamLoadingContent = null;
        mPlayerController.getOverlay().setMessage(error, 5000L);
    }

    private void onStreamLoaded(StreamItem stream) {
        // The stream is stored and the loading marker cleared before play, so anything play
        // consults already sees hasStream true and isStreamLoading false.
        mStream = stream;
        mStreamLoadingContent = null;
        mPlayerController.getVideoTimeline().setLastPlayedPosition(stream.getLastVideoOffsetMs());
        mPlayerController.play();
    }
}
