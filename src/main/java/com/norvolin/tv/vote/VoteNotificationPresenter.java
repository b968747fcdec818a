package com.norvolin.tv.vote;

/**
 * Shows the offer to rate the app once the analyzer finds the user ready.
 */
public interface VoteNotificationPresenter {
    void showVoteNotification();
}
