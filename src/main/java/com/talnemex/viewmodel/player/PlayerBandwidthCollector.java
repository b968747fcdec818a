/*
 * The constructor does all the work: it reads the player's tracks once, writes one line per video
 * track, and replaces the fragment under TAG with a new BandwidthFragment holding that text as an
 * argument, so the list shows a snapshot.
 */
package com.talnemex.viewmodel.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer;
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo;

/**
 * Player info (a debug setting): collects the bitrates of the prepared player's video tracks, the one
 * playing marked, and shows them over the player in the given container, replacing the previous list.
 */
class PlayerBandwidthCollector {
    /**
     * Serves both as the fragment tag and as the argument key.
     */
    private static final String TAG = "player_bandwidth";

    PlayerBandwidthCollector(FragmentManager fragmentManager, int containerId, IMediaPlayer player) {
        final StringBuilder text = new StringBuilder();
        for (PlayerTrackInfo track : player.getTracks()) {
            if (track.isVideoTrack()) {
                // Example: video tracks at 800000 (playing) and 1500000 give the lines "> 800000"
                // and "  1500000"; with no video tracks the text is empty.
                text.append(track.isPlayback() ? "> " : "  ").append(track.getBitrate()).append('\n');
            }
        }
        final Bundle args = new Bundle();
        args.putString(TAG, text.toString());
        final BandwidthFragment fragment = new BandwidthFragment();
        fragment.setArguments(args);
        final Fragment old = fragmentManager.findFragmentByTag(TAG);
        if (old != null) {
            // Committed before the add. Allowing state loss avoids an exception once the state is
            // saved, but the change may then be lost.
            fragmentManager.beginTransaction().remove(old).commitAllowingStateLoss();
        }
        fragmentManager.beginTransaction().add(containerId, fragment, TAG).commitAllowingStateLoss();
    }

    public static class BandwidthFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final TextView view = new TextView(inflater.getContext());
            view.setText(requireArguments().getString(TAG));
            return view;
        }
    }
}
