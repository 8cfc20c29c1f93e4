/*
 * Stand-in for the image loader's request: j(ImageView) loads, at once, the thumbnail of the
 * video (a frame through MediaMetadataRetriever) or image (BitmapFactory) at the path into the
 * view. It shows the placeholder l first and the error drawable m when there is no thumbnail.
 */
package b.b.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

public class b_2 {
    public static final int SIZE = 256;
    public final String path;
    public int l;
    public int m;

    public b_2(String path) {
        this.path = path;
    }

    public void j(ImageView view) {
        if (l != 0) {
            view.setImageResource(l);
        }
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime();
        } catch (Exception e) {
        }
        try {
            retriever.release();
        } catch (Exception e) {
        }
        if (bitmap == null) {
            // Images: read the size first, then decode at about SIZE pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / SIZE);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        if (bitmap != null) {
            if (bitmap.getWidth() > SIZE) {
                bitmap = Bitmap.createScaledBitmap(bitmap, SIZE, Math.max(1, bitmap.getHeight() * SIZE / bitmap.getWidth()), true);
            }
            view.setImageBitmap(bitmap);
        } else if (m != 0) {
            view.setImageResource(m);
        }
    }
}
