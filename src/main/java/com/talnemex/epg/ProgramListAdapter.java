/*
 * Supplies the program cells for one guide row, selected by a fixed channel index. The channel is
 * looked up from ProgramManager, and entries are fetched from it by the channel's EPG id. Each
 * table update refetches the channel and rebinds the whole row. Binding passes the manager's time
 * range to ProgramItemView.setValues, and recycling clears the view and its focus.
 */
package com.talnemex.epg;

import android.content.res.Resources;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.epg.items.EpgChannelItem;
import com.talnemex.epg.items.EpgEventItem;
import com.talnemex.utils.LogTv;

public class ProgramListAdapter extends RecyclerView.Adapter<ProgramListAdapter.ProgramViewHolder> implements ProgramManager.TableEntriesUpdatedListener {

	private static final String TAG = "ProgramListAdapter";
	private static final boolean DEBUG = ApplicationBase.getInstance().getResources().getBoolean(R.bool.program_guide_debug);
	public static final String TAG_RECYCLER = "ItemRow";
	public static final boolean DEBUG_RECYCLER_VIEW = false;

	private final String mNoScheduleProgramTitle;
	private final String mLoadingProgramTitle;

	private final ProgramManager mProgramManager;
	private final int mChannelIndex;
	private EpgChannelItem mChannel;
	private int mNumHolders = 0;

	public ProgramListAdapter(final Resources res, final ProgramManager programManager, final int channelIndex) {
		// Item ids are simply positions, so an id names a slot in the row, not a particular
		// program.
		setHasStableIds(true);
		mProgramManager = programManager;
		mChannelIndex = channelIndex;
		mLoadingProgramTitle = res.getString(R.string.downloading);
		mNoScheduleProgramTitle = res.getString(R.string.program_title_for_no_schedule);
		// Fetches the channel right away so the count and binding work before the first update
		// callback.
		onTableEntriesUpdated();
	}

	@Override
	public void onTableEntriesUpdated() {
		EpgChannelItem newChannel = mProgramManager.getChannel(mChannelIndex);
		// A missing channel keeps the previous one and sends no change notification.
		if (newChannel != null) {
			mChannel = newChannel;
			if (DEBUG)
				LogTv.d(TAG, "ProgramListAdapter update for channel " + newChannel.getTitle());
			notifyDataChanged();
		}
	}

	public void notifyDataChanged() {
		notifyDataSetChanged();
	}

	public ProgramManager getProgramManager() {
		return mProgramManager;
	}

	@Override
	public int getItemCount() {
		final ProgramManager programManager = getProgramManager();
		return programManager.getTableEntryCount(getChannelEpgId());
	}

	public String getChannelEpgId() {
		return mChannel == null ? "" : mChannel.getEpgId();
	}

	@Override
	public int getItemViewType(final int position) {
		// The layout id doubles as the single view type, so onCreateViewHolder can inflate it
		// directly.
		return R.layout.program_guide_table_item;
	}

	@Override
	public void onBindViewHolder(final ProgramViewHolder holder, final int position) {
		final ProgramManager programManager = getProgramManager();
		// The loading title fills setValues' filler parameter, so filler events show the
		// downloading text.
		holder.onBind(programManager.getTableEntry(getChannelEpgId(), position), mChannel, getProgramManager(), mLoadingProgramTitle, mNoScheduleProgramTitle);
	}

	@Override
	public void onViewRecycled(final ProgramViewHolder holder) {
		holder.onUnbind();
	}

	@Override
	public ProgramViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
		return new ProgramViewHolder(view);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	public static class ProgramViewHolder extends RecyclerView.ViewHolder {

		public ProgramViewHolder(final View itemView) {
			super(itemView);
		}

		public void onBind(
			EpgEventItem program,
			EpgChannelItem channel,
			final ProgramManager programManager,
			String programPendingTitle,
			String noScheduleTitle
		) {
			((ProgramItemView)itemView).setValues(
				program, channel,
				programManager.getFromUtcMillis(),
				programManager.getToUtcMillis(),
				programManager.getStartTime(),
				programPendingTitle,
				noScheduleTitle
			);
		}

		public void onUnbind() {
			((ProgramItemView)itemView).clearValues();
			// Clearing focus stops a focused recycled cell from holding focus while it is shown
			// for a different program.
			itemView.clearFocus();
		}
	}

}
