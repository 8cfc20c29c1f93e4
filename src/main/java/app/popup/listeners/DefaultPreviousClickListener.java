/*
 * Moves the Default popup forward through GalleryAdapter.mediaItems after hiding both control bars
 * and clearing the subtitle view. It plays the next index, or the one after it when the next item
 * is flagged isVideo. At the end of the list it wraps to index 0 with a toast.
 */
package app.popup.listeners;

import android.view.View;
import android.widget.Toast;

import com.quameto.VAO_service.Defaultserv;

import app.gallery.GalleryAdapter;

public class DefaultPreviousClickListener implements View.OnClickListener {

    public final Defaultserv service;
    public DefaultPreviousClickListener(Defaultserv service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        service.bottomLayout.setVisibility(View.GONE);
        service.topLayout.setVisibility(View.GONE);

        if (service.subtitleView != null) {
            service.subtitleView.setText("");
            service.subtitleView.setVisibility(View.GONE);
            service.subtitleView.setPlayer(null);
        }

        // Example: with 6 items at index 2, index 3 plays unless it is flagged, in which case
        // index 4 plays. At index 4 with item 5 flagged, 4 < 4 fails and playback wraps to 0.
        if (service.currentIndex < GalleryAdapter.mediaItems.size() - 1) {
            if (!GalleryAdapter.mediaItems.get(service.currentIndex + 1).isVideo) {
                Defaultserv.playVideoAt(service, service.currentIndex + 1);
            } else {
                if (service.currentIndex < GalleryAdapter.mediaItems.size() - 2) {
                    Defaultserv.playVideoAt(service, service.currentIndex + 2);
                } else {
                    Toast.makeText(service, "First Video of Folder", Toast.LENGTH_SHORT).show();
                    Defaultserv.playVideoAt(service, 0);
                }
            }
        } else {
            Toast.makeText(service, "First Video of Folder", Toast.LENGTH_SHORT).show();
            Defaultserv.playVideoAt(service, 0);
        }
    }
}
