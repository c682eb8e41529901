// Stand-in for the platform: looks up the locations of the current, not deleted artifacts.
package com.hp.systinet.platform.persistence.dao.basic;

import com.hp.systinet.lang.Pair;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocationDao {
    private final RepositoryService repositoryService;

    public LocationDao(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    /** The locations held by more than one artifact. */
    public List<String> getConflictingLocations() {
        Set<String> held = new HashSet<String>();
        List<String> conflicting = new ArrayList<String>();
        for (ArtifactBase artifact : repositoryService.getCurrentArtifacts()) {
            String location = heldLocation(artifact);
            if (location != null && !held.add(location) && !conflicting.contains(location)) {
                conflicting.add(location);
            }
        }
        return conflicting;
    }

    /**
     * The (location, uuid) pairs of the artifacts on the path, of the type given or of any type when it is null,
     * and of the artifacts below the path too when asked.
     */
    public List<Pair<String, Uuid>> getArtifactsOnPath(String path, String artifactType, boolean includeSubpaths) {
        List<Pair<String, Uuid>> found = new ArrayList<Pair<String, Uuid>>();
        for (ArtifactBase artifact : repositoryService.getCurrentArtifacts()) {
            String location = heldLocation(artifact);
            if (location != null
                    && (location.equals(path) || includeSubpaths && location.startsWith(path + "/"))
                    && (artifactType == null || artifactType.equals(artifact.getProperty("_artifactType")))) {
                found.add(new Pair<String, Uuid>(location, artifact.get_uuid()));
            }
        }
        return found;
    }

    /** The location that the artifact holds, or null when it has none or is deleted. */
    private static String heldLocation(ArtifactBase artifact) {
        return artifact.is_deleted() ? null : artifact.getStringProperty("location");
    }
}
