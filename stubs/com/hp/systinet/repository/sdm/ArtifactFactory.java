// Stand-in for the platform: makes new, not yet stored artifacts.
package com.hp.systinet.repository.sdm;

public class ArtifactFactory {
    public <T extends ArtifactBase> T newArtifact(Class<T> artifactClass) throws ReflectiveOperationException {
        return artifactClass.newInstance();
    }
}
