/*
 * Builds per-path time intervals from the historical revisions of artifacts. For artifacts whose
 * type has a dataAttachmentProperties group, an artifact's own path is prohibited from holding a
 * collection, while its prefix paths require one. Separately, it records when collectionArtifacts
 * existed. determineIntervals feeds each revision and its validity interval to a Filter, which
 * fills IntervalMaps. createLocationsAsNeccessary then fails on overlaps between requirements,
 * prohibitions and existing collections. For paths with no collection history, processRequirements
 * creates, undeletes and deletes one collectionArtifact at historical timestamps.
 */
package com.hp.systinet.repository.location.migrate;

import com.hp.systinet.platform.RepositoryServiceHistorical;
import com.hp.systinet.platform.events.impl.EventListenerManagerImpl;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.criteria.filtering.NullPropertyFilter;
import com.hp.systinet.repository.criteria.ordering.ArtifactOrderer;
import com.hp.systinet.repository.criteria.ordering.ByPropertyArtifactOrderer;
import com.hp.systinet.repository.location.Path;
import com.hp.systinet.repository.location.PathFactory;
import com.hp.systinet.repository.location.migrate.l10n.L10nLocationMigrate;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyGroupDescriptor;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.CollectionArtifact;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.spring.BeanFactoryHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Entry point for post repository migration processing that creates collectionArtifacts on locations
 * where they are needed.
 */
public class LocationPostProcessor {
    private static final Log logger = LogFactory.getLog(EventListenerManagerImpl.class);

    public static final String BEAN_ID = "pl-location-locationPostProcessor";

    /**
     * Both history passes load only these three properties, which are all that determineIntervals
     * reads.
     */
    ArtifactPartSelector LOCATION_ARTIFACT_PART_SELECTOR = new ArtifactPartSelector(new String[] {"location", "_revisionTimestamp", "_deleted"});

    private RepositoryService repositoryService;
    private ArtifactFactory artifactFactory;
    private ArtifactRegistry artifactRegistry;
    private PathFactory pathFactory;
    private RepositoryServiceHistorical repositoryServiceHistorical;
    private SecurityContext adminContext;

    public void setAdminContext(SecurityContext adminContext) {
        this.adminContext = adminContext;
    }

    public void setArtifactFactory(ArtifactFactory artifactFactory) {
        this.artifactFactory = artifactFactory;
    }

    public void setArtifactRegistry(ArtifactRegistry artifactRegistry) {
        this.artifactRegistry = artifactRegistry;
    }

    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    public void setPathFactory(PathFactory pathFactory) {
        this.pathFactory = pathFactory;
    }

    public void setRepositoryServiceHistorical(RepositoryServiceHistorical repositoryServiceHistorical) {
        this.repositoryServiceHistorical = repositoryServiceHistorical;
    }

    /**
     * Runs the whole analysis and any creation in one pass; main() calls it after obtaining this
     * bean.
     */
    public void postProcess() {
        createLocationsAsNeccessary();
    }

    /**
     * Goes through all artifacts in the repository and creates collectionArtifacts where they appear to be needed.
     */

