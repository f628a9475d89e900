/*
 * Gson model of a service provider: id, name, profile picture URL, and a type and sub-type given
 * as NamedEntity pairs. It can also be filled field by field through its setters.
 */
package brisazo.model;

import com.google.gson.annotations.SerializedName;

public class ServiceProvider {

    @SerializedName(value = "id")
    private long id;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "profilePictureUrl")
    private String profilePictureUrl;

    /**
     * Both type entries stay null unless the JSON holds them or setType and setSubType assign
     * them.
     */
    @SerializedName(value = "type")
    private NamedEntity type;

    @SerializedName(value = "subType")
    private NamedEntity subType;

    public String getName() {
        return name;
    }

    /**
     * The id can only be set; no getter reads it back.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(NamedEntity type) {
        this.type = type;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public void setSubType(NamedEntity subType) {
        this.subType = subType;
    }

    public NamedEntity getType() {
        return type;
    }

    public NamedEntity getSubType() {
        return subType;
    }
}
