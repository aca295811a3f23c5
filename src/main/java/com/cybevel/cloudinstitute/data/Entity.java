/*
 * Lets code read and set any entity's id through these two methods without knowing its subclass.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

/**
 * Base of the stored entities, known by an int id. The id field itself lives in the subclass, so
 * a serialized entity carries one "id".
 */
public abstract class Entity implements Serializable {

    public abstract int getId();

    public abstract void setId(int id);
}
