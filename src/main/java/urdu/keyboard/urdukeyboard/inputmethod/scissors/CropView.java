/*
 * An image view that loads a picked picture, fills itself with it centre-cropped, and writes the
 * visible part to a file. Extensions starts the picker and loads the chosen Uri into the bitmap
 * field. crop() returns a CropRequest, and its saveTo snapshots that bitmap and the view size,
 * then compresses the crop on a background thread. loadImage must have run before getImageRatio or
 * saveTo, since both read the bitmap.
 */
package urdu.keyboard.urdukeyboard.inputmethod.scissors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Shows a picture centre-cropped to the view, in the shape of the viewport ratio when one is set,
 * and saves the part it shows.
 */
public class CropView extends ImageView {

    /**
     * One thread shared by every CropView, so saves run one at a time in the order they were
     * submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Extensions extensions = new Extensions();
    private Bitmap bitmap;
    /**
     * A ratio of 0 or less means none is set, and onMeasure keeps the size ImageView measured.
     */
    private float viewportRatio;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public Extensions extensions() {
        return extensions;
    }

    /**
     * Width over height of the part to crop; the view takes that shape within its space.
     */
    public void setViewportRatio(float ratio) {
        viewportRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (viewportRatio > 0) {
            // Fits the ratio inside the measured box. For 1000x800 and ratio 2, width is min(1000,
            // 1600) = 1000 and height 500. For ratio 0.5, width is min(1000, 400) = 400 and height
            // 800.
            int width = Math.min(getMeasuredWidth(), Math.round(getMeasuredHeight() * viewportRatio));
            setMeasuredDimension(width, Math.round(width / viewportRatio));
        }
    }

    public float getImageRatio() {
        // Needs a bitmap loaded by loadImage.
        return (float) bitmap.getWidth() / bitmap.getHeight();
    }

    public class Extensions {

        public void pickImage(Activity activity, int requestCode) {
            // The result reaches the activity's onActivityResult with this request code, and its
            // data Uri is what loadImage takes.
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
        }

        public void loadImage(Uri uri) throws IOException {
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                // decodeStream returns null for data it cannot decode. The stream is closed before
                // the bitmap is shown.
                bitmap = BitmapFactory.decodeStream(in);
            }
            setImageBitmap(bitmap);
        }

        public CropRequest crop() {
            return new CropRequest();
        }
    }

    public class CropRequest {
        private int quality;
        private Bitmap.CompressFormat format;

        public CropRequest quality(int quality) {
            this.quality = quality;
            return this;
        }

        public CropRequest format(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        /**
         * Writes, on a background thread, the centre of the picture with the view's aspect ratio,
         * which is the part CENTER_CROP shows.
         */
        public Future<Void> saveTo(File file) {
            // Reads the bitmap and the view size on the calling thread, so the worker uses the
            // values from the time of the call.
            Bitmap source = bitmap;
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            return executor.submit(() -> {
                // The larger scale is the one CENTER_CROP uses, so the region is the part of the
                // source that fills the view. A 2000x1000 picture in a 500x500 view gives scale
                // 0.5. That makes the region 1000x1000, starting at x 500 and y 0.
                float scale = Math.max((float) viewWidth / source.getWidth(), (float) viewHeight / source.getHeight());
                int width = Math.round(viewWidth / scale);
                int height = Math.round(viewHeight / scale);
                Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                        (source.getHeight() - height) / 2, width, height);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // An IOException from the file fails the returned Future rather than the
                    // caller.
                    cropped.compress(format, quality, out);
                }
                return null;
            });
        }
    }
}
