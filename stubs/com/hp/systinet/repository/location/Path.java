// Stand-in for the platform: a location in the repository, such as /a/b/c, made of segments.
package com.hp.systinet.repository.location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Path {
    private static final String SEPARATOR = "/";

    private final String location;

    Path(String location) {
        this.location = location;
    }

    public Path removeTrailingSeparator() {
        return location.length() > 1 && location.endsWith(SEPARATOR)
            ? new Path(location.substring(0, location.length() - 1)) : this;
    }

    private List<String> segments() {
        List<String> segments = new ArrayList<String>(Arrays.asList(location.split(SEPARATOR)));
        segments.removeAll(Arrays.asList(""));
        return segments;
    }

    public int getSegmentCount() {
        return segments().size();
    }

    /** The path of the first count segments. */
    public Path uptoSegment(int count) {
        return new Path(SEPARATOR + String.join(SEPARATOR, segments().subList(0, count)));
    }

    public String getLastSegment() {
        List<String> segments = segments();
        return segments.get(segments.size() - 1);
    }

    public boolean equals(Object o) {
        return o instanceof Path && location.equals(((Path) o).location);
    }

    public int hashCode() {
        return location.hashCode();
    }

    public String toString() {
        return location;
    }
}
