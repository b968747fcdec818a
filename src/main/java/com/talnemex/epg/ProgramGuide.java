/*
 * Connects a ProgramManager, built here from the two data managers, to nested RecyclerViews. show
 * starts the manager over a fresh time range and hide stops it, each wrapped by the optional
 * pre-show and post-hide callbacks. The row adapter and each bound row's ProgramListAdapter
 * register as table-entry listeners on the same manager, so one update refreshes both the channel
 * list and the bound program lists. A row holder swaps in a new ProgramListAdapter on each bind
 * and unregisters the old one on rebind or recycle.
 */
package com.talnemex.epg;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnemex.epg.items.EpgChannelItem;
import com.talnemex.epg.items.EpgEventItem;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The program guide grid in a view inflated from program_guide: a vertical list of channel rows,
 * each the channel's title beside a horizontal list of its programs, from the current half hour on
 * over ProgramDataManager.PREFETCH_INTERVAL_MS. A click on a program goes to the listener with the
 * row's programs before it.
 */
public class ProgramGuide {
	private static final long HALF_HOUR = TimeUnit.MINUTES.toMillis(30L);

	private final ProgramManager mProgramManager;
	private final RecyclerView mChannelRows;
	private final Runnable mPreShowRunnable;
	private final Runnable mPostHideRunnable;
	private final OnEventClickListener mOnEventClickListener;

	public ProgramGuide(Activity activity, View rootView, ChannelDataManager channelDataManager,
			ProgramDataManager programDataManager, Runnable preShowRunnable, Runnable postHideRunnable,
			OnEventClickListener onEventClickListener) {
		mProgramManager = new ProgramManager(channelDataManager, programDataManager);
		mPreShowRunnable = preShowRunnable;
		mPostHideRunnable = postHideRunnable;
		mOnEventClickListener = onEventClickListener;
		// Set through a static call before the adapter is attached, so rows bound later already
		// use this width per hour.
		GuideUtils.setWidthPerHour(activity.getResources().getDimensionPixelSize(R.dimen.program_guide_table_width_per_hour));
		mChannelRows = rootView.findViewById(R.id.channel_rows);
		mChannelRows.setLayoutManager(new LinearLayoutManager(activity));
		// The adapter's constructor registers itself on mProgramManager, which is why the manager
		// is created first.
		mChannelRows.setAdapter(new ChannelRowAdapter());
	}

	/**
	 * Lays the guide out from the current half hour; with initPosition the first channel is shown.
	 */
	public void show(boolean initPosition) {
		if (mPreShowRunnable != null) {
			mPreShowRunnable.run();
		}
		long startTime = GuideUtils.floorTime(System.currentTimeMillis(), HALF_HOUR);
		// The range starts at the floored time and spans PREFETCH_INTERVAL_MS; start clears the
		// cached entries, so every row is rebuilt for the new range.
		mProgramManager.start(startTime, startTime, startTime + ProgramDataManager.PREFETCH_INTERVAL_MS);
		if (initPosition) {
			mChannelRows.scrollToPosition(0);
		}
	}

	public void hide() {
		// The manager stops listening before the post-hide callback runs, so no table update
		// reaches the rows after hiding.
		mProgramManager.stop();
		if (mPostHideRunnable != null) {
			mPostHideRunnable.run();
		}
	}

	private void onItemViewClick(EpgChannelItem channel, EpgEventItem event) {
		List<EpgEventItem> entries = mProgramManager.getTableEntries(channel.getEpgId());
		// indexOf compares with equals against the cached entries; an event not found gives -1,
		// which Math.max turns into an empty list. Example: a click on the fourth entry passes
		// entries 0 to 2.
		int index = entries.indexOf(event);
		mOnEventClickListener.onEventClick(channel, event, entries.subList(0, Math.max(index, 0)));
	}

	private class ChannelRowAdapter extends RecyclerView.Adapter<ChannelRowHolder>
			implements ProgramManager.TableEntriesUpdatedListener {
		ChannelRowAdapter() {
			mProgramManager.addTableEntriesUpdatedListener(this);
		}

		@Override
		public void onTableEntriesUpdated() {
			// Any change, including a new channel list, redraws every row.
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			return mProgramManager.getChannelCount();
		}

		@NonNull
		@Override
		public ChannelRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new ChannelRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.program_guide_row, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull ChannelRowHolder holder, int position) {
			// Runs on every bind, so the channel manager can load more channels as rows are
			// reached.
			mProgramManager.loadChannelsIfNeeded(position);
			holder.bind(position);
		}

		@Override
		public void onViewRecycled(@NonNull ChannelRowHolder holder) {
			holder.unbind();
		}
	}

	private class ChannelRowHolder extends RecyclerView.ViewHolder {
		private final TextView mTitle;
		private final RecyclerView mPrograms;
		private ProgramListAdapter mAdapter;

		ChannelRowHolder(View itemView) {
			super(itemView);
			mTitle = itemView.findViewById(R.id.channel_title);
			mPrograms = itemView.findViewById(R.id.programs);
			mPrograms.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
			// Every child of the programs list must be a ProgramItemView, or the casts throw; a
			// view gets the click handler on attach and loses it on detach.
			mPrograms.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
				@Override
				public void onChildViewAttachedToWindow(@NonNull View view) {
					((ProgramItemView) view).setItemViewClickListener(ProgramGuide.this::onItemViewClick);
				}

				@Override
				public void onChildViewDetachedFromWindow(@NonNull View view) {
					((ProgramItemView) view).setItemViewClickListener(null);
				}
			});
		}

		void bind(int position) {
			// Removes the previous position's adapter from the manager first, so it stops getting
			// updates once this holder shows another channel.
			unbind();
			EpgChannelItem channel = mProgramManager.getChannel(position);
			// A position past the loaded channels gives a null channel and an empty title.
			mTitle.setText(channel == null ? null : channel.getTitle());
			mAdapter = new ProgramListAdapter(itemView.getResources(), mProgramManager, position);
			mProgramManager.addTableEntriesUpdatedListener(mAdapter);
			mPrograms.setAdapter(mAdapter);
		}

		void unbind() {
			if (mAdapter != null) {
				mProgramManager.removeTableEntriesUpdatedListener(mAdapter);
				mAdapter = null;
			}
		}
	}
}
