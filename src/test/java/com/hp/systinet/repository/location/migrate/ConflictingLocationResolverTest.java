/*
 * Runs the conflicting location resolver on a temporary repository file and checks that, on a
 * shared location, only the artifact with the latest timestamp keeps it while each other one gets
 * a deleted revision.
 */
package com.hp.systinet.repository.location.migrate;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ConflictingLocationResolverTest {
    @Test
    public void keepsOnlyTheYoungestArtifactOnAConflictingLocation() throws Exception {
        // Three artifacts share /shared, the 2022 one latest; /alone has no conflict.
        RepositoryFile repository = new RepositoryFile(
            "artifact old service 1 2020-01-01T00:00:00Z false /shared a",
            "artifact youngest service 1 2022-01-01T00:00:00Z false /shared b",
            "artifact middle service 1 2021-01-01T00:00:00Z false /shared c",
            "artifact alone service 1 2019-01-01T00:00:00Z false /alone d");

        ConflictingLocationResolverLauncher.main(new String[0]);

        assertDeleted(repository.revisions(0, "old"));
        assertDeleted(repository.revisions(0, "middle"));
        assertEquals(Arrays.asList("service 1 2022-01-01T00:00:00Z false /shared b"), repository.revisions(0, "youngest"));
        assertEquals(Arrays.asList("service 1 2019-01-01T00:00:00Z false /alone d"), repository.revisions(0, "alone"));
    }

    private static void assertDeleted(List<String> revisions) {
        assertEquals(2, revisions.size());
        // Field 3 of a revision without uuid is the deleted flag.
        assertEquals("true", revisions.get(1).split(" ")[3]);
    }
}
