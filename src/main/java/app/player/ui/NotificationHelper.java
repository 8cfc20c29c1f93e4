/*
 * Builds and posts the player's notification in its constructor and keeps everything it creates in
 * static fields, so each new instance replaces what the previous one stored. A custom layout shows
 * the file name from MainActivity.videoPath and routes four views to PlayAudio service intents
 * whose DO extra is playpause, stop, openvideo or next. The notification is then posted under id 2
 * through the system NotificationManager.
 */
package app.player.ui;

import a.i.b.m;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.quameto.VAO_player.MainActivity;
import com.quameto.VAO_player.PlayAudio;

import cr.popupvideo.popupplayer.videopopup.R;

import java.io.File;

public class NotificationHelper {
    /**
     * Static, so shared by every instance and overwritten by each constructor call.
     */
    public static m builder;
    public static NotificationManager manager;
    public static String songName;
    public static RemoteViews remoteViews;

    public NotificationHelper(Context context) {
        builder = new m(context, null);
        builder.d("Video Popup VAO_player");
        builder.u.icon = R.drawable.notification;
        builder.f(Notification.FLAG_ONGOING_EVENT, true);
        builder.f(Notification.FLAG_AUTO_CANCEL, true);


            remoteViews = new RemoteViews(context.getPackageName(), R.layout.big_notification);
            try {
                // new File(null) throws NullPointerException, so with no videoPath the catch
                // leaves the title text unset; otherwise only the last path segment is shown, e.g.
                // /storage/movies/clip.mp4 gives clip.mp4.
                File file = new File(MainActivity.videoPath);
                songName = file.getName();
                remoteViews.setTextViewText(R.id.textSongName, songName);

            } catch (Exception exception) {
            }
            Intent playIntent = new Intent(context, PlayAudio.class);
            playIntent.putExtra("DO", "playpause");
            playIntent.setAction("com.quameto.customnotification.action.play");
            // Each PendingIntent gets its own action and request code (0, 1, 2, 4); extras alone
            // do not make two PendingIntents distinct, so this keeps the buttons from sharing one
            // intent.
            PendingIntent playPendingIntent = PendingIntent.getService(context, 0, playIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.play, playPendingIntent);


            Intent cancelIntent = new Intent(context, PlayAudio.class);
            cancelIntent.putExtra("DO", "stop");
            cancelIntent.setAction("com.quameto.customnotification.action.stopforeground");
            PendingIntent cancelPendingIntent = PendingIntent.getService(context, 1, cancelIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.cross, cancelPendingIntent);

            Intent openintent = new Intent(context, PlayAudio.class);
            openintent.putExtra("DO", "openvideo");
            openintent.setAction("com.quameto.customnotification.action.open");
            PendingIntent openPendingIntent = PendingIntent.getService(context, 2, openintent, 0);
            remoteViews.setOnClickPendingIntent(R.id.imageViewAlbumArt, openPendingIntent);

            Intent nextIntent = new Intent(context, PlayAudio.class);
            nextIntent.putExtra("DO", "next");
            nextIntent.setAction("com.quameto.customnotification.action.next");
            PendingIntent nextPendingIntent = PendingIntent.getService(context, 4, nextIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.next, nextPendingIntent);


            builder.u.contentView = remoteViews;
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting again under id 2 replaces a notification an earlier instance posted.
            manager.notify(2, builder.a());

    }
}
