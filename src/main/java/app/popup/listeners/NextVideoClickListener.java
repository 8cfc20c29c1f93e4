/*
 * Moves the serv3 player to another entry of GalleryAdapter.mediaItems after hiding the controls
 * and clearing any subtitle. It skips at most one entry whose isVideo flag is set, and otherwise
 * wraps to index 0 with a toast.
 */
package app.popup.listeners;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.gallery.GalleryAdapter;
import com.quameto.VAO_service.serv3;

public class NextVideoClickListener implements View.OnClickListener {
    public final serv3 service;

    public NextVideoClickListener(serv3 service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.bottomLayout.setVisibility(View.GONE);
        this.service.upLayout.setVisibility(View.GONE);
        TextView subtitleView = service.subtitleView;
        if (subtitleView != null) {
            subtitleView.setText("");
            service.subtitleView.setVisibility(View.GONE);
            this.service.subtitleView.setPlayer(null);
        }
        // Example with 5 items: from index 2, item 3 plays if its isVideo is false, else item 4;
        // from index 3 with item 4 flagged isVideo, it wraps to 0.
        if (service.currentTrackIndex < GalleryAdapter.mediaItems.size() - 1) {
            if (!GalleryAdapter.mediaItems.get(service.currentTrackIndex + 1).isVideo) {
                serv3.startVideoTrack(service, service.currentTrackIndex + 1);
                return;
            } else if (service.currentTrackIndex < GalleryAdapter.mediaItems.size() - 2) {
                serv3.startVideoTrack(service, service.currentTrackIndex + 2);
                return;
            } else {
                Toast.makeText(service, "First Video of Folder", Toast.LENGTH_LONG).show();
                serv3.startVideoTrack(service, 0);
                return;
            }
        }
        // Reached from the last index or beyond, and wraps to the first entry.
        Toast.makeText(service, "First Video of Folder", Toast.LENGTH_LONG).show();
        serv3.startVideoTrack(service, 0);
    }
}
