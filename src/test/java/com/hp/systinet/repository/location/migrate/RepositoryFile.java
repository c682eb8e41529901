package com.hp.systinet.repository.location.migrate;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A test's own repository file, named by the system property that the platform's repository reads.
 */
class RepositoryFile {
    private final Path file;

    RepositoryFile(String... artifacts) throws IOException {
        // Each test gets its own file, so histories never leak between tests or runs.
        file = Files.createTempFile("repository", ".txt");
        file.toFile().deleteOnExit();
        // Each type line gives the name, the type it extends and its property groups, with - for
        // none. Report extends document.
        List<String> lines = new ArrayList<String>(Arrays.asList(
            "type collectionArtifact - -",
            "type service - -",
            "type document - dataAttachmentProperties",
            "type report document dataAttachmentProperties"));
        lines.addAll(Arrays.asList(artifacts));
        Files.write(file, lines);
        // The most recently made instance wins, because main reads this property.
        System.setProperty("systinet.repository", file.toString());
    }

    /**
     * The revisions, in the file's order, whose field (0 the uuid, 1 the type, ... 5 the location) has the value,
     * each without its uuid.
     */
    List<String> revisions(int field, String value) throws IOException {
        List<String> found = new ArrayList<String>();
        for (String line : Files.readAllLines(file)) {
            List<String> fields = Arrays.asList(line.split(" "));
            // The field index is shifted by one for the leading "artifact". Lines are split on
            // single spaces, so the file must be written that way.
            if (fields.get(0).equals("artifact") && fields.get(1 + field).equals(value)) {
                // subList(2) drops the keyword and the uuid.
                found.add(String.join(" ", fields.subList(2, fields.size())));
            }
        }
        return found;
    }
}
