/*
 * Callback for a guide event click, given its channel, the event and an event list.
 */
package com.talnemex.epg;

import com.talnemex.epg.items.EpgChannelItem;
import com.talnemex.epg.items.EpgEventItem;

import java.util.List;

public interface OnEventClickListener {
    void onEventClick(EpgChannelItem channel, EpgEventItem event, List<EpgEventItem> allOfPrevs);
}
