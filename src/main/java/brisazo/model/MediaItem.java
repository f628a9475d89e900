/*
 * Serializable Gson model of one media file, with its id, name, numeric type, URL and thumbnail
 * URL.
 */
package brisazo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MediaItem implements Serializable
{
    @SerializedName(value = "mediaId")
    private long mediaId = -1;

    @SerializedName(value = "mediaName")
    private String mediaName = "";

    @SerializedName(value = "type")
    private int type = -1;

    @SerializedName(value = "url")
    private String url = "";

    @SerializedName(value = "thumbnailUrl")
    private String thumbnailUrl = "";

    public long getMediaId() {
        return mediaId;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
