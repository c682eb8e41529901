// Stand-in for the platform: what RepositoryService.findArtifacts is asked to find.
package com.hp.systinet.repository.command;

import com.hp.systinet.repository.criteria.filtering.NullPropertyFilter;
import com.hp.systinet.repository.criteria.ordering.ArtifactOrderer;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

public class FindCommand {
    private final String artifactSdmName;
    private NullPropertyFilter filter;
    private boolean historical;
    private ArtifactPartSelector artifactPartSelector;
    private ArtifactOrderer order;

    /** Finds artifacts of the type named and of every type that extends it. */
    public FindCommand(String artifactSdmName) {
        this.artifactSdmName = artifactSdmName;
    }

    public String getArtifactSdmName() {
        return artifactSdmName;
    }

    public NullPropertyFilter getFilter() {
        return filter;
    }

    public void setFilter(NullPropertyFilter filter) {
        this.filter = filter;
    }

    public boolean isHistorical() {
        return historical;
    }

    /** Whether all revisions are found, or only the current ones. */
    public void setHistorical(boolean historical) {
        this.historical = historical;
    }

    public void setArtifactPartSelector(ArtifactPartSelector artifactPartSelector) {
        this.artifactPartSelector = artifactPartSelector;
    }

    public ArtifactOrderer getOrder() {
        return order;
    }

    public void setOrder(ArtifactOrderer order) {
        this.order = order;
    }
}
