package com.hp.systinet.repository.location.migrate;

import com.hp.systinet.annotation.NotNull;

import java.util.Date;

import org.apache.commons.lang.Validate;

/**
 * An immutable date half-open interval
 *
 */
class Interval implements Comparable<Interval> {
    /**
     * The interval is half-open, [from, until). Equals and hashCode are not overridden, so two
     * intervals with the same dates are still distinct in sets.
     */
    private Date from;
    private Date until;

    Interval(@NotNull Date from, @NotNull Date until) {
        Validate.notNull(from); Validate.notNull(until);
        // from equal to until is allowed and gives an empty interval.
        Validate.isTrue(from.compareTo(until) <= 0);
        this.from=from;
        this.until=until;
    }

    @NotNull
    Date getFrom() {
        return from;
    }

    @NotNull
    Date getUntil() {
        return until;
    }

    /**
     * Return whether this interval starts no later than the other one and reaches at least its start
     */
    boolean mergesWith(Interval o) {
        // This check is asymmetric and counts touching ends as merging. Example: [1,3) merges with
        // [3,5), but [3,5) does not merge with [1,3).
        return from.compareTo(o.getFrom()) <=0 && until.compareTo(o.getFrom())>=0;
    }

    /**
     * Return whether this interval ends no later than the other one starts
     */
    boolean precedes(Interval o) {
        // Touching intervals do not overlap in half-open terms, so [1,3) precedes [3,5).
        return until.compareTo(o.getFrom()) <=0;
    }

    /**
     * Return whether other given interval is contained into this one 
     */
    boolean contains(Interval o) {
        return from.compareTo(o.getFrom()) <= 0 && until.compareTo(o.getUntil())>=0;
    }

    /**
     * Orders by start only. Intervals with the same start compare as 0 even when their ends
     * differ.
     */
    public int compareTo(Interval o) {
        return from.compareTo(o.getFrom());
    }

    public String toString() {
        return "<" + from + "; " + until +")";
    }
}
