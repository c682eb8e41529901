/*
 * Runs the location post-processor on temporary repository files and checks the collection
 * revisions it adds on parent paths of artifact locations, or the RuntimeException with which it
 * stops when the history cannot be satisfied.
 */
package com.hp.systinet.repository.location.migrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.systinet.repository.location.migrate.l10n.L10nLocationMigrate;

import java.time.Instant;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class LocationPostProcessorTest {
    /**
     * The latest possible Date, an interval's open end.
     */
    private static final Date FOREVER = new Date(Long.MAX_VALUE);

    @Test
    public void createsCollectionsOnParentPathsFromWhenTheFirstArtifactBelowAppeared() throws Exception {
        RepositoryFile repository = new RepositoryFile(
            "artifact spec document 1 2020-03-01T00:00:00Z false /docs/specs/a.txt a.txt",
            "artifact report report 1 2020-02-01T00:00:00Z false /docs/reports/q1.pdf q1.pdf");

        LocationPostProcessor.main(new String[0]);

        // /docs takes the earlier of its two descendants, 2020-02; each collection is named after
        // the last path segment.
        assertEquals(Arrays.asList("collectionArtifact 1 2020-02-01T00:00:00Z false /docs docs"),
            repository.revisions(5, "/docs"));
        assertEquals(Arrays.asList("collectionArtifact 1 2020-03-01T00:00:00Z false /docs/specs specs"),
            repository.revisions(5, "/docs/specs"));
        assertEquals(Arrays.asList("collectionArtifact 1 2020-02-01T00:00:00Z false /docs/reports reports"),
            repository.revisions(5, "/docs/reports"));
    }

    @Test
    public void deletesAndUndeletesTheCollectionWhileAnArtifactSitsOnItsPath() throws Exception {
        RepositoryFile repository = new RepositoryFile(
            "artifact mover document 1 2020-01-01T00:00:00Z false /p/x x",
            "artifact mover document 2 2020-02-01T00:00:00Z false /p p",
            "artifact mover document 3 2020-03-01T00:00:00Z false /p/x x");

        LocationPostProcessor.main(new String[0]);

        // The mover itself holds /p from 2020-02 until 2020-03, so the collection gets a deleted
        // revision then an undeleted one; added revisions follow the mover's own in file order.
        assertEquals(Arrays.asList(
            "document 2 2020-02-01T00:00:00Z false /p p",
            "collectionArtifact 1 2020-01-01T00:00:00Z false /p p",
            "collectionArtifact 2 2020-02-01T00:00:00Z true /p p",
            "collectionArtifact 3 2020-03-01T00:00:00Z false /p p"), repository.revisions(5, "/p"));
    }

    @Test
    public void stopsWhereTheHistoryContradictsItself() throws Exception {
        // Each RepositoryFile repoints the systinet.repository property at a new file, so each
        // case below starts from its own history.
        new RepositoryFile(
            "artifact outer document 1 2020-01-01T00:00:00Z false /p p",
            "artifact inner document 1 2020-02-01T00:00:00Z false /p/x x");
        // A collection is needed on /p from 2020-02 for inner, but outer holds /p from 2020-01.
        assertStops(new L10nLocationMigrate("overlap_require_prohibit_P3", "/p",
            new Interval(at("2020-02-01"), FOREVER), new Interval(at("2020-01-01"), FOREVER)));

        new RepositoryFile(
            "artifact collection collectionArtifact 1 2020-03-01T00:00:00Z false /p p",
            "artifact inner document 1 2020-02-01T00:00:00Z false /p/x x");
        // The existing collection starts at 2020-03, a month after inner needs it.
        assertStops(new L10nLocationMigrate("subset_exists_require_P2", "/p", new Interval(at("2020-02-01"), FOREVER)));

        new RepositoryFile(
            "artifact collection collectionArtifact 1 2020-01-01T00:00:00Z false /p p",
            "artifact collection collectionArtifact 2 2020-02-01T00:00:00Z true /p p",
            "artifact mover document 1 2020-01-01T00:00:00Z false /p/x x",
            "artifact mover document 2 2020-02-01T00:00:00Z false /q/x x",
            "artifact mover document 3 2020-03-01T00:00:00Z false /p/x x");
        // The collection exists from 2020-01 to 2020-02 and covers the mover's first stay below
        // /p, but not its return at 2020-03.
        assertStops(new L10nLocationMigrate("subset_exists_require_P2", "/p", new Interval(at("2020-03-01"), FOREVER)));

        new RepositoryFile(
            "artifact collection collectionArtifact 1 2020-01-01T00:00:00Z false /p p",
            "artifact outer document 1 2020-02-01T00:00:00Z false /p p");
        // Here the collection already exists when outer arrives on /p.
        assertStops(new L10nLocationMigrate("overlap_exists_prohibit_P3", "/p",
            new Interval(at("2020-01-01"), FOREVER), new Interval(at("2020-02-01"), FOREVER)));
    }

    private static Date at(String day) {
        return Date.from(Instant.parse(day + "T00:00:00Z"));
    }

    private static void assertStops(L10nLocationMigrate message) throws Exception {
        try {
            LocationPostProcessor.main(new String[0]);
            // fail throws an AssertionError, not a RuntimeException, so the catch below does not
            // hide it.
            fail("expected: " + message);
        } catch (RuntimeException e) {
            assertEquals(message.getString(), e.getMessage());
        }
    }
}
