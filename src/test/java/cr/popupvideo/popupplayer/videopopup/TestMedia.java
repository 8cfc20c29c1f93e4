/*
 * Backs the MediaStore authority with a provider whose rows live in a static in-memory SQLite
 * database. install() must run first, because it creates the tables and registers the provider;
 * video() then adds files and rows, and folder() combines both and also fills
 * GalleryAdapter.mediaItems. query() maps a content Uri to a table and an optional row id. Player
 * and track() build MediaPlayer objects with fixed tracks, and prepare() drives a VideoView's
 * prepared listener with such a player.
 */
package cr.popupvideo.popupplayer.videopopup;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.VideoView;

import app.gallery.GalleryAdapter;
import app.gallery.MediaItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's media for the tests: small video files on external storage that Robolectric's
 * media player and metadata retriever know, and a MediaStore provider whose rows are kept in
 * SQLite, so that the app's own queries (selection, order) run as written.
 */
public class TestMedia extends ContentProvider {

    /**
     * Shared by the static helpers and the registered provider instance; each install() replaces
     * it, so rows from an earlier install disappear.
     */
    static SQLiteDatabase db;

    /**
     * Registers the provider for the MediaStore authority with no rows.
     */
    public static void install() {
        // A null path gives a database that exists only in memory.
        db = SQLiteDatabase.create(null);
        // Both tables have the same columns, and query() picks one of them from the Uri path.
        for (String table : new String[]{"video", "images"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                    + " bucket_display_name TEXT, datetaken INTEGER)");
        }
        // Registering under MediaStore.AUTHORITY sends the app's resolver queries for media Uris
        // to this class.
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
            // The bytes are never decoded; the file only needs to exist with a non-zero size, and
            // the shadows below answer for its duration.
            out.write(new byte[2048]);
        }
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, 9, String.valueOf(durationMillis));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMillis, 0));
        ContentValues row = new ContentValues();
        row.put("_data", path);
        // Every video in the same folder gets the same bucket_id, because the id comes from the
        // folder name's hash.
        row.put("bucket_id", folder.hashCode());
        row.put("bucket_display_name", folder);
        row.put("datetaken", dateTaken);
        row.put("_id", db.insert("video", null, row));
        return path;
    }

    /**
     * Registers the provider with the videos a.mp4, b.mp4, ... of folder Movies, of these durations
     * and taken in that order, listed as the gallery lists that folder; returns their paths.
     */
    public static String[] folder(int... durations) throws IOException {
        install();
        String[] paths = new String[durations.length];
        // Replaces the static list so the gallery holds exactly these items, in this order.
        GalleryAdapter.mediaItems = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            // folder(1000, 2000) writes Movies/a.mp4 lasting 1000 ms, taken at 1, and Movies/b.mp4
            // lasting 2000 ms, taken at 2, so dateTaken follows argument order.
            paths[i] = video("Movies", (char) ('a' + i) + ".mp4", durations[i], i + 1);
            GalleryAdapter.mediaItems.add(new MediaItem(paths[i], false));
        }
        return paths;
    }

    /**
     * The content Uri of the video row with this path.
     */
    public static Uri uriOf(String path) {
        // The path must have been added through video(); for an unknown path the cursor is empty
        // and getString fails.
        try (Cursor c = db.query("video", new String[]{"_id"}, "_data = ?", new String[]{path}, null, null, null)) {
            c.moveToFirst();
            return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, c.getString(0));
        }
    }

    /**
     * A media player of a 1280x720 video at the position the test sets (or seeks to), with the
     * given tracks; it keeps the track it was told to select.
     */
    public static class Player extends MediaPlayer {
        /**
         * The position is whatever the test sets directly or last passes to seekTo.
         */
        public int position;
        /**
         * Holds the index from the last selectTrack call, or -1 if none has been made.
         */
        public int selected = -1;
        public TrackInfo[] tracks;

        /**
         * The tracks array is kept as given, and an empty array means no tracks.
         */
        public Player(TrackInfo... tracks) {
            this.tracks = tracks;
        }

        public int getVideoWidth() { return 1280; }
        public int getVideoHeight() { return 720; }
        public int getCurrentPosition() { return position; }
        public void seekTo(int millis) { position = millis; }
        public TrackInfo[] getTrackInfo() { return tracks; }
        public void selectTrack(int index) { selected = index; }
    }

    /**
     * A track of this type (MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_*) in this language.
     */
    public static MediaPlayer.TrackInfo track(int type, String language) {
        // Calls TrackInfo's non-public (int, MediaFormat) constructor through reflection; the
        // format is always a subtitle format that carries only the language, whatever the track
        // type.
        return ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class, ClassParameter.from(int.class, type),
                ClassParameter.from(MediaFormat.class, MediaFormat.createSubtitleFormat("text/3gpp-tt", language)));
    }

    /**
     * Runs the video view's prepared listener with a Player prepared on the view's current video
     * (its Uri, else its path), as the platform does once the video is loaded, and returns it.
     */
    public static Player prepare(VideoView view) {
        // The view's Uri wins over its path, and an IOException is rethrown unchecked so callers
        // need no throws clause.
        Player player = new Player();
        String uri = shadowOf(view).getVideoURIString();
        try {
            player.setDataSource(uri != null ? uri : shadowOf(view).getVideoPath());
            player.prepare();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        return player;
    }

    /**
     * For a file Uri in a camera intent's EXTRA_OUTPUT (targetSdk under 30) the platform asks the
     * MediaStore to scan the file ("scan_file") and hands on the Uri it answers: the file's own.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Every method other than scan_file gets null.
        if (!"scan_file".equals(method)) {
            return null;
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Any Uri whose path contains /images/ reads the images table, and all others read video.
        String table = uri.getPath().contains("/images/") ? "images" : "video";
        String id = uri.getLastPathSegment();
        // A numeric last segment selects that single row and replaces the caller's selection, so
        // .../video/media/7 runs _id = 7; otherwise the caller's selection and order run
        // unchanged.
        if (id.matches("\\d+")) {
            selection = "_id = ?";
            args = new String[]{id};
        }
        return db.query(table, projection, selection, args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri is reported as video/mp4, image Uris included.
        return "video/mp4";
    }

    /**
     * Writes are ignored: insert returns null, and delete and update report zero rows.
     */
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
