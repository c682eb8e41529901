// Stand-in for the platform: an artifact type, the type it extends and its property groups.
package com.hp.systinet.repository.sdm.desc;

import java.util.List;

public class ArtifactDescriptor {
    private final String artifactSdmName;
    private final ArtifactDescriptor extendedArtifactDescriptor;
    private final List<PropertyGroupDescriptor> propertyGroups;

    public ArtifactDescriptor(String artifactSdmName, ArtifactDescriptor extendedArtifactDescriptor,
                              List<PropertyGroupDescriptor> propertyGroups) {
        this.artifactSdmName = artifactSdmName;
        this.extendedArtifactDescriptor = extendedArtifactDescriptor;
        this.propertyGroups = propertyGroups;
    }

    public String getArtifactSdmName() {
        return artifactSdmName;
    }

    public ArtifactDescriptor getExtendedArtifactDescriptor() {
        return extendedArtifactDescriptor;
    }

    public List<PropertyGroupDescriptor> enumeratePropertyGroups() {
        return propertyGroups;
    }
}
