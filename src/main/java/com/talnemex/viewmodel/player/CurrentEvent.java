/*
 * Holds the start and end of the current event as epoch milliseconds and as bindable,
 * locale-formatted time strings. setEvent fills both from a RawEventItem, or zeroes and blanks
 * them when there is no usable end date.
 */
package com.talnemex.viewmodel.player;

import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;

import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libcommonutils.time.DateFormatHelper;
import com.talnemex.v3.items.RawEventItem;
import com.talnemex.viewmodel.ContextDependentViewModel;
import com.talnemex.viewmodel.ViewModelContextDeprecated;

import java.util.Date;

public class CurrentEvent extends ContextDependentViewModel {

    private long mStartTime;
    private long mEndTime;
    private String mStartAt;
    private String mEndAt;

    protected CurrentEvent(@NonNull ViewModelContextDeprecated context) {
        super(context);
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    @Bindable
    public String getStartAt() {
        return mStartAt;
    }

    @Bindable
    public String getEndAt() {
        return mEndAt;
    }

    public void setEvent(RawEventItem item) {
        Date start = DateFormatHelper.EMPTY_DATE;
        Date end = DateFormatHelper.EMPTY_DATE;
        if (item != null){
            start = item.getStartAt();
            end = item.getEndAt();
        }
        // This is a reference comparison against the EMPTY_DATE instance, which is also what a
        // null item yields. Only the end date decides whether the event is treated as present.
        if (end != DateFormatHelper.EMPTY_DATE) {
            // getTimeFormat follows the device's 12- or 24-hour preference.
            mStartAt = DateFormat.getTimeFormat(ApplicationBase.getInstance()).format(start);
            mEndAt = DateFormat.getTimeFormat(ApplicationBase.getInstance()).format(end);
            mStartTime = start.getTime();
            mEndTime = end.getTime();
        } else {
            mStartTime = 0L;
            mEndTime = 0L;
            mStartAt = "";
            mEndAt = "";
        }
        // One notifyChange refreshes every bound property at once, instead of one notification per
        // field.
        notifyChange();
    }
}
