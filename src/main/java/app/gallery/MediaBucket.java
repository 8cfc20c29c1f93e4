/*
 * One media folder: its id, display name, thumbnail path and a selected flag that the bucket list
 * uses for the row type.
 */
package app.gallery;

public class MediaBucket {

    public int bucketId;
    public String name = null;
    public String path = null;
    public boolean selected = false;

    public MediaBucket(int id, String bucketName, String pathTN, boolean isSelected) {
        bucketId = id;
        // A null name is stored as an empty string, so readers of name get text rather than null.
        if (bucketName == null) {
            name = "";
        } else {
            name = bucketName;
        }
        path = pathTN;
        selected = isSelected;
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hashCode use only bucketId, so buckets with the same id but different names
        // or paths are equal.
        if (!(other instanceof MediaBucket)) {
            return false;
        }
        return bucketId == ((MediaBucket) other).bucketId;
    }

    @Override
    public int hashCode() {
        return bucketId;
    }
}
