// Stand-in for the platform: the artifact that stands for a folder of the repository's locations.
package com.hp.systinet.repository.sdm.generated.artifacts.sys;

import com.hp.systinet.repository.sdm.ArtifactBase;

public class CollectionArtifact extends ArtifactBase {
    public CollectionArtifact() {
        setProperty("_artifactType", "collectionArtifact");
    }

    public void setName(String name) {
        setProperty("name", name);
    }

    public void setLocation(String location) {
        setProperty("location", location);
    }
}
