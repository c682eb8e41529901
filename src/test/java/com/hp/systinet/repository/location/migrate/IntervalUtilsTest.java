/*
 * Tests the interval helpers on dates a few milliseconds from the epoch: joining connected
 * intervals, finding an overlapping pair across two lists, and finding an interval of the second
 * list that no interval of the first holds.
 */
package com.hp.systinet.repository.location.migrate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class IntervalUtilsTest {
    private static Interval interval(long from, long until) {
        return new Interval(new Date(from), new Date(until));
    }

    private static ArrayList<Interval> list(Interval... intervals) {
        return new ArrayList<Interval>(Arrays.asList(intervals));
    }

    @Test
    public void mergeConnectedJoinsTouchingIntervalsAndKeepsTheLaterEnd() {
        // [1,2] and [2,3] touch at 2 and join into [1,3]; [6,7] lies inside [5,9], so the result
        // ends at 9, not at 7.
        ArrayList<Interval> merged = IntervalUtils.mergeConnected(
            list(interval(1, 2), interval(2, 3), interval(5, 9), interval(6, 7)));

        assertEquals(2, merged.size());
        assertEquals(new Date(1), merged.get(0).getFrom());
        assertEquals(new Date(3), merged.get(0).getUntil());
        assertEquals(new Date(5), merged.get(1).getFrom());
        assertEquals(new Date(9), merged.get(1).getUntil());
    }

    @Test
    public void listsOverlapFindsTheFirstOverlappingPairButNotTouchingOnes() {
        // [2,4] meets the others only at their ends, which is not an overlap.
        assertNull(IntervalUtils.listsOverlap(list(interval(1, 2), interval(4, 5)), list(interval(2, 4))));

        Interval later = interval(4, 6);
        Interval other = interval(5, 7);
        assertArrayEquals(new Interval[] {later, other},
            IntervalUtils.listsOverlap(list(interval(1, 2), later), list(other)));
    }

    @Test
    public void listIsContainedReturnsTheFirstIntervalThatNoIntervalOfTheListHolds() {
        assertNull(IntervalUtils.listIsContained(list(interval(1, 2), interval(2, 5)), list(interval(3, 4))));

        Interval early = interval(0, 4);
        // [0,4] starts before [1,5], so that very object is returned.
        assertSame(early, IntervalUtils.listIsContained(list(interval(1, 5)), list(early)));
    }
}
