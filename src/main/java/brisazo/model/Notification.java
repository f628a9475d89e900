/*
 * Gson model of one notification, with its id, string type, title, content, received time and
 * numeric status.
 */
package brisazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Notification {

    @SerializedName(value = "id")
    private long notificationId;

    @SerializedName(value = "type")
    private String type;

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "content")
    private String content;

    @SerializedName(value = "receivedTime")
    private Date receivedTime;

    @SerializedName(value = "status")
    private int status;

    public long getNotificationId() {
        return notificationId;
    }

    /**
     * The only setter, so status can change locally while the other fields stay as received from
     * the server.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public Date getReceivedTime() {
        return receivedTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }
}