    private void createLocationsAsNeccessary() {
        // Get artifacts descriptors for artifacts with dataAttachmentsProperties
        Set<String> artifactDescriptorNames = getDataAttachmentArtifactNames();
        // create process class that will check locations, if they are containing data attachments
        ArtifactFilter af = new ArtifactFilter();
        // run through service API and collect information about locations where data attachments are located
        determineIntervals(artifactDescriptorNames, af);
        // create process class that will check locations, if they contains collectionArtifacts
        CollectionFilter cf = new CollectionFilter();
        // run through service API and collect information about existence of collectionArtifacts on locations
        determineIntervals(new HashSet<String>(Arrays.asList("collectionArtifact")), cf);
        // build set of paths that needs collectionArtifacts, they are only mentioned paths
        Set<Path> paths = new HashSet<Path>(af.getRequired().enumeratePaths());
        // Candidate paths come only from the data-attachment pass, so a path that holds a
        // collectionArtifact but is neither required nor prohibited is never checked.
        paths.addAll(af.getProhibited().enumeratePaths());
        // for each path check if for some time of interval both requirements to exists and prohibition to exists are valid.
        // check if resource contained in some location at the moment when a collectionArtifact existed for the location.
        for (Path location: paths) {
            // getIntervalsForPath registers an empty set for an unseen path, so a path known only
            // as prohibited gets an empty requirement list here, and the reverse.
            ArrayList<Interval> artifactRequirements = af.getRequired().getSortedIntervals(location);
            ArrayList<Interval> artifactProhibitions = af.getProhibited().getSortedIntervals(location);
            Interval[] i; Interval c;
            // Requirement <t1; t3) and prohibition <t2; t4) with t2 < t3 overlap: neither precedes
            // the other, so the pair is reported. A requirement ending exactly at t2 counts as
            // preceding it and passes.
            if((i=IntervalUtils.listsOverlap(artifactRequirements, artifactProhibitions))!=null) {
                throw new RuntimeException(new L10nLocationMigrate("overlap_require_prohibit_P3", location, i[0], i[1]).getString());
            }
            ArrayList<Interval> collectionExistence = cf.getExistance().getSortedIntervals(location);
            if(!collectionExistence.isEmpty()) {
                // Returns the first requirement not contained in a single merged existence
                // interval; the cursor never moves back, so both lists must be sorted. With
                // existence <t1; t5) and requirements <t2; t3), <t4; t6), the second is returned
                // because t6 > t5.
                if((c = IntervalUtils.listIsContained(collectionExistence, artifactRequirements))!=null) {
                    throw new RuntimeException(new L10nLocationMigrate("subset_exists_require_P2", location, c).getString());
                }
                if((i=IntervalUtils.listsOverlap(collectionExistence, artifactProhibitions))!=null) {
                    throw new RuntimeException(new L10nLocationMigrate("overlap_exists_prohibit_P3", location, i[0], i[1]).getString());
                }
                // A path that already has collection history is left unchanged once it passes
                // these checks.
                continue; // collectionArtifacts exists
            }
            // create collectionArtifacts for time intervals where the path requires them and nothing prohibits their existence
            final String STATE_KEY = "pl-location.LocationService";
            // BEAN_ID is put into the repository call context only while processRequirements runs;
            // the finally block removes it even if creation throws, so it is not left set for
            // later calls.
            repositoryService.getRepositoryCallContext().put(STATE_KEY, BEAN_ID);
            try {
                processRequirements(artifactRequirements, artifactProhibitions, location);
            } finally {
                repositoryService.getRepositoryCallContext().remove(STATE_KEY);
            }
        }
    }

