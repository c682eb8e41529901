// Stand-in for the platform: names the parts of an artifact that a call asks for.
// The stand-in's repository always hands on whole revisions.
package com.hp.systinet.repository.structures;

public class ArtifactPartSelector {
    public static final ArtifactPartSelector SYSTEM_PROPERTIES = new ArtifactPartSelector(
        new String[] {"_uuid", "_artifactType", "_revision", "_revisionTimestamp", "_deleted"});

    private final String[] propertyNames;

    public ArtifactPartSelector(String[] propertyNames) {
        this.propertyNames = propertyNames;
    }
}
