package com.hp.systinet.repository.location.migrate;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Algorithms operating on Interval
 *
 */
class IntervalUtils {
    /**
     * Merge connected intervals in sorted arraylist 
     * @param list sorted list
     * @return compacted
     */
    static ArrayList<Interval> mergeConnected(ArrayList<Interval> list) {
        // The input must already be sorted by start. Example: [1,4), [2,3), [4,6), [7,8) becomes
        // [1,6), [7,8).
        ArrayList<Interval> ret = new ArrayList<Interval>();
        ListView<Interval> l = new ListView<Interval>(list);
        while(!l.isEmpty()) {
            Interval cur = l.removeFirst();
            while(!l.isEmpty() && cur.mergesWith(l.getFirst())) {
                Interval next = l.removeFirst();
                // keep the later end, the next interval may lie entirely inside the current one
                Date until = cur.getUntil().compareTo(next.getUntil()) >= 0 ? cur.getUntil() : next.getUntil();
                cur = new Interval(cur.getFrom(), until);
            }
            ret.add(cur);
        }
        return ret;
    }

    /**
     * Return if both list contains at least on overlapping interval, and if they do, the first occurence if it.
     * @param list1
     * @param list2
     * @return the first overlapping pair, or null if there is none
     */
    static Interval[] listsOverlap(ArrayList<Interval> list1, ArrayList<Interval> list2) {
        // Two-pointer walk over two sorted lists whose intervals do not overlap each other. It
        // skips whichever head ends before the other head starts, and returns the first pair of
        // heads where neither precedes the other.
        ListView<Interval> l1 = new ListView<Interval>(list1);
        ListView<Interval> l2 = new ListView<Interval>(list2);
        while(!l1.isEmpty() && !l2.isEmpty()) {
            if(l1.getFirst().precedes(l2.getFirst())) {
                l1.removeFirst();
            } else if(l2.getFirst().precedes(l1.getFirst())) {
                l2.removeFirst();
            } else {
                return new Interval[] {l1.getFirst(), l2.getFirst()};
            }
        }
        return null;
    }

    /**
     * Returns the first interval of sub that is not inside any single interval of list, or null if
     * every one is covered. An empty sub gives null. The pointer into list only moves forward, so
     * both lists must be sorted and list merged.
     */
    static Interval listIsContained(ArrayList<Interval> list, List<Interval> sub) {
        ListView<Interval> l = new ListView<Interval>(list);
        Iterator<Interval> iterator = sub.iterator();
        while(iterator.hasNext()) {
            Interval child = iterator.next();
            // Containers are skipped for good here, so a later child is never checked against an
            // interval that an earlier child already passed.
            while(!l.isEmpty() && !l.getFirst().contains(child)) {
                l.removeFirst();
            }
            if(l.isEmpty()) {
                return child;
            }
        }
        return null;
    }
}
