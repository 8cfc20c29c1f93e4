package cr.popupvideo.popupplayer.videopopup;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's media for the tests: small video files on external storage that Robolectric's
 * media player and metadata retriever know, and a MediaStore provider whose rows are kept in
 * SQLite, so that the app's own queries (selection, order) run as written.
 */
public class TestMedia extends ContentProvider {

    static SQLiteDatabase db;

    /**
     * Registers the provider for the MediaStore authority with no rows.
     */
    public static void install() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"video", "images"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                    + " bucket_display_name TEXT, datetaken INTEGER)");
        }
        Robolectric.buildContentProvider(TestMedia.class).create(MediaStore.AUTHORITY);
    }

    /**
     * Writes a file folder/name on external storage, makes it known to the media player and
     * metadata retriever with the given duration, adds its MediaStore row and returns its path.
     */
    public static String video(String folder, String name, int durationMillis, long dateTaken) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, 9, String.valueOf(durationMillis));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMillis, 0));
        ContentValues row = new ContentValues();
        row.put("_data", path);
        row.put("bucket_id", folder.hashCode());
        row.put("bucket_display_name", folder);
        row.put("datetaken", dateTaken);
        row.put("_id", db.insert("video", null, row));
        return path;
    }

    /**
     * The content Uri of the video row with this path.
     */
    public static Uri uriOf(String path) {
        try (Cursor c = db.query("video", new String[]{"_id"}, "_data = ?", new String[]{path}, null, null, null)) {
            c.moveToFirst();
            return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, c.getString(0));
        }
    }

    /**
     * Runs the video view's prepared listener with a media player prepared on its current
     * video, as the platform does once the video is loaded, and returns that player.
     */
    public static MediaPlayer prepare(VideoView view) throws IOException {
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(shadowOf(view).getVideoURIString());
        player.prepare();
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        return player;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String table = uri.getPath().contains("/images/") ? "images" : "video";
        String id = uri.getLastPathSegment();
        if (id.matches("\\d+")) {
            selection = "_id = ?";
            args = new String[]{id};
        }
        return db.query(table, projection, selection, args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return "video/mp4";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
