/*
 * Abstract source of guide programs for each EPG id: subclasses implement the batch getPrograms
 * and the cached lookup, the single-id getPrograms wraps the batch form, and listeners are told
 * which ids changed.
 */
package com.talnemex.epg;

import com.talnemex.epg.items.EpgEventItem;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public abstract class ProgramDataManager {
    public interface Listener {
        void onProgramUpdated(List<String> str);
    }

    /**
     * Ten and a half hours, that is 37,800,000 ms.
     */
    public static final long PREFETCH_INTERVAL_MS = TimeUnit.HOURS.toMillis(10L) + TimeUnit.MINUTES.toMillis(30L);
    protected Set<Listener> mListeners = new HashSet<>();

    public void addListener(Listener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public abstract List<EpgEventItem> getAllCachedEventsForChannel(String str);

    public List<EpgEventItem> getPrograms(String epgId, long from, long to, boolean needToRemoveEventsLessFrom) {
        // Queries the batch form with a one-element list and picks out that id's entry; a missing
        // entry becomes an empty immutable list, so callers never receive null.
        List<EpgEventItem> programs = (List) getPrograms(Collections.singletonList(epgId), from, to, needToRemoveEventsLessFrom).get(epgId);
        if (programs == null) {
            return Collections.emptyList();
        }
        return programs;
    }

    public abstract Map<String, List<EpgEventItem>> getPrograms(List<String> epgIdList, long from, long to, boolean needToRemoveEventsLessFrom);

    public void notifyProgramsUpdated(List<String> epgIdList) {
        for (Listener listener : mListeners) {
            listener.onProgramUpdated(epgIdList);
        }
    }
}
