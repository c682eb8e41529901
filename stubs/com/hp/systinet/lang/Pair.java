// Stand-in for the platform: a pair of values.
package com.hp.systinet.lang;

public class Pair<A, B> {
    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public B getSecond() {
        return second;
    }
}
