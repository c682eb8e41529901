// Stand-in for the platform: the identity of an artifact, shared by all its revisions.
package com.hp.systinet.repository.sdm.properties;

public final class Uuid implements Comparable<Uuid> {
    private final String value;

    public Uuid(String value) {
        this.value = value;
    }

    public boolean equals(Object o) {
        return o instanceof Uuid && value.equals(((Uuid) o).value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public int compareTo(Uuid o) {
        return value.compareTo(o.value);
    }

    public String toString() {
        return value;
    }
}
