// Stand-in for the platform: one revision of an artifact, its properties by name
// (_uuid, _artifactType, _revision, _revisionTimestamp, _deleted, location, name).
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ArtifactBase {
    private final Map<String, Object> properties = new HashMap<String, Object>();

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public String getStringProperty(String name) {
        return (String) getProperty(name);
    }

    public Date getDateProperty(String name) {
        return (Date) getProperty(name);
    }

    public Uuid get_uuid() {
        return (Uuid) getProperty("_uuid");
    }

    public Date get_revisionTimestamp() {
        return getDateProperty("_revisionTimestamp");
    }

    public Boolean is_deleted() {
        return (Boolean) getProperty("_deleted");
    }

    /** A copy of this revision, of the same class, from which the repository makes the next one. */
    public ArtifactBase copy() {
        try {
            ArtifactBase copy = getClass().newInstance();
            copy.properties.putAll(properties);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
