// Stand-in for the platform: makes paths of locations.
package com.hp.systinet.repository.location;

public class PathFactory {
    public Path newPath(String location) {
        return new Path(location);
    }
}
