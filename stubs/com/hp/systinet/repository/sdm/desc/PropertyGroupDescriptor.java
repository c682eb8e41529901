// Stand-in for the platform: a named group of an artifact type's properties.
package com.hp.systinet.repository.sdm.desc;

public class PropertyGroupDescriptor {
    private final String name;

    public PropertyGroupDescriptor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
