/*
 * Steps the Default popup back through GalleryAdapter.mediaItems after hiding both control bars
 * and clearing the subtitle view. Items flagged isVideo are skipped by one extra step. At the
 * front of the list it wraps to the end and shows a toast.
 */
package app.popup.listeners;

import android.view.View;
import android.widget.Toast;

import com.quameto.VAO_service.Defaultserv;

import app.gallery.GalleryAdapter;

public class DefaultBackClickListener implements View.OnClickListener {

    public final Defaultserv service;
    public DefaultBackClickListener(Defaultserv service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.bottomLayout.setVisibility(View.GONE);
        service.topLayout.setVisibility(View.GONE);
        if (service.subtitleView != null) {
            service.subtitleView.setText("");
            service.subtitleView.setVisibility(View.GONE);
            service.subtitleView.setPlayer(null);
        }

        // loopCount 2 is set by DefaultErrorListener; in that case the index moves back one extra
        // place before the checks below.
        if (service.loopCount == 2) {
            service.currentIndex = service.currentIndex - 1;
        }
        // Wraps to index size-1, or to size-2 when the last item is flagged isVideo. Example: with
        // 5 items and item 4 flagged, index 3 plays.
        if (service.currentIndex <= 0) {
            Toast.makeText(service, "Last Video of Folder", Toast.LENGTH_SHORT).show();
            if (GalleryAdapter.mediaItems.get(GalleryAdapter.mediaItems.size() - 1).isVideo) {
                Defaultserv.playVideoAt(service, GalleryAdapter.mediaItems.size() - 2);
            } else {
                Defaultserv.playVideoAt(service, GalleryAdapter.mediaItems.size() - 1);
            }
        } else {
            // Example: at index 3 with item 2 flagged, index 1 plays. At index 1 with item 0
            // flagged, it wraps to the last index.
            if (!GalleryAdapter.mediaItems.get(service.currentIndex - 1).isVideo) {
                Defaultserv.playVideoAt(service, service.currentIndex - 1);
            } else {
                if (service.currentIndex > 1) {
                    Defaultserv.playVideoAt(service, service.currentIndex - 2);
                } else {
                    Toast.makeText(service, "Last Video of Folder", Toast.LENGTH_SHORT).show();
                    Defaultserv.playVideoAt(service, GalleryAdapter.mediaItems.size() - 1);
                }
            }
        }
    }
}
