/*
 * Dialog handler that starts the camera to record a video into a fixed folder on external storage,
 * telling the camera where to write through EXTRA_OUTPUT.
 */
package app.gallery;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

import java.io.File;

public class SaveVideoListener implements DialogInterface.OnClickListener {
    public final GalleryActivityNew activity;
    public SaveVideoListener(GalleryActivityNew activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Videditor_CamCapture";
        activity.outputFile = new File(folderPath);
        // The folder is created on first use, along with any missing parent directories.
        if (!activity.outputFile.exists()) {
            activity.outputFile.mkdirs();
        }
        // The current time in milliseconds keeps each name distinct, as in Vid_Cam<millis>.mp4.
        // The path and its Uri stay on the activity for when the result comes back with request
        // code 2.
        activity.pendingValue = activity.outputFile.getAbsolutePath() + "/Vid_Cam" + System.currentTimeMillis() + ".mp4";
        File newFile = new File(activity.pendingValue);
        Intent captureIntent = new Intent("android.media.action.VIDEO_CAPTURE");
        activity.outputUri = Uri.fromFile(newFile);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.outputUri);
        activity.startActivityForResult(captureIntent, 2);
        dialog.cancel();
    }
}
