// Stand-in for the platform: the artifact types that the repository's file lists.
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;

import java.util.ArrayList;
import java.util.List;

public class ArtifactRegistry {
    private final RepositoryService repositoryService;

    public ArtifactRegistry(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    public List<ArtifactDescriptor> enumerateArtifactDescriptors() {
        return new ArrayList<ArtifactDescriptor>(repositoryService.getArtifactDescriptors());
    }
}
