// Stand-in for the platform: orders artifacts by the value of one property.
package com.hp.systinet.repository.criteria.ordering;

import com.hp.systinet.repository.sdm.ArtifactBase;

public class ByPropertyArtifactOrderer extends ArtifactOrderer {
    private final String propertyName;
    private final OrderDirection direction;

    public ByPropertyArtifactOrderer(String propertyName) {
        this(propertyName, OrderDirection.ASCENDING);
    }

    public ByPropertyArtifactOrderer(String propertyName, OrderDirection direction) {
        this.propertyName = propertyName;
        this.direction = direction;
    }

    @SuppressWarnings("unchecked")
    public int compare(ArtifactBase a, ArtifactBase b) {
        int result = ((Comparable<Object>) a.getProperty(propertyName)).compareTo(b.getProperty(propertyName));
        return direction == OrderDirection.ASCENDING ? result : -result;
    }
}
