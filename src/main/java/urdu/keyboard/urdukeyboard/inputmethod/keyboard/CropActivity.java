/*
 * Opens the gallery picker as soon as it is created and shows the chosen image in a CropView, with
 * the aspect ratio fixed by the ORIENTATION extra. Crop saves a full-quality JPEG into a cache
 * file on the io scheduler. CropResultListener then runs on the main thread and returns that path
 * in CROPPED_FILE with result code 2. Cancelling the picker finishes the activity.
 */
package urdu.keyboard.urdukeyboard.inputmethod.keyboard;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Keep;

import java.io.File;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import urdu.keyboard.urdukeyboard.R;
import urdu.keyboard.urdukeyboard.inputmethod.scissors.CropView;

@Keep
public class CropActivity extends Activity {

	/**
	 * Parallel to ASPECT_RATIOS; index 0 is 1.5 (6:4) and index 1 is 3.0 (3:1).
	 */
	private static final String[] ASPECT_LABELS = new String[] { "6:4", "3:1" };
	private static final float[] ASPECT_RATIOS = new float[] { 1.5F, 3.0F };

    /**
     * Static so CropResultListener can read it; set in onCreate before any crop can run.
     */
    static File croppedFile;

    CropView cropView;
    ImageView pickFab, cropFab;
    View cropButton, pickButton;
    List<View> buttons;

    int PICK_IMAGE_FROM_GALLERY = 10001;

    CompositeSubscription subscriptions = new CompositeSubscription();

    private int selectedRatio = 0;
    
    class CropResultListener implements rx.functions.Action1<Void> {
        @Override
        public void call(Void aVoid) {
			Intent result = new Intent();
			result.putExtra("CROPPED_FILE", croppedFile.getPath());
			// Result code 2 is what PortraitBackgroundFragment's crop branch reacts to.
			setResult(2, result);
            finish();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode,  int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, including a cancelled pick, closes the activity. Errors while loading
        // the image are ignored, leaving the crop view empty.
        if (requestCode == PICK_IMAGE_FROM_GALLERY && resultCode == RESULT_OK) {
			try { cropView.extensions().loadImage(data.getData()); } catch (Exception e) {}
        } else {
            finish();
        }
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent result = new Intent();
		result.putExtra("CROPPED_FILE", 0);
		// The result is set after super, which has already started finishing the activity.
		setResult(2, result);
	}

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Force portrait orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.crop_view_activity);
        
        cropFab = findViewById(R.id.crop_fab);
        pickFab = findViewById(R.id.pick_fab);
        cropView = findViewById(R.id.crop_view);
        cropView.extensions().pickImage(this, PICK_IMAGE_FROM_GALLERY);
		// Indexes ASPECT_RATIOS directly, so only 0 and 1 are valid; any other value throws in
		// setCropRatio.
		selectedRatio = getIntent().getIntExtra("ORIENTATION", 0);
		setCropRatio();

		// Ratio 0 writes the same cache path PortraitBackgroundFragment builds for its temp file.
		croppedFile = (selectedRatio == 0) ? new File(getCacheDir(), "photo_portrait.jpg")
			: new File(getCacheDir(), "photo_landscape.jpg");

		cropFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCropClicked();
            }
        });
        pickFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickClicked();
            }
        });
    }

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	static void autoCancel(ObjectAnimator objectAnimator) {
		// setAutoCancel is applied only on APIs above JELLY_BEAN_MR2.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			objectAnimator.setAutoCancel(true);
		}
	}

    /**
     * Saves at JPEG quality 100 to croppedFile, and CropResultListener then returns the path. The
     * subscription is kept so onDestroy can unsubscribe it.
     */
    public void onCropClicked() {
        subscriptions.add(rx.Observable
                        .from(cropView.extensions().crop().quality(100).format(Bitmap.CompressFormat.JPEG).saveTo(croppedFile))
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CropResultListener()));
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unsubscribing stops a pending crop from calling setResult and finish on a destroyed
		// activity.
		subscriptions.unsubscribe();
	}

    public void onPickClicked() {
        cropView.extensions().pickImage(this, PICK_IMAGE_FROM_GALLERY);
    }

	private void updateButtons() {
		pickButton.setVisibility(View.GONE);
	}

	public void setCropRatio() {
			// A ratio of 0 would mean the image's own ratio, which replaces the viewport ratio set
			// just above.
			cropView.setViewportRatio(ASPECT_RATIOS[selectedRatio]);
			if (Float.compare(0.0F, ASPECT_RATIOS[selectedRatio]) == 0) {
				cropView.setViewportRatio(cropView.getImageRatio());
			}
    }
}
