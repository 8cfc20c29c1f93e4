/*
 * Launches a camera app to capture a new video or photo, depending on the activity's inputType;
 * any value other than "video" or "image" does nothing. It makes sure the recordings folder exists
 * under external storage and builds a timestamped target path. It stores that path in pendingValue
 * and its file Uri in outputUri on the activity, then starts the capture with request code 2 so
 * the activity's result handling can find the file. It first targets the package from
 * getCameraPackageName(); if that attempt throws, it retries without a package.
 */
package app.gallery;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.quameto.VAO_customgallary.gallery.GalleryActivityNew;

import cr.popupvideo.popupplayer.videopopup.R;

import java.io.File;

public class CaptureClickListener implements View.OnClickListener {
    public final GalleryActivityNew activity;

    public CaptureClickListener(GalleryActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        if (activity.inputType.equals("video")) {

            // The folder is rebuilt on each tap, and mkdirs() also creates any missing parent
            // folders.
            activity.outputFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + activity.getResources().getString(R.string.CamerarecordingsfolderName));
            if (!activity.outputFile.exists()) {
                activity.outputFile.mkdirs();
            }
            // The name ends in System.currentTimeMillis(), so taps in different milliseconds get
            // different files.
            activity.pendingValue = activity.outputFile.getAbsolutePath() + "/" + activity.getResources().getString(R.string.CamerarecordingsvideoOrImageName) + System.currentTimeMillis() + ".mp4";
            File newFile = new File(activity.pendingValue);
            try {
                Intent video = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                activity.outputUri = Uri.fromFile(newFile);
                video.setPackage(activity.getCameraPackageName());
                video.putExtra(MediaStore.EXTRA_OUTPUT, activity.outputUri);
                // Request code 2 is the code the activity receives back in onActivityResult for
                // this capture.
                activity.startActivityForResult(video, 2);
            } catch (Exception e2) {
                // Fallback: the same intent without setPackage, so the system picks any app that
                // handles video capture.
                Intent video2 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                activity.outputUri = Uri.fromFile(newFile);
                video2.putExtra(MediaStore.EXTRA_OUTPUT, activity.outputUri);
                activity.startActivityForResult(video2, 2);
            }

        } else if (activity.inputType.equals("image")) {

            activity.outputFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + activity.getResources().getString(R.string.CamerarecordingsfolderName));
            if (!activity.outputFile.exists()) {
                activity.outputFile.mkdirs();
            }
            // Same naming scheme as the video branch, with a .jpg extension.
            activity.pendingValue = activity.outputFile.getAbsolutePath() + "/" + activity.getResources().getString(R.string.CamerarecordingsvideoOrImageName) + System.currentTimeMillis() + ".jpg";
            File newFile = new File(activity.pendingValue);
            try {
                Intent image = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                activity.outputUri = Uri.fromFile(newFile);
                image.setPackage(activity.getCameraPackageName());
                image.putExtra(MediaStore.EXTRA_OUTPUT, activity.outputUri);
                activity.startActivityForResult(image, 2);
            } catch (Exception e2) {
                Intent image = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                activity.outputUri = Uri.fromFile(newFile);
                image.putExtra(MediaStore.EXTRA_OUTPUT, activity.outputUri);
                activity.startActivityForResult(image, 2);
            }
        }
    }
}
