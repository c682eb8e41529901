package com.hp.systinet.repository.location.migrate;

import com.hp.systinet.lang.Pair;
import com.hp.systinet.platform.persistence.dao.basic.LocationDao;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.location.migrate.l10n.L10nLocationMigrate;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.security.auth.SecurityContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Deletes conflicting repository artifacts.
 *
 */
@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
public class ConflictingLocationResolver {
    /**
     * Logger for the messages written while resolving and deleting conflicting artifacts.
     */
    private static final Log logger = LogFactory.getLog(ConflictingLocationResolver.class);

    public static final String BEAN_ID = "pl-location-conflictingLocationResolver";

    @Autowired
    private LocationDao locationDao;

    @Autowired
    private RepositoryService repositoryService;

    @Autowired
    @Qualifier("security.adminContext")
    private SecurityContext adminContext;

    public void setLocationDao(LocationDao locationDao) {
        this.locationDao = locationDao;
    }

    /**
     * Resolves conflicting location by deleting all conflicting artifacts except the one with the most recent
     * revision timestamp
     * @throws Exception if SecurityContext.doAs() throws an exception
     */
    public void resolve() throws Exception {
        // Every lookup and deletion runs as the admin context. Any exception from the callable,
        // including the IllegalStateException below, propagates out of resolve.
        SecurityContext.doAs(adminContext, new Callable<Void>() {
            public Void call() throws Exception {
                List<String> conflictingLocations = locationDao.getConflictingLocations();
                // The first location that fails stops the loop, so later locations are not
                // processed in this run.
                for (String location: conflictingLocations) {
                    resolveConflictingLocation(location);
                }
                return null;
            }
        });
    }

    /**
     * Keeps the artifact with the latest _revisionTimestamp on the location and deletes the others
     * one by one, so n artifacts give n-1 deletions.
     */
    protected void resolveConflictingLocation(String location) {
        logger.info(new L10nLocationMigrate("resolving.conflicting.location").arg(location));
        List<Pair<String, Uuid>> artifacts = locationDao.getArtifactsOnPath(location, null, false);
        List<Uuid> uuidsToGet = new ArrayList<Uuid>(artifacts.size());
        for (Pair<String, Uuid> p: artifacts) {
            uuidsToGet.add(p.getSecond());
        }
        // Only system properties are loaded, which is enough for _uuid and _revisionTimestamp.
        List<ArtifactBase> arts = repositoryService.getArtifacts(uuidsToGet,  ArtifactPartSelector.SYSTEM_PROPERTIES);

        // keep only the locationArtifact record with the latest _revisionTimestamp
        if (arts.size() < 2) {
            // A location with fewer than two artifacts is not a real conflict.
            throw new IllegalStateException("cannot retrieve more than " + arts.size()
                +" artifacts, expected at least 2, fix LocationDao.getConflictingLocations()");
        }

        // keep youngest artifact
        ArtifactBase youngestArt = arts.get(0);
        // remove youngest artifact from the list of artifacts to delete
        arts.remove(0);
        // iterate over all artifacts and keep always the youngest artifact
        // add older artifacts to the list of artifacts to delete
        for (ArtifactBase art: arts) {
            ArtifactBase artToDelete = null;
            // The comparison is strict, so on equal timestamps the artifact seen first survives.
            // Example: timestamps t2, t5, t5, t1 keep the first t5 and delete t2, the second t5
            // and t1.
            if (art.get_revisionTimestamp().after(youngestArt.get_revisionTimestamp())) {
                // art is younger - keep it and delete the previously youngest one
                artToDelete = youngestArt;
                youngestArt = art;
            }
            else {
                // otherwise delete art - do not keep anything, youngest art is already remembered
                artToDelete = art;
            }
            Uuid delUuid = artToDelete.get_uuid();
            logger.info(new L10nLocationMigrate("deleting.conflicting.artifact").arg(delUuid).arg(location));
            // Each iteration deletes exactly one artifact: either the previous youngest one or the
            // current one.
            repositoryService.deleteArtifact(delUuid);
        }
        logger.info(new L10nLocationMigrate("keeping.artifact").arg(youngestArt.get_uuid()).arg(location));
    }
}
