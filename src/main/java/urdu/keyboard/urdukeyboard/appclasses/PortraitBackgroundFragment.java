/*
 * Lets the user pick, crop and apply a portrait keyboard background, and shows whether one is
 * already applied. onCreateView reads the saved path and flag from the default shared preferences
 * and picks between a choose-image state and a preview-with-apply state. Choose and change both
 * start CropActivity with request code 2. Its result path is previewed and held in selectedPath
 * until Apply writes it, plus theme flags, back to preferences. Request code 1 instead copies a
 * content URI into a fixed cache file.
 */
package urdu.keyboard.urdukeyboard.appclasses;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import urdu.keyboard.urdukeyboard.R;
import urdu.keyboard.urdukeyboard.inputmethod.keyboard.CropActivity;

public class PortraitBackgroundFragment extends Fragment implements View.OnClickListener {

    ImageView backgroundImage;
    TextView chooseImageButton;
    CardView appsCard;
    CardView changeCard;
    CardView applyCard;
    TextView applyingText;
    ConstraintLayout applyButtons;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Path of the image currently previewed: taken from preferences when a background is already
     * applied, or from the crop result. It stays null until one of those happens.
     */
    private String selectedPath;
    private String savedPath;
    private boolean hasSavedBackground;
    /**
     * Set in onCreateView, so it exists before any click or activity result can arrive. It is the
     * copy target for request code 1 and the path returned by applyBackground.
     */
    private File tempFile;

    public PortraitBackgroundFragment() {
    }

    /**
     * ORIENTATION 0 makes CropActivity use its first aspect ratio and save to photo_portrait.jpg.
     * Request code 2 matches the crop branch of onActivityResult.
     */
    private void launchCropper() {
        Intent cropIntent = new Intent(getActivity(), CropActivity.class);
        cropIntent.putExtra("ORIENTATION", 0);
        startActivityForResult(cropIntent, 2);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, so a 2500-byte stream takes three writes
     * of 1024, 1024 and 452 bytes. Neither stream is closed here; the caller owns both.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read != -1) {
                outputStream.write(buffer, 0, read);
            } else {
                return;
            }
        }
    }

    private void showToast(String msg) {
        // Concatenating with an empty string turns a null message into the text "null" instead of
        // passing null to makeText.
        Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Needs preferences and tempFile from onCreateView. Stores the previewed path, turns the
     * image-background flag on and both theme flags off, and forces white key text.
     */
    private void applyBackground() {
        editor = preferences.edit();
        editor.putString("background_portrait", selectedPath);
        editor.putBoolean("keyboard_background_imageb", true);
        editor.putBoolean("keyboard_thame_basic", false);
        editor.putBoolean("keyboard_theme_other", false);
        editor.putString("key_text_color", "#FFFFFF");
        // commit writes synchronously, so anything reading these preferences right after this call
        // sees the new values.
        editor.commit();
        showToast("Picture set to keyboard successfully");
        Intent result = new Intent();
        result.putExtra("PATH_PORTRAIT", tempFile.getPath());
        // Result code 2 on the host activity; the activity is not finished here, so the user stays
        // on this tab.
        getActivity().setResult(2, result);
        applyingText.setText("Applied");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                // resultCode is not checked, so any returned intent is taken as a crop result.
                // getStringExtra yields null when CROPPED_FILE is absent or is not a string.
                if (data != null) {
                    selectedPath = data.getStringExtra("CROPPED_FILE");
                    appsCard.setVisibility(View.GONE);
                    applyButtons.setVisibility(View.VISIBLE);
                    applyingText.setText("Apply");
                    Bitmap bitmap = BitmapFactory.decodeFile(selectedPath);
                    backgroundImage.setImageBitmap(bitmap);
                }
                break;

            // Any failure, including a null intent or a missing URI caught through requireNonNull,
            // is logged and swallowed. tempFile may then be partly written.
            case 1:
                try {
                    ContentResolver resolver = Objects.requireNonNull(getActivity()).getContentResolver();
                    InputStream inputStream = resolver.openInputStream(Objects.requireNonNull(data.getData()));
                    FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                    // openInputStream may return null; the output stream is still closed either
                    // way.
                    if (inputStream != null) {
                        copyStream(inputStream, fileOutputStream);
                        inputStream.close();
                    }
                    fileOutputStream.close();
                    break;
                } catch (Exception e) {
                    Log.e("ContentValues", "Error while creating temp file", e);
                    break;
                }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Choose and change do the same thing; both restart the crop flow from scratch.
        switch (v.getId()) {
            case R.id.apply:
                applyBackground();
                break;

            case R.id.chooseImagePortrait:
                launchCropper();
                break;

            case R.id.change:
                launchCropper();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_portrait, container, false);
        backgroundImage = view.findViewById(R.id.backgroundView);
        chooseImageButton = view.findViewById(R.id.chooseImagePortrait);
        changeCard = view.findViewById(R.id.change);
        applyCard = view.findViewById(R.id.apply);
        applyButtons = view.findViewById(R.id.applybuttons);
        appsCard = view.findViewById(R.id.btnApps);
        applyingText = view.findViewById(R.id.apllying);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        savedPath = preferences.getString("background_portrait", "");

        hasSavedBackground = preferences.getBoolean("keyboard_background_imageb", false);
        // Both a true flag and a non-empty path are needed to show the applied state. If either is
        // missing, only the choose button is offered.
        if (!hasSavedBackground || savedPath.equals("")) {
            applyButtons.setVisibility(View.GONE);
            chooseImageButton.setVisibility(View.VISIBLE);
        } else {
            selectedPath = savedPath;
            Bitmap bitmap = BitmapFactory.decodeFile(savedPath);
            backgroundImage.setImageBitmap(bitmap);
            appsCard.setVisibility(View.GONE);
            applyButtons.setVisibility(View.VISIBLE);
            applyingText.setText("Applied");
        }

        File cacheDir = Objects.requireNonNull(getActivity()).getCacheDir();
        // Resolves to the same path that CropActivity writes for ratio 0, so both classes refer to
        // one cached portrait file.
        tempFile = new File(cacheDir.getPath() + "/photo_portrait.jpg");

        chooseImageButton.setOnClickListener(this);
        changeCard.setOnClickListener(this);
        applyCard.setOnClickListener(this);
        return view;
    }
}
