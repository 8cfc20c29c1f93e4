package app.popup.listeners;

import android.view.View;
import android.widget.Toast;

import app.gallery.GalleryAdapter;

import com.quameto.VAO_service.serv;

public class NextVideoClickListener3 implements View.OnClickListener {

    public final serv service;

    public NextVideoClickListener3(serv service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {

        // Controls are hidden and subtitles detached before switching, so the old item's lines
        // never show over the next one.
        service.bottomLayout.setVisibility(View.GONE);
        service.upLayout.setVisibility(View.GONE);

        if (service.subtitleView != null) {
            service.subtitleView.setText("");
            service.subtitleView.setVisibility(View.GONE);
            service.subtitleView.setPlayer(null);
        }

        // Case: Next video exists
        if (service.currentIndex < GalleryAdapter.mediaItems.size() - 1) {

            // Play the next item unless it is flagged, then the one after it
            if (!GalleryAdapter.mediaItems.get(service.currentIndex + 1).isVideo) {
                serv.loadAndPlayVideo(service, service.currentIndex + 1);

            } else {

                // Load next-to-next video
                if (service.currentIndex < GalleryAdapter.mediaItems.size() - 2) {
                    // Example: with 6 items, at index 2 and item 3 flagged, index 4 plays, and its
                    // own flag is not checked.
                    serv.loadAndPlayVideo(service, service.currentIndex + 2);

                } else {
                    // No more videos -> go to index 0
                    Toast.makeText(service, "First Video of Folder", Toast.LENGTH_LONG).show();
                    serv.loadAndPlayVideo(service, 0);
                }
            }

        } else {
            // If end of list reached, jump to index 0
            Toast.makeText(service, "First Video of Folder", Toast.LENGTH_LONG).show();
            // An empty list also lands here and still requests index 0.
            serv.loadAndPlayVideo(service, 0);
        }
    }
}
