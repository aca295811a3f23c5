/*
 * Holds a single map so it can be serialized as one object.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.Map;

/**
 * Wraps an answer map (question id to selected options) so it can travel in a Bundle.
 */
public class SerializableMap implements Serializable {

    /**
     * Map is not itself Serializable, so writing this object fails unless the stored map's class
     * is serializable, as HashMap is.
     */
    private Map<Integer, String> map;

    public Map<Integer, String> getMap() {
        return map;
    }

    public void setMap(Map<Integer, String> map) {
        this.map = map;
    }
}
