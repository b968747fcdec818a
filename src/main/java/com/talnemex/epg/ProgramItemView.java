/*
 * Draws one program cell of a guide row as a TextView whose width follows the event's time span.
 * setValues binds an event and channel, builds the title text and measures it. updateVisibleArea
 * then adjusts padding so the text stays inside the part of the cell that the parent shows. While
 * the cell is focused, a self-reposting runnable refreshes the drawable state and the level of the
 * background's reverse-progress layer. clearValues stops that runnable and drops the event before
 * the view is reused. Thresholds and text styles are static and loaded once per process on the
 * first inflate.
 */
package com.talnemex.epg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.SystemClock;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.epg.items.EpgChannelItem;
import com.talnemex.epg.items.EpgEventItem;
import com.talnemex.libcommonutils.time.DateFormatHelper;
import com.talnemex.utils.LogTv;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class ProgramItemView extends TextView {
	private static final boolean DEBUG = ApplicationBase.getInstance().getResources().getBoolean(R.bool.program_guide_debug);
	private static final String TAG = "ProgramItemView";

	private static final long FOCUS_UPDATE_FREQUENCY = TimeUnit.SECONDS.toMillis(1L);
	private static final int MAX_PROGRESS = 10000;
	/**
	 * Minimum pixel width for an event to show its title; the catchup variant below applies when
	 * GuideUtils.isCatchup holds. A value of 0 also marks the static resources as not yet loaded.
	 */
	private static int sVisibleThreshold;
	private static int sVisibleThresholdCatchup;
	private static int sItemPadding;
	private static int sCompoundDrawablePadding;
	private static final String ELLIPSIS = ApplicationBase.getInstance().getString(R.string.ellipsis);
	private static TextAppearanceSpan sProgramTitleStyle;
	private static TextAppearanceSpan sGrayedOutProgramTitleStyle;
	private static TextAppearanceSpan sEpisodeTitleStyle;
	private static TextAppearanceSpan sGrayedOutEpisodeTitleStyle;

	private static final int[] STATE_CURRENT_PROGRAM = new int[] {R.attr.state_current_program};
	private static final int[] STATE_TOO_WIDE = new int[] {R.attr.state_program_too_wide};

	private static final int MAX_HARDWARE_RENDER_WIDTH = 4096;

	private EpgEventItem mEvent;
	private EpgChannelItem mChannel;
	/**
	 * True only while setPaddingRelativeWithPreventRelayout runs, so requestLayout marks just this
	 * view dirty instead of asking the parent to lay out again.
	 */
	private boolean mPreventParentRelayout;
	/**
	 * Pixel width of the whole guide time range passed to setValues; events wider than this get
	 * the "too wide" drawable state.
	 */
	private int mMaxWidthForRipple;
	private boolean mOverlappingRendering = true;
	/**
	 * Natural text width without padding, measured at the end of setValues and used to center
	 * short events in layoutVisibleArea.
	 */
	private int mTextWidth;
	private final int mCatchupDrawableWidth;

	public ProgramItemView(Context context) {
		this(context, null);
	}

	public ProgramItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgramItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(mOnClick);
		setOnFocusChangeListener(ON_FOCUS_CHANGED);
		mCatchupDrawableWidth = getResources().getDrawable(R.drawable.ic_catchup).getIntrinsicWidth();
	}

	private ItemViewClickListener mItemViewClickListener;


	public void setItemViewClickListener(ItemViewClickListener listener) {
		mItemViewClickListener = listener;
	}

	public interface ItemViewClickListener {
		void onItemViewClick(EpgChannelItem channel, EpgEventItem event);
	}

	/**
	 * Starts the periodic progress update while focused and stops it when focus is lost.
	 */
	private static final OnFocusChangeListener ON_FOCUS_CHANGED = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				((ProgramItemView) v).mUpdateFocus.run();
			} else {
				// The view may already be detached, in which case it has no handler and no pending
				// update to remove.
				Handler handler = v.getHandler();
				if (handler != null)
					handler.removeCallbacks(((ProgramItemView) v).mUpdateFocus);
			}
		}
    };

	private final Runnable mUpdateFocus = new Runnable() {
		@Override
		public void run() {
			// Refreshing first keeps the current-program state right even when the event is null
			// or has ended.
			refreshDrawableState();
			final EpgEventItem event = mEvent;
			if (event == null)
				return;
			final long curtime = System.currentTimeMillis();
			if (event.isCurrent(curtime)) {
				Drawable d = getBackground();
				// Example: a one-hour event that is 15 minutes in gives 2500, so the reverse layer
				// gets level 7500 of 10000.
				int progress = getProgress(event.getStartDate().getTime(), event.getEndDate().getTime());
				setProgress(d, R.id.reverse_progress, MAX_PROGRESS - progress);
			}
			if (getHandler() != null)
				getHandler().postAtTime(this, GuideUtils.ceilTime(SystemClock.uptimeMillis(), FOCUS_UPDATE_FREQUENCY));
		}
	};

	private final View.OnClickListener mOnClick = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			final ProgramItemView pv = (ProgramItemView) v;
			final EpgEventItem event = pv.mEvent;
			final EpgChannelItem channel = pv.mChannel;
			// Clicks after clearValues, or before the first setValues, have no event and are
			// ignored.
			if (mItemViewClickListener != null && event != null && channel != null) {
				mItemViewClickListener.onItemViewClick(channel, event);
			}
		}
	};

	private int getEventWidth() {
		return getWidth(mEvent.getStartDate().getTime(), mEvent.getEndDate().getTime());
	}

	private static int getWidth(final long startUtcMillis, final long endUtcMillis) {
		return GuideUtils.convertMillisToPixel(startUtcMillis, endUtcMillis);
    }

	private void initIfNeeded() {
		// Values are loaded only once per process. They are read by setValues, so the first view
		// must be inflated, which reaches onFinishInflate, before anything is bound.
		if (sVisibleThreshold != 0)
			return;
		Resources res = getContext().getResources();
		sVisibleThreshold = res.getDimensionPixelOffset(R.dimen.program_guide_table_item_visible_threshold);
		sVisibleThresholdCatchup = res.getDimensionPixelOffset(R.dimen.program_guide_table_item_visible_threshold_catchup);
		sItemPadding = res.getDimensionPixelOffset(R.dimen.program_guide_table_item_padding);
		sCompoundDrawablePadding = res.getDimensionPixelOffset(R.dimen.program_guide_table_item_compound_drawable_padding);
		final ColorStateList programTextColors = ContextCompat.getColorStateList(getContext(), R.color.program_guide_table_item_program_title_text_color);
		final ColorStateList grayedOutProgramTextColors = ContextCompat.getColorStateList(getContext(), R.color.program_guide_table_item_grayed_out_program_text_color);
		final ColorStateList episodeTextColors = ContextCompat.getColorStateList(getContext(), R.color.program_guide_table_item_program_episode_title_text_color);
		final ColorStateList grayedOutTextColors = ContextCompat.getColorStateList(getContext(), R.color.program_guide_table_item_grayed_out_program_episode_title_text_color);
		final int programTitleSize = res.getDimensionPixelSize(R.dimen.program_guide_table_item_program_title_font_size);
		final int episodeTitleSize = res.getDimensionPixelSize(R.dimen.program_guide_table_item_program_episode_title_font_size);
		sProgramTitleStyle = new TextAppearanceSpan(null, 0, programTitleSize, programTextColors, null);
		sGrayedOutProgramTitleStyle = new TextAppearanceSpan(null, 0, programTitleSize, grayedOutProgramTextColors, null);
		sEpisodeTitleStyle = new TextAppearanceSpan(null, 0, episodeTitleSize, episodeTextColors, null);
		sGrayedOutEpisodeTitleStyle = new TextAppearanceSpan(null, 0, episodeTitleSize, grayedOutTextColors, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initIfNeeded();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		if (mEvent != null) {
			// Room for both custom states is reserved up front, because mergeDrawableStates writes
			// into the spare slots of the returned array.
			final int[] drawableState = super.onCreateDrawableState(extraSpace + STATE_CURRENT_PROGRAM.length + STATE_TOO_WIDE.length);
			if (mEvent.isCurrent(System.currentTimeMillis()))
				mergeDrawableStates(drawableState, STATE_CURRENT_PROGRAM);
			final int eventWidth = getWidth(mEvent.getStartDate().getTime(), mEvent.getEndDate().getTime());
			// mMaxWidthForRipple is 0 until setValues runs, so any event with a positive width
			// counts as too wide before then.
			if (eventWidth > mMaxWidthForRipple)
				mergeDrawableStates(drawableState, STATE_TOO_WIDE);
			return drawableState;
		}
		return super.onCreateDrawableState(extraSpace);
	}

	public EpgEventItem getEvent() {
		return mEvent;
	}

	@SuppressLint("SwitchIntDef")
	public void setValues(
			EpgEventItem event, EpgChannelItem channel,
			long fromUtcMillis, long toUtcMillis,
			long epgStartUtcSecond,
			String filler, String noSchedule) {
		// Precondition: the view needs layout params, because the width is written into them
		// straight away.
		mEvent = event;
		mChannel = channel;
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = getEventWidth();
		setLayoutParams(lp);
		final String title;
		// Title choice: filler events show the filler string, the "id_unavailable" id shows the
		// no-schedule text, and anything else shows the event's own title.
		if (EpgEventItem.isFiller(mEvent))
			title = filler;
		else if ("id_unavailable".equals(mEvent.getId()))
			title = noSchedule;
		else
			title = mEvent.getTitle();
		final String episodeTitle = mEvent.getSubtitle();
		final TextAppearanceSpan style = sProgramTitleStyle;
		final TextAppearanceSpan episodeTitleStyle = sEpisodeTitleStyle;

		boolean isCatchup = GuideUtils.isCatchup(event, channel);
		final int minimumEventWidth = isCatchup ? sVisibleThresholdCatchup : sVisibleThreshold;
		// Uses the threshold for catchup events when the event is catchup, otherwise the plain
		// one.
		final boolean isTooShort = getEventWidth() < minimumEventWidth;

		if (DEBUG)
			LogTv.d(this, "setValues(): Event ", event.getTitle(), " ", event.getSubtitle(), " id ",event.getId(), " start ", DateFormatHelper.formatDateString(getEvent().getStartDate()), " end ", DateFormatHelper.formatDateString(getEvent().getEndDate()), " width ", lp.width, " eventMinWidth ", minimumEventWidth, " mChannel ", GuideUtils.getChannelStr(channel), " isTooShort ", isTooShort, " isCatchup ", isCatchup);

		if (isTooShort) {
			// Cells that are too short show an ellipsis, or no text for catchup events, which then
			// rely on the catchup icon alone.
			if (!isCatchup) {
				setText(ELLIPSIS);
			} else {
				setText(null);
			}
		} else {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			if (!TextUtils.isEmpty(title)) {
				builder.append(title);
			}
			if (!TextUtils.isEmpty(episodeTitle)) {
				builder.append('\n');
				// zero-width joiner
				builder.append('\u200d');
				int pos = builder.length();
				builder.append(episodeTitle);
				// The title style covers everything before the episode, including the newline and
				// the joiner, even when the title itself is empty.
				builder.setSpan(style, 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(episodeTitleStyle, pos, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				builder.setSpan(style, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			setText(builder);
		}

		// The icon is added only when the cell is wider than the icon's intrinsic width.
		boolean showCatchupDrawable = isCatchup && getEventWidth() > mCatchupDrawableWidth;
		boolean hasText = !TextUtils.isEmpty(getText());
		setCatchupDrawable(showCatchupDrawable, hasText);

		// Both measure specs of 0 mean UNSPECIFIED, so the measured width is the natural width of
		// the text and icon, not the laid-out cell width.
		measure(0, 0);
		mTextWidth = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
		mMaxWidthForRipple = getWidth(fromUtcMillis, toUtcMillis);
	}

	private void setCatchupDrawable(boolean showCatchupDrawable, boolean hasText) {
		if (showCatchupDrawable) {
			Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_catchup));
			DrawableCompat.setTint(drawable, getResources().getColor(R.color.program_guide_table_item_program_title_text_color));
			DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
			setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			if (hasText) {
				setCompoundDrawablePadding(sCompoundDrawablePadding);
			} else {
				setCompoundDrawablePadding(0);
			}
		} else {
			setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			setCompoundDrawablePadding(0);
		}
	}

	public void updateVisibleArea() {
		View parent = (View)getParent();
		if (parent == null)
			return;
		// In right-to-left layout the two differences swap roles, so the start offset is always
		// the hidden amount at the reading start.
		if (getLayoutDirection() == LAYOUT_DIRECTION_LTR) {
			layoutVisibleArea(parent.getLeft() - getLeft(), getRight() - parent.getRight());
		} else {
			layoutVisibleArea(getRight() - parent.getRight(), parent.getLeft() - getLeft());
		}
	}

	@Override
	public boolean hasOverlappingRendering() {
		return mOverlappingRendering;
	}

	private void layoutVisibleArea(final int startVisible, final int endVisible) {
		final int eventWidth = getEventWidth();
		// Wider cells report no overlapping rendering, so the framework applies alpha without
		// allocating an offscreen layer of that width.
		mOverlappingRendering = eventWidth <= MAX_HARDWARE_RENDER_WIDTH;
		if (DEBUG)
			LogTv.d(TAG,
					"layoutVisibleArea() called ",
					mEvent.getTitle(), " ", mEvent.getSubtitle(), " startOffset ", startVisible, " endOffset ", endVisible,
					" width ", eventWidth,
					" start ", mEvent.getStartDate(), " end ", mEvent.getEndDate(),
					" mOverlappingRendering ", mOverlappingRendering
			);
		if (eventWidth > MAX_HARDWARE_RENDER_WIDTH && DEBUG) {
			LogTv.w(TAG, "Long event! ",
					mEvent.getTitle(),
					" ",
					eventWidth,
					" start ", mEvent.getStartDate(),
					" end ", mEvent.getEndDate(),
					" channel ", mChannel.getTitle()
			);
		}
		final boolean isCatchup = GuideUtils.isCatchup(mEvent, mChannel);
		final int minimumEventWidth = isCatchup ? sVisibleThresholdCatchup : sVisibleThreshold;
		// Negative offsets mean that side is fully visible, so they count as 0.
		final int startOffset = Math.max(0, startVisible);
		final int endOffset = Math.max(0, endVisible);
		final int restrictedMinimumEventWidth = Math.min(eventWidth, minimumEventWidth + 2 * sItemPadding);
		// Keeps at least the minimum width plus padding on the end side. Example: width 300,
		// threshold 100, padding 10, end offset 200: 300 - 200 = 100 < 120, so the end offset
		// becomes 180.
		final int restrictedEndOffset = endOffset > 0 && eventWidth - endOffset < restrictedMinimumEventWidth ? Math.max(0, eventWidth - restrictedMinimumEventWidth) : endOffset;
		int availableWidth = mTextWidth;
		if (isCatchup && eventWidth - startOffset - restrictedEndOffset < restrictedMinimumEventWidth) {
			availableWidth = mCatchupDrawableWidth;
		}
		if (isCatchup && eventWidth - startOffset - restrictedEndOffset < restrictedMinimumEventWidth) {
			// In a catchup cell with too little visible room, the icon is centered in the visible
			// span. Example: visible span 100 and icon 24 give 38 on each side.
			int offset = Math.max(0, (eventWidth - startOffset - restrictedEndOffset - mCatchupDrawableWidth) / 2);
			setPaddingRelativeWithPreventRelayout(startOffset + offset, restrictedEndOffset + offset);
		} else if (availableWidth > 0 && getEventWidth() < minimumEventWidth) {
			final int offset = Math.max(0, (eventWidth - availableWidth) / 2);
			setPaddingRelativeWithPreventRelayout(offset, offset);
		} else if (sItemPadding + startOffset == getPaddingStart() && sItemPadding + restrictedEndOffset == getPaddingEnd()) {
			//No op
		} else {
			// When the padding would exactly fill the cell, the start and end values are swapped.
			if (startOffset + restrictedEndOffset + 2 * sItemPadding == eventWidth)
				setPaddingRelativeWithPreventRelayout(restrictedEndOffset + sItemPadding, startOffset + sItemPadding);
			else
				setPaddingRelativeWithPreventRelayout(startOffset + sItemPadding, restrictedEndOffset + sItemPadding);
		}
	}

	private void setPaddingRelativeWithPreventRelayout(int start, int end) {
		mPreventParentRelayout = true;
		// Horizontal padding only; vertical padding is always reset to 0.
		setPaddingRelative(start, 0, end, 0);
		mPreventParentRelayout = false;
	}

	public void clearValues() {
		if (getHandler() != null)
			getHandler().removeCallbacks(mUpdateFocus);
		setTag(null);
		// The channel is kept, but with no event, clicks and progress updates do nothing until the
		// next setValues.
		mEvent = null;
	}

	/**
	 * Gets the current progress of a program.
	 *
	 * @param startMillis The start time in milliseconds.
	 * @param endMillis The end time in milliseconds.
	 */
	private static int getProgress(final long startMillis, final long endMillis) {
		final long curtime = System.currentTimeMillis();
		if (curtime <= startMillis)
			return 0;
		if (curtime >= endMillis)
			return MAX_PROGRESS;
		// The long difference is multiplied before dividing, so the product cannot overflow an int
		// and keeps precision.
		return (int) (MAX_PROGRESS * (curtime - startMillis) / (endMillis - startMillis));
	}

	private static void setProgress(Drawable dr, int progressId, int level) {
		if (dr instanceof StateListDrawable) {
			StateListDrawable slDr = (StateListDrawable)dr;
			// Recurses through every state child, so progress layers nested in any state are
			// updated. A reflection failure gives a count of 0 and nothing is changed.
			for (int i = 0; i < getStateCount(slDr); i++) {
				Drawable tmp = getStateDrawable(slDr, i);
				setProgress(tmp, progressId, level);
			}
		} else if (dr instanceof  LayerDrawable) {
			LayerDrawable lyDr = (LayerDrawable)dr;
			for (int i = 0; i < lyDr.getNumberOfLayers(); i++) {
				Drawable tmp = lyDr.getDrawable(i);
				setProgress(tmp, progressId, level);
				// Layers are recursed into first, then a layer whose id matches gets the level
				// directly.
				if (lyDr.getId(i) == progressId)
					lyDr.getDrawable(i).setLevel(level);
			}
		}
	}

	private static int getStateCount(final StateListDrawable dr) {
		try {
			final Method method = StateListDrawable.class.getDeclaredMethod("getStateCount");
			// getStateCount is reached through reflection on StateListDrawable. Any reflective
			// failure is logged and gives 0.
			return (Integer)method.invoke(dr);
		} catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			Log.e(TAG, "Failed to call StateListDrawable.getStateCount()", e);
		}
		return 0;
	}

	private static Drawable getStateDrawable(final StateListDrawable dr, int index) {
		try {
			final Method method = StateListDrawable.class.getDeclaredMethod("getStateDrawable", int.class);
			return (Drawable)method.invoke(dr, index);
		} catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			Log.e(TAG, "Failed to call StateListDrawable.getStateDrawable(" + index + ")", e);
		}
		// A null return is harmless to setProgress, which ignores drawables that are neither kind.
		return null;
	}

	@Override
	public void requestLayout() {
		// forceLayout marks only this view for relayout without propagating to ancestors.
		if (mPreventParentRelayout)
			forceLayout();
		else
			super.requestLayout();
	}
}
