/*
 * Next button handler for the serv2 popup. It hides both control bars, blanks and detaches any
 * subtitle view, then picks the next index in GalleryAdapter.mediaItems and passes it to
 * serv2.playVideoAt.
 */
package app.popup.listeners;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.gallery.GalleryAdapter;
import com.quameto.VAO_service.serv2;

public class NextVideoClickListener2 implements View.OnClickListener {
    private final serv2 service;

    public NextVideoClickListener2(serv2 service) {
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

        // Steps one, or two when the next entry's isVideo is true; running out toasts and wraps to
        // 0. With size 4: from index 1 with entry 2 isVideo, index 3 plays; from index 2 with
        // entry 3 isVideo, 2 < 2 fails and index 0 plays.
        if (service.currentIndex < GalleryAdapter.mediaItems.size() - 1) {
            if (!GalleryAdapter.mediaItems.get(service.currentIndex + 1).isVideo) {
                serv2.playVideoAt(service, service.currentIndex + 1);
            } else {
                if (service.currentIndex < GalleryAdapter.mediaItems.size() - 2) {
                    serv2.playVideoAt(service, service.currentIndex + 2);
                } else {
                    Toast.makeText(service, "First Video of Folder", Toast.LENGTH_SHORT).show();
                    serv2.playVideoAt(service, 0);
                }
            }
        } else {
            Toast.makeText(service, "First Video of Folder", Toast.LENGTH_SHORT).show();
            serv2.playVideoAt(service, 0);
        }
    }
}
