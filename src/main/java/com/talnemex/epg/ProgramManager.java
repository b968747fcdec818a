package com.talnemex.epg;

import com.talnemex.epg.items.EpgChannelItem;
import com.talnemex.epg.items.EpgEventItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays the programs of the loaded channels out as table entries over the guide's time range
 * [fromUtcMillis, toUtcMillis): per channel its events in time order, cut to the range, with the
 * gaps not loaded yet filled by filler events. Entries are rebuilt when the channel list or a
 * channel's programs change, and the listeners are told.
 */
public class ProgramManager {
	public interface TableEntriesUpdatedListener {
		void onTableEntriesUpdated();
	}

	private final ChannelDataManager mChannelDataManager;
	private final ProgramDataManager mProgramDataManager;
	private final List<TableEntriesUpdatedListener> mListeners = new ArrayList<>();
	private final Map<String, List<EpgEventItem>> mEntries = new HashMap<>();
	private List<EpgChannelItem> mChannels = Collections.emptyList();
	private long mStartTime;
	private long mFromUtcMillis;
	private long mToUtcMillis;

	private final ChannelDataManager.Listener mChannelListener = new ChannelDataManager.Listener() {
		@Override
		public void onChannelListUpdated() {
			updateChannels();
		}

		@Override
		public void onLoadFinished() {
		}
	};

	private final ProgramDataManager.Listener mProgramListener = new ProgramDataManager.Listener() {
		@Override
		public void onProgramUpdated(List<String> epgIds) {
			for (String epgId : epgIds) {
				mEntries.remove(epgId);
			}
			notifyTableEntriesUpdated();
		}
	};

	public ProgramManager(ChannelDataManager channelDataManager, ProgramDataManager programDataManager) {
		mChannelDataManager = channelDataManager;
		mProgramDataManager = programDataManager;
	}

	/**
	 * Listens to both managers and loads the channels if none are loaded yet.
	 */
	public void start(long startTime, long fromUtcMillis, long toUtcMillis) {
		mStartTime = startTime;
		mFromUtcMillis = fromUtcMillis;
		mToUtcMillis = toUtcMillis;
		mEntries.clear();
		mChannelDataManager.addListener(mChannelListener);
		mProgramDataManager.addListener(mProgramListener);
		updateChannels();
	}

	public void stop() {
		mChannelDataManager.removeListener(mChannelListener);
		mProgramDataManager.removeListener(mProgramListener);
	}

	public void addTableEntriesUpdatedListener(TableEntriesUpdatedListener listener) {
		mListeners.add(listener);
	}

	public void removeTableEntriesUpdatedListener(TableEntriesUpdatedListener listener) {
		mListeners.remove(listener);
	}

	public int getChannelCount() {
		return mChannels.size();
	}

	/**
	 * Null for an index past the loaded channels.
	 */
	public EpgChannelItem getChannel(int index) {
		return index >= 0 && index < mChannels.size() ? mChannels.get(index) : null;
	}

	/**
	 * Asks the channel manager for more channels when the row at index is near the end.
	 */
	public void loadChannelsIfNeeded(int index) {
		mChannelDataManager.loadChannelsIfNeeded(index);
	}

	public int getTableEntryCount(String epgId) {
		return getTableEntries(epgId).size();
	}

	public EpgEventItem getTableEntry(String epgId, int index) {
		return getTableEntries(epgId).get(index);
	}

	public List<EpgEventItem> getTableEntries(String epgId) {
		List<EpgEventItem> entries = mEntries.get(epgId);
		if (entries == null) {
			entries = buildTableEntries(epgId);
			mEntries.put(epgId, entries);
		}
		return entries;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public long getFromUtcMillis() {
		return mFromUtcMillis;
	}

	public long getToUtcMillis() {
		return mToUtcMillis;
	}

	private void updateChannels() {
		mChannels = new ArrayList<>(mChannelDataManager.getBrowsableChannelList());
		notifyTableEntriesUpdated();
	}

	private List<EpgEventItem> buildTableEntries(String epgId) {
		List<EpgEventItem> programs = new ArrayList<>(mProgramDataManager.getPrograms(epgId, mFromUtcMillis, mToUtcMillis, true));
		Collections.sort(programs, (a, b) -> a.getStartDate().compareTo(b.getStartDate()));
		List<EpgEventItem> entries = new ArrayList<>();
		long cursor = mFromUtcMillis;
		for (EpgEventItem program : programs) {
			long start = Math.max(program.getStartDate().getTime(), cursor);
			long end = Math.min(program.getEndDate().getTime(), mToUtcMillis);
			if (end <= start) {
				continue;
			}
			if (start > cursor) {
				entries.add(EpgEventItem.filler(epgId, cursor, start));
			}
			entries.add(start == program.getStartDate().getTime() && end == program.getEndDate().getTime()
					? program
					: new EpgEventItem(program.getId(), new Date(start), new Date(end), program.getChannelId(),
					program.getTitle(), program.getSubtitle(), program.getDescription(), program.getPreview(), program.getSource()));
			cursor = end;
		}
		if (cursor < mToUtcMillis) {
			entries.add(EpgEventItem.filler(epgId, cursor, mToUtcMillis));
		}
		return entries;
	}

	private void notifyTableEntriesUpdated() {
		for (TableEntriesUpdatedListener listener : new ArrayList<>(mListeners)) {
			listener.onTableEntriesUpdated();
		}
	}
}
