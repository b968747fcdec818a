/*
 * While a tab is unselected, the part of its title after the first line break is shown in the
 * subtitle color; when the tab is selected, the title goes back to plain text. Both callbacks pass
 * the tab's current text through updateTitle, and onTabReselected leaves the title untouched.
 */
package com.talnemex.widgets;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.google.android.material.tabs.TabLayout;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.smartphone.R;

public class DailyEventsOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        if(tab.getText()!=null) {
            tab.setText(updateTitle(tab.getText().toString(), true));
        }
    }

    @Override
    public void onTabUnselected(final TabLayout.Tab tab) {
        if(tab.getText()!=null) {
            tab.setText(updateTitle(tab.getText().toString(), false));
        }
    }

    public static CharSequence updateTitle(final String title, final boolean isSelected){
        // The callers pass the title through toString(), which drops any earlier span, so
        // returning the string alone clears the color.
        if(isSelected){
            return title;
        }else {
            final int spaceIndex = title.indexOf('\n');
            if (spaceIndex == -1) {
                return title;
            } else {
                final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
                final int titleColor = ApplicationBase.getInstance().getResources().getColor(R.color.subtitle_color);
                // For "Mon\n3" the span covers indexes 3 to 5, the newline included.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(titleColor), spaceIndex, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannableStringBuilder;
            }
        }
    }

    @Override
    public void onTabReselected(final TabLayout.Tab tab) {

    }
}
