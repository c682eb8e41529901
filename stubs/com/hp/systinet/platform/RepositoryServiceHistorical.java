// Stand-in for the platform: changes the repository at a date given instead of now.
package com.hp.systinet.platform;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.Date;

public class RepositoryServiceHistorical {
    private final RepositoryService repositoryService;

    public RepositoryServiceHistorical(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    /** Stores the new artifact, under a new uuid, with its first revision at the date given. */
    public <T extends ArtifactBase> T createArtifactHistorical(T artifact, ArtifactPartSelector selector, Date date) {
        return repositoryService.addRevision(artifact, date, false);
    }

    public <T extends ArtifactBase> T deleteArtifactHistorical(T artifact, Date date) {
        return repositoryService.addRevision(artifact, date, true);
    }

    public <T extends ArtifactBase> T undeleteArtifactHistorical(T artifact, Date date) {
        return repositoryService.addRevision(artifact, date, false);
    }
}
