/*
 * Gson model of an uploaded document: its id, type, URL, verification flag, whether it is
 * required, a grace period and a status code. The setters change only some fields locally, and
 * type and mandatory are read-only.
 */
package brisazo.model;

import com.google.gson.annotations.SerializedName;

public class DocumentInfo
{
    @SerializedName(value = "id")
    private long documentId = 0;

    /**
     * Starts as an empty NamedEntity, so getDocumentType never returns null unless the JSON holds
     * an explicit null there.
     */
    @SerializedName(value = "type")
    private NamedEntity documentType = new NamedEntity();

    @SerializedName(value = "url")
    private String url = "";

    @SerializedName(value = "isVerified")
    private boolean verified = false;

    /**
     * Read from the JSON key exactly as spelled here. No setter exists, so only deserialization
     * sets it.
     */
    @SerializedName(value = "isManadatory")
    private boolean mandatory = false;

    @SerializedName(value = "gracePeriod")
    private int gracePeriod = 0;

    /**
     * Numeric status code from the server; setStatus overwrites it locally.
     */
    @SerializedName(value = "status")
    private int status = 0;

    public long getDocumentId() {
        return documentId;
    }

    public void setGracePeriod(int gracePeriod) {
        this.gracePeriod = gracePeriod;
    }

    public void setDocumentId(long documentId) {
        this.documentId = documentId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public NamedEntity getDocumentType() {
        return documentType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public int getGracePeriod() {
        return gracePeriod;
    }

    public int getStatus() {
        return status;
    }
}
