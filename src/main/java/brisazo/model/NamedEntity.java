/*
 * Serializable id-and-name pair used as a base class and as a simple reference to named server
 * values.
 */
package brisazo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * {
 *  "name": "Urban",
 *  "id": 1
 * }
 */
public class NamedEntity implements Serializable, Cloneable {

    @SerializedName(value = "id")
    private long id;

    @SerializedName(value = "name")
    private String name;

    /**
     * Gson uses this constructor, so an absent name stays as an empty string rather than null.
     */
    public NamedEntity() {
        id = 0;
        name = "";
    }

    public NamedEntity(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Object.clone gives a shallow copy. Sharing the immutable name String still leaves the copy
     * independent.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // fallback, this will never happen
            return new NamedEntity(getId(), getName());
        }
    }

    /**
     * String conversion shows only the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
