// Stand-in for the platform: the repository. It keeps every revision of every artifact, and the
// artifact types, in one plain text file that it loads when it is made and writes back after each
// change (README.md gives the file's format).
package com.hp.systinet.repository;

import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyGroupDescriptor;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RepositoryService {
    private static final String NONE = "-";

    private final Path file;
    private final Map<String, ArtifactDescriptor> descriptors = new LinkedHashMap<String, ArtifactDescriptor>();
    private final List<ArtifactBase> revisions = new ArrayList<ArtifactBase>();
    private final Map<String, Object> repositoryCallContext = new HashMap<String, Object>();

    public RepositoryService(String fileName) throws IOException {
        file = Paths.get(fileName);
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+");
            if ("type".equals(fields[0])) {
                List<PropertyGroupDescriptor> groups = new ArrayList<PropertyGroupDescriptor>();
                for (String group : fields[3].split(",")) {
                    if (!NONE.equals(group)) {
                        groups.add(new PropertyGroupDescriptor(group));
                    }
                }
                descriptors.put(fields[1], new ArtifactDescriptor(fields[1], descriptors.get(fields[2]), groups));
            } else if ("artifact".equals(fields[0])) {
                ArtifactBase artifact = new ArtifactBase();
                artifact.setProperty("_uuid", new Uuid(fields[1]));
                artifact.setProperty("_artifactType", fields[2]);
                artifact.setProperty("_revision", Integer.valueOf(fields[3]));
                artifact.setProperty("_revisionTimestamp", Date.from(Instant.parse(fields[4])));
                artifact.setProperty("_deleted", Boolean.valueOf(fields[5]));
                artifact.setProperty("location", NONE.equals(fields[6]) ? null : fields[6]);
                artifact.setProperty("name", NONE.equals(fields[7]) ? null : fields[7]);
                revisions.add(artifact);
            }
        }
    }

    private void save() {
        List<String> lines = new ArrayList<String>();
        for (ArtifactDescriptor descriptor : descriptors.values()) {
            List<String> groups = new ArrayList<String>();
            for (PropertyGroupDescriptor group : descriptor.enumeratePropertyGroups()) {
                groups.add(group.getName());
            }
            ArtifactDescriptor extended = descriptor.getExtendedArtifactDescriptor();
            lines.add("type " + descriptor.getArtifactSdmName() + " " + (extended == null ? NONE : extended.getArtifactSdmName())
                + " " + (groups.isEmpty() ? NONE : String.join(",", groups)));
        }
        for (ArtifactBase revision : revisions) {
            lines.add("artifact " + revision.get_uuid() + " " + revision.getProperty("_artifactType") + " "
                + revision.getProperty("_revision") + " " + revision.get_revisionTimestamp().toInstant() + " "
                + revision.is_deleted() + " " + orNone(revision.getStringProperty("location")) + " "
                + orNone(revision.getStringProperty("name")));
        }
        try {
            Files.write(file, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String orNone(String value) {
        return value == null ? NONE : value;
    }

    public Collection<ArtifactDescriptor> getArtifactDescriptors() {
        return descriptors.values();
    }

    /** The artifacts of the type named and of the types that extend it: all revisions when historical. */
    public List<ArtifactBase> findArtifacts(FindCommand command) {
        List<ArtifactBase> found = new ArrayList<ArtifactBase>();
        for (ArtifactBase artifact : command.isHistorical() ? revisions : getCurrentArtifacts()) {
            if (isOfType(artifact, command.getArtifactSdmName())
                    && (command.getFilter() == null || command.getFilter().accepts(artifact))) {
                found.add(artifact);
            }
        }
        if (command.getOrder() != null) {
            Collections.sort(found, command.getOrder());
        }
        return found;
    }

    private boolean isOfType(ArtifactBase artifact, String artifactSdmName) {
        for (ArtifactDescriptor descriptor = descriptors.get(artifact.getProperty("_artifactType"));
                descriptor != null; descriptor = descriptor.getExtendedArtifactDescriptor()) {
            if (descriptor.getArtifactSdmName().equals(artifactSdmName)) {
                return true;
            }
        }
        return false;
    }

    /** The current revisions of the artifacts given. */
    public List<ArtifactBase> getArtifacts(List<Uuid> uuids, ArtifactPartSelector selector) {
        Map<Uuid, ArtifactBase> current = getCurrentRevisions();
        List<ArtifactBase> found = new ArrayList<ArtifactBase>();
        for (Uuid uuid : uuids) {
            found.add(current.get(uuid));
        }
        return found;
    }

    public void deleteArtifact(Uuid uuid) {
        addRevision(getCurrentRevisions().get(uuid), new Date(), true);
    }

    public Map<String, Object> getRepositoryCallContext() {
        return repositoryCallContext;
    }

    public Collection<ArtifactBase> getCurrentArtifacts() {
        return getCurrentRevisions().values();
    }

    private Map<Uuid, ArtifactBase> getCurrentRevisions() {
        Map<Uuid, ArtifactBase> current = new LinkedHashMap<Uuid, ArtifactBase>();
        for (ArtifactBase revision : revisions) {
            ArtifactBase known = current.get(revision.get_uuid());
            if (known == null || (Integer) revision.getProperty("_revision") > (Integer) known.getProperty("_revision")) {
                current.put(revision.get_uuid(), revision);
            }
        }
        return current;
    }

    /**
     * Stores the next revision of the artifact given (the first one, under a new uuid, when it has none)
     * and writes the file back.
     */
    public <T extends ArtifactBase> T addRevision(T artifact, Date revisionTimestamp, boolean deleted) {
        @SuppressWarnings("unchecked")
        T revision = (T) artifact.copy();
        if (revision.get_uuid() == null) {
            revision.setProperty("_uuid", new Uuid(UUID.randomUUID().toString()));
        }
        ArtifactBase current = getCurrentRevisions().get(revision.get_uuid());
        revision.setProperty("_revision", current == null ? 1 : (Integer) current.getProperty("_revision") + 1);
        revision.setProperty("_revisionTimestamp", revisionTimestamp);
        revision.setProperty("_deleted", deleted);
        revisions.add(revision);
        save();
        return revision;
    }
}
