package com.hp.systinet.repository.location.migrate;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.repository.location.Path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.Validate;

/**
 * Holds the intervals collected for each path. Entries are only ever added, never removed.
 */
class IntervalMap {
    private Map<Path, Set<Interval>> map = new HashMap<Path, Set<Interval>>();

    boolean existPath(@NotNull Path location) {
        Validate.notNull(location);
        return map.containsKey(location);
    }

    /**
     * Return all keys (paths) that map contains
     * @return paths
     */
    @NotNull
    Set<Path> enumeratePaths() {
        // Returns the live key view. Callers copy it before calling getIntervalsForPath or
        // getSortedIntervals for paths that may not be in the map yet.
        return map.keySet();
    }

    /**
     * Get sorted and mergedByConnection list.
     * Sorted by start, merged by boundaries if they matches.
     */
    @NotNull
    ArrayList<Interval> getSortedIntervals(@NotNull Path location) {
        Validate.notNull(location);
        // For an unknown path this also inserts an empty set as a side effect and returns an empty
        // list.
        ArrayList<Interval> list = new ArrayList<Interval>(getIntervalsForPath(location));
        Collections.sort(list);
        return IntervalUtils.mergeConnected(list);
    }

    /**
     * Get all intervals for particular path.
     * Creates new set when path is used for the first time.
     */
    @NotNull
    Set<Interval> getIntervalsForPath(@NotNull Path location) {
        Validate.notNull(location);
        Set<Interval> retVal = map.get(location);
        // The set is created and stored on first use, so callers can add to the returned set
        // directly.
        if(retVal==null) {
            retVal = new HashSet<Interval>();
            map.put(location,retVal);
        }
        return retVal;
    }
}
