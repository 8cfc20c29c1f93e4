/*
 * Moves the serv3 popup to an earlier entry of GalleryAdapter.mediaItems, after hiding both
 * control bars and clearing the subtitle view. Which index is started depends on the isVideo flags
 * of nearby entries. At the start of the list, it shows a toast and wraps to the end, and
 * serv3.startVideoTrack plays the chosen index.
 */
package app.popup.listeners;

import android.view.View;
import android.widget.Toast;

import com.quameto.VAO_service.serv3;

import app.gallery.GalleryAdapter;

public class PreviousVideoClickListener implements View.OnClickListener {
    private final serv3 service;

    public PreviousVideoClickListener(serv3 service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.bottomLayout.setVisibility(View.GONE);
        service.upLayout.setVisibility(View.GONE);
        if (service.subtitleView != null) {
            service.subtitleView.setText("");
            service.subtitleView.setVisibility(View.GONE);
            service.subtitleView.setPlayer(null);
        }
        // playMode 2 is what NextVideoErrorListener sets after an error; the index is stepped back
        // once more before the choice below.
        if (service.playMode == 2)
            service.currentTrackIndex--;
        if (service.currentTrackIndex <= 0) {
            Toast.makeText(service, "Last Video of Folder", Toast.LENGTH_LONG).show();
            if (GalleryAdapter.mediaItems.get(GalleryAdapter.mediaItems.size() - 1).isVideo)
                serv3.startVideoTrack(service, GalleryAdapter.mediaItems.size() - 2);
            else
                serv3.startVideoTrack(service, GalleryAdapter.mediaItems.size() - 1);
        } else {
            // Example: at index 5, if item 4 has isVideo false, index 4 is started; if it is true,
            // index 3 is started instead.
            if (!GalleryAdapter.mediaItems.get(service.currentTrackIndex - 1).isVideo)
                serv3.startVideoTrack(service, service.currentTrackIndex - 1);
            else {
                // At index 1, index - 2 would be negative, so playback wraps to the end of the
                // list instead.
                if (service.currentTrackIndex > 1)
                    serv3.startVideoTrack(service, service.currentTrackIndex - 2);
                else {
                    Toast.makeText(service, "Last Video of Folder", Toast.LENGTH_LONG).show();
                    // The last entry, or the one before it when the last has isVideo set.
                    serv3.startVideoTrack(service, GalleryAdapter.mediaItems.size()
                            - (GalleryAdapter.mediaItems.get(GalleryAdapter.mediaItems.size() - 1).isVideo ? 2 : 1));
                }
            }
        }



    }


}
