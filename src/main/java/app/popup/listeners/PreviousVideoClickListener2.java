/*
 * Previous button handler for the serv2 popup. It hides both control bars, blanks and detaches any
 * subtitle view, then picks an earlier index in GalleryAdapter.mediaItems for serv2.playVideoAt,
 * wrapping to the end of the list.
 */
package app.popup.listeners;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.gallery.GalleryAdapter;
import com.quameto.VAO_service.serv2;

public class PreviousVideoClickListener2 implements View.OnClickListener {
    private final serv2 service;

    public PreviousVideoClickListener2(serv2 service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.bottomLayout.setVisibility(View.GONE);
        service.upLayout.setVisibility(View.GONE);

        TextView subtitleView = service.subtitleView;
        if (subtitleView != null) {
            subtitleView.setText("");
            service.subtitleView.setVisibility(View.GONE);
            service.subtitleView.setPlayer(null);
        }

        // When repeatDefault is 2, as the error handler sets it, the index first drops by one, and
        // the step below starts from that lowered value.
        if (service.repeatDefault == 2) {
            service.currentIndex--;
        }

        // At 0 or below it toasts and wraps to size-2 if the last entry isVideo, else to size-1.
        if (service.currentIndex <= 0) {
            Toast.makeText(service, "Last Video of Folder", Toast.LENGTH_SHORT).show();
            if (GalleryAdapter.mediaItems.get(GalleryAdapter.mediaItems.size() - 1).isVideo) {
                serv2.playVideoAt(service, GalleryAdapter.mediaItems.size() - 2);
            } else {
                serv2.playVideoAt(service, GalleryAdapter.mediaItems.size() - 1);
            }
        } else {
            // Steps back one, or two when the previous entry isVideo. From index 3 with entry 2
            // isVideo, index 1 plays; from index 1 with entry 0 isVideo, it toasts and plays
            // size-1.
            if (!GalleryAdapter.mediaItems.get(service.currentIndex - 1).isVideo) {
                serv2.playVideoAt(service, service.currentIndex - 1);
            } else {
                if (service.currentIndex > 1) {
                    serv2.playVideoAt(service, service.currentIndex - 2);
                } else {
                    Toast.makeText(service, "Last Video of Folder", Toast.LENGTH_SHORT).show();
                    serv2.playVideoAt(service, GalleryAdapter.mediaItems.size() - 1);
                }
            }
        }
    }
}
