// Stand-in for the platform: keeps the artifacts whose property is null, or is set.
package com.hp.systinet.repository.criteria.filtering;

import com.hp.systinet.repository.sdm.ArtifactBase;

public class NullPropertyFilter {
    private final String propertyName;
    private final boolean isNull;

    public NullPropertyFilter(String propertyName, boolean isNull) {
        this.propertyName = propertyName;
        this.isNull = isNull;
    }

    public boolean accepts(ArtifactBase artifact) {
        return (artifact.getProperty(propertyName) == null) == isNull;
    }
}
