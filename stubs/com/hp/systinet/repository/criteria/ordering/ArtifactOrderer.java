// Stand-in for the platform: an order of artifacts.
package com.hp.systinet.repository.criteria.ordering;

import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.Comparator;

public abstract class ArtifactOrderer implements Comparator<ArtifactBase> {
    public enum OrderDirection { ASCENDING, DESCENDING }

    /** Orders by this orderer, and where it finds two artifacts equal, by the next one. */
    public ArtifactOrderer union(final ArtifactOrderer next) {
        final ArtifactOrderer first = this;
        return new ArtifactOrderer() {
            public int compare(ArtifactBase a, ArtifactBase b) {
                int result = first.compare(a, b);
                return result != 0 ? result : next.compare(a, b);
            }
        };
    }
}
