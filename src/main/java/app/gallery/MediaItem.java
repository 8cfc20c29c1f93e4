/*
 * Pairs a media file path with whether it is a video.
 */
package app.gallery;

public class MediaItem {
    public String path = null;
    public boolean isVideo;

    public MediaItem(String str, boolean flag) {
        path = str;
        isVideo = flag;
    }
}