    /* creates or deletes collectionArtifacts on particular path during required revisions intervals
     */
    private void processRequirements(final List<Interval> artifatRequirements, final List<Interval> artifactProhibitions, final Path path) {
        try {
            SecurityContext.doAs(adminContext, new Callable<Object>() {
                public Object call() throws Exception {
                    List<Interval> merged = new ArrayList<Interval>(artifatRequirements);
                    merged.addAll(artifactProhibitions);
                    Collections.sort(merged);
                    // Interval does not override equals or hashCode, so this set matches by
                    // identity. This works because merged holds the very same objects as the
                    // requirement list.
                    Set<Interval> reqs = new HashSet<Interval>(artifatRequirements);
                    CollectionArtifact collectionArtifact = null;
                    boolean exists = false;
                    // The intervals are walked by start time. A requirement creates the collection
                    // the first time, or undeletes it if it was deleted. A prohibition deletes it
                    // only if it currently exists. For example, requirement <t1; t3), prohibition
                    // <t3; t5), requirement <t5; max) give create at t1, delete at t3 and undelete
                    // at t5. A requirement that ends with no later prohibition leaves the
                    // collection in place.
                    for (Interval interval: merged) {
                        if(reqs.contains(interval)) {
                            if(!exists) {
                                if(collectionArtifact == null) {
                                    collectionArtifact=artifactFactory.newArtifact(CollectionArtifact.class);
                                    collectionArtifact.setName(path.getLastSegment());
                                    collectionArtifact.setLocation(path.toString());
                                    // The returned artifact replaces the local one, so later
                                    // undelete and delete calls act on the stored object. Its
                                    // revision is dated to the requirement's start.
                                    collectionArtifact=repositoryServiceHistorical.createArtifactHistorical(collectionArtifact, null, interval.getFrom());
                                } else {
                                    collectionArtifact=repositoryServiceHistorical.undeleteArtifactHistorical(collectionArtifact, interval.getFrom());
                                }
                                exists = true;
                            }
                        } else if(exists) {
                            collectionArtifact=repositoryServiceHistorical.deleteArtifactHistorical(collectionArtifact, interval.getFrom());
                            exists = false;
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // Any exception from doAs, checked or not, is rethrown unchecked, which stops the
            // whole post-processing.
            throw new RuntimeException(e);
        }
    }

    /* For given artifact names, process their location-property history and feeds process
     */
    private void determineIntervals(final Set<String> artifactDescriptorNames, final Filter process) {
        try {
            SecurityContext.doAs(adminContext, new Callable<Object>() {
                public Object call() throws Exception {
                    for(String artifactSdmName : artifactDescriptorNames) {
                        FindCommand findCommand = new FindCommand(artifactSdmName);
                        findCommand.setFilter(new NullPropertyFilter("location", false));
                        findCommand.setHistorical(true);
                        findCommand.setArtifactPartSelector(LOCATION_ARTIFACT_PART_SELECTOR);
                        // Ordering by uuid, then revision ascending, keeps all revisions of one
                        // artifact adjacent and chronological. The next-revision lookup below
                        // depends on this.
                        findCommand.setOrder(new ByPropertyArtifactOrderer("_uuid").union(new ByPropertyArtifactOrderer("_revision", ArtifactOrderer.OrderDirection.ASCENDING)));
                        List<ArtifactBase> arts = repositoryService.findArtifacts(findCommand);

                        for(int i=0; i<arts.size(); i++) {
                            ArtifactBase artifact = arts.get(i);
                            String location = artifact.getStringProperty("location");
                            Date revisionTimestamp = artifact.getDateProperty("_revisionTimestamp");
                            // A null deleted flag counts as not deleted.
                            boolean deleted = Boolean.TRUE.equals(artifact.is_deleted());

                            Date nextRevisionTimestamp;
                            // Each revision is valid until the next revision of the same uuid. For
                            // revisions A@t1, A@t2, B@t3, these give <t1; t2), <t2; max) and <t3;
                            // max). The last revision of each artifact stays open up to the
                            // largest Date.
                            if(i < arts.size()-1 && arts.get(i+1).get_uuid().equals(artifact.get_uuid())) {
                                nextRevisionTimestamp = arts.get(i+1).getDateProperty("_revisionTimestamp");
                            } else {
                                nextRevisionTimestamp = new Date(Long.MAX_VALUE);
                            }

                            process.process(location, revisionTimestamp, deleted, nextRevisionTimestamp);
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void processLocationCollectionProperty(IntervalMap existsMap, String location,
                                          Date revisionTimestamp, boolean deleted, Date nextRevisionTimestamp) {
        // A deleted revision adds no interval. The previous revision's interval already ends at
        // the deletion's timestamp, so existence stops there.
        if(deleted) {
            return;
        }
        // Both filters normalise locations the same way, so their IntervalMaps share keys for the
        // checks in createLocationsAsNeccessary.
        Path path = pathFactory.newPath(location).removeTrailingSeparator();
        // The Interval constructor rejects from after until. Ascending revision order keeps from
        // no later than until, and equal timestamps give an empty interval.
        Interval in = new Interval(revisionTimestamp, nextRevisionTimestamp);
        existsMap.getIntervalsForPath(path).add(in);
        logger.debug("exists '" + path + "' at '" + in + "'");
    }

    private void processLocationArtifactProperty(IntervalMap required, IntervalMap prohibited, String location,
                                          Date revisionTimestamp, boolean deleted, Date nextRevisionTimestamp) {
        if(deleted) {
            return;
        }
        Path path = pathFactory.newPath(location).removeTrailingSeparator();
        Interval in = new Interval(revisionTimestamp, nextRevisionTimestamp);
        prohibited.getIntervalsForPath(path).add(in);
        logger.debug("prohibited '" + path + "' at '" + in + "'");
        int segmentCount = path.getSegmentCount();
        // With a segment count of 3, uptoSegment(1) and uptoSegment(2) become required and the
        // full path is prohibited. A single-segment path adds no requirement.
        for(int i=1; i<segmentCount;i++) {
            Path subPath = path.uptoSegment(i);
            logger.debug("required '" + subPath + "' at '" + in + "'");
            required.getIntervalsForPath(subPath).add(new Interval(revisionTimestamp, nextRevisionTimestamp));
        }
    }

    
    /*
     * Get the artifacts that are required to have collectionArtifacts as parents on their paths
     */
    private Set<String> getDataAttachmentArtifactNames() {
        List<ArtifactDescriptor> enumerateArtifactDescriptors = artifactRegistry.enumerateArtifactDescriptors();
        Set<String> artifactDescriptorNames = new HashSet<String>();
        for(ArtifactDescriptor artifactDescriptor: enumerateArtifactDescriptors) {
            // For each type with the group, other than collectionArtifact itself, this walks up
            // the extended-descriptor chain while the parent also has the group. It records the
            // topmost such name, so related subtypes collapse to one entry in the set.
            if(containsDataAttachmentProperties(artifactDescriptor) && !"collectionArtifact".equals(artifactDescriptor.getArtifactSdmName())) {
                ArtifactDescriptor extendedArtifactDescriptor = artifactDescriptor.getExtendedArtifactDescriptor();
                while(extendedArtifactDescriptor!=null && containsDataAttachmentProperties(extendedArtifactDescriptor)) {
                    artifactDescriptor = extendedArtifactDescriptor;
                    extendedArtifactDescriptor = artifactDescriptor.getExtendedArtifactDescriptor();
                }
                artifactDescriptorNames.add(artifactDescriptor.getArtifactSdmName());
            }
        }
        return artifactDescriptorNames;
    }

    private static boolean containsDataAttachmentProperties(ArtifactDescriptor artifactDescriptor) {
        Validate.notNull(artifactDescriptor);
        List<PropertyGroupDescriptor> pGroups = artifactDescriptor.enumeratePropertyGroups();
        for (PropertyGroupDescriptor propertyGroupDescriptor : pGroups) {
           // Matching is by exact group name; a descriptor with no groups returns false.
           if (propertyGroupDescriptor.getName().equals("dataAttachmentProperties")) {
               return true;
           }
        }
        return false;
    }

    /**
     * Receives data-attachment artifact revisions and splits each into one prohibition and several
     * requirement intervals.
     */
    private class ArtifactFilter implements Filter {
        IntervalMap required = new IntervalMap();
        IntervalMap prohibited = new IntervalMap();

        public void process(String location, Date revisionTimestamp,
                            boolean deleted, Date nextRevisionTimestamp) {
            processLocationArtifactProperty(required, prohibited, location, revisionTimestamp,
                    deleted, nextRevisionTimestamp);
        }

        IntervalMap getRequired() {
            return required;
        }

        IntervalMap getProhibited() {
            return prohibited;
        }
    }

    /**
     * Receives collectionArtifact revisions and records when each path held a collection.
     */
    private class CollectionFilter implements Filter {
        IntervalMap exists  = new IntervalMap();

        public void process(String location, Date revisionTimestamp,
                            boolean deleted, Date nextRevisionTimestamp) {

            processLocationCollectionProperty(exists, location, revisionTimestamp,
                    deleted, nextRevisionTimestamp);
        }

        IntervalMap getExistance() {
            return exists;
        }
    }

    /**
     * Callback invoked once per historical revision, with the revision's location, start, deleted
     * flag and the start of the next revision.
     */
    private interface Filter {
        void process(String location, Date revisionTimestamp,
                                   boolean deleted, Date nextRevisionTimestamp);
    }

    /**
     * Standalone entry point: obtains this bean from the shared factory, runs postProcess, then
     * releases the factory; arguments are only logged.
     */
    public static void main(String[] args) throws Exception {
        BeanFactoryHelper.use();
        LocationPostProcessor locationPostProcessor =
                (LocationPostProcessor) BeanFactoryHelper.getBean(LocationPostProcessor.BEAN_ID);
        if (args.length != 0) {
            logger.debug("ignoring command line arguments " + args[0] + ",...");
        }
        locationPostProcessor.postProcess();
        BeanFactoryHelper.release();
    }

}
