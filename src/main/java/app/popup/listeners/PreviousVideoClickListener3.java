package app.popup.listeners;

import android.view.View;
import android.widget.Toast;

import app.gallery.GalleryAdapter;

import com.quameto.VAO_service.serv;

public class PreviousVideoClickListener3 implements View.OnClickListener {

    public final serv service;

    public PreviousVideoClickListener3(serv service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        service.bottomLayout.setVisibility(View.GONE);
        service.upLayout.setVisibility(View.GONE);

        if (service.subtitleView != null) {
            service.subtitleView.setText("");
            service.subtitleView.setVisibility(View.GONE);
            service.subtitleView.setPlayer(null);
        }

        // After a playback error, adjust index first
        if (service.playlistMode == 2) {
            // After an error, the error listener leaves currentIndex one past the failed item, so
            // one step back is taken first. This handler never resets playlistMode.
            service.currentIndex--;
        }

        // If not the first item
        if (service.currentIndex > 0) {
            // Exceptions in this branch are swallowed, and nothing further happens.
            try {
                // Play the previous item unless it is flagged
                if (!GalleryAdapter.mediaItems.get(service.currentIndex - 1).isVideo) {
                    serv.loadAndPlayVideo(service, service.currentIndex - 1);

                } else {
                    // Load previous-to-previous item
                    if (service.currentIndex > 1) {
                        serv.loadAndPlayVideo(service, service.currentIndex - 2);

                    } else {
                        // If no earlier item, jump to the last one
                        Toast.makeText(service, "Last Video of Folder", Toast.LENGTH_LONG).show();
                        // Wraps to the last item, or the one before it when the last is flagged,
                        // as the first-item branch below does.
                        serv.loadAndPlayVideo(service, GalleryAdapter.mediaItems.size()
                                - (GalleryAdapter.mediaItems.get(GalleryAdapter.mediaItems.size() - 1).isVideo ? 2 : 1));
                    }
                }

            } catch (Exception ignored) {}

        } else {
            // If first video, jump to the last item
            Toast.makeText(service, "Last Video of Folder", Toast.LENGTH_LONG).show();
            // Example: with 5 items and item 4 flagged, index 3 plays; with item 4 unflagged,
            // index 4 plays.
            if (GalleryAdapter.mediaItems.get(GalleryAdapter.mediaItems.size() - 1).isVideo) {
                serv.loadAndPlayVideo(service, GalleryAdapter.mediaItems.size() - 2);
            } else {
                serv.loadAndPlayVideo(service, GalleryAdapter.mediaItems.size() - 1);
            }
        }
    }
}
