/*
 * Keeps a growing list of EPG channels, filled in steps by the abstract loadChannels, and indexes
 * them by EPG id so that several channels sharing one id can be fetched together. addChannels
 * appends to both the list and the id map, loadChannelsIfNeeded asks for more channels when a
 * caller nears the end of the list, and the notify methods pass updates to the registered
 * listeners.
 */
package com.talnemex.epg;

import com.talnemex.epg.items.EpgChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ChannelDataManager {
    public interface Listener {
        void onChannelListUpdated();

        void onLoadFinished();

    }

    /**
     * How close to the end of the loaded list a position may get before another load is requested.
     */
    public static final int CHANNELS_TO_END = 3;
    private List<EpgChannelItem> mChannels = new ArrayList<>();
    protected boolean mChannelsLoadCompleted;
    protected Map<String, ArrayList<EpgChannelItem>> mChannelMap = new HashMap<>();
    protected Set<Listener> mListeners = new HashSet<>();

    public void addListener(Listener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public List<EpgChannelItem> getBrowsableChannelList() {
        if (mChannels.isEmpty()) {
            loadChannels();
        }
        return mChannels;
    }

    protected int getChannelCount() {
        return mChannels.size();
    }

    protected List<EpgChannelItem> getChannels() {
        return mChannels;
    }

    protected void addChannels(List<EpgChannelItem> channels) {
        mChannels.addAll(channels);
        for (EpgChannelItem channel : channels) {
            if (mChannelMap.containsKey(channel.getEpgId())) {
                mChannelMap.get(channel.getEpgId()).add(channel);
            } else {
                ArrayList<EpgChannelItem> channelList = new ArrayList<>();
                channelList.add(channel);
                mChannelMap.put(channel.getEpgId(), channelList);
            }
        }
    }

    public List<EpgChannelItem> getChannels(String epgId) {
        // Returns null for an EPG id that no added channel carries.
        return mChannelMap.get(epgId);
    }

    public void loadChannelsIfNeeded(int last) {
        // With 20 channels and last 18, 20 - 18 = 2 is below 3, so another load runs unless
        // loading was marked complete.
        if (mChannels.size() - last < CHANNELS_TO_END && !mChannelsLoadCompleted) {
            loadChannels();
        }
    }

    protected abstract void loadChannels();

    protected void notifyChannelsUpdated() {
        for (Listener listener : mListeners) {
            listener.onChannelListUpdated();
        }
    }

    protected void notifyLoadFinished() {
        for (Listener listener : mListeners) {
            listener.onLoadFinished();
        }
    }
}
