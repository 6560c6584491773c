/*
 * Lets the user crop an image and set it as the keyboard background in landscape. onCreateView
 * restores the saved state from the default shared preferences. The choose and change cards start
 * CropActivity, and onActivityResult shows a preview from the cropped file path it returns. The
 * apply card then writes that path and the theme flags to preferences. croppedPath carries the
 * image between these steps.
 */
package urdu.keyboard.urdukeyboard.appclasses;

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

import urdu.keyboard.urdukeyboard.R;
import urdu.keyboard.urdukeyboard.inputmethod.keyboard.CropActivity;

public class LandscapeFragment extends Fragment implements View.OnClickListener {
    CardView chooseCard,changeCard,applyCard;
    ConstraintLayout appliedLayout;
    TextView statusText;
    private ImageView backgroundImage;
    /**
     * Set in onCreateView to a file in the app's cache directory. It is the destination for a
     * request-code-1 result.
     */
    private File tempFile;
    private String savedPath, croppedPath;
    private boolean hasSavedImage;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void launchCrop(){
        Intent cropIntent = new Intent(getActivity(), CropActivity.class);
        // Requests landscape cropping with request code 2, which case 2 of onActivityResult
        // handles.
        cropIntent.putExtra("ORIENTATION", 1);
        startActivityForResult(cropIntent, 2);
    }
    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read.
     * Example: 2500 bytes go out as 1024, 1024 and 452. The caller closes both streams.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    private void showToast(String msg){
        // The empty-string concatenation turns a null message into the text "null".
        Toast.makeText(getActivity(), ""+msg, Toast.LENGTH_LONG).show();
    }

    private void applyBackground(){
        // Switches the keyboard to an image background: the image flag is set, both theme flags
        // are cleared, and key text is set to white. commit writes synchronously.
        prefsEditor = prefs.edit();
        prefsEditor.putString("background_landscape",croppedPath);
        prefsEditor.putBoolean("keyboard_background_imageb",true);
        prefsEditor.putBoolean("keyboard_thame_basic",false);
        prefsEditor.putBoolean("keyboard_theme_other",false);
        prefsEditor.putString("key_text_color","#FFFFFF");
        prefsEditor.commit();
        showToast("Picture set to keyboard successfully");
        statusText.setText("Applied");
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // resultCode is never checked; each branch acts on data alone.
        switch (reqCode) {
            case 1:
                try {
                    // A null data Intent throws here and, like any copy failure, is only logged.
                    InputStream input = getActivity().getContentResolver().openInputStream(data.getData());
                    FileOutputStream output = new FileOutputStream(tempFile);
                    copyStream(input, output);
                    input.close();
                    output.close();
                } catch (Exception ex) {
                    Log.e("ContentValues", "Error while creating temp file", ex);
                }
                break;
            case 2:
                // This branch runs only when data is present. croppedPath is shown as a preview
                // but is stored to preferences only after the apply card is tapped.
                if(data!=null){
                    croppedPath = data.getStringExtra("CROPPED_FILE");
                    chooseCard.setVisibility(View.GONE);
                    appliedLayout.setVisibility(View.VISIBLE);
                    statusText.setText("Apply");
                    // decodeFile returns null for an unreadable file, and setImageBitmap(null)
                    // leaves the view empty.
                    Bitmap bitmap = BitmapFactory.decodeFile(croppedPath);
                    backgroundImage.setImageBitmap(bitmap);
                }

                break;
        }

        super.onActivityResult(reqCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The choose and change cards both start a new crop.
        if (id == R.id.apply_img) {
            applyBackground();
        } else if (id == R.id.btnApps2 || id == R.id.change_img) {
            launchCrop();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =inflater.inflate(R.layout.tab_landscape, container, false);
        backgroundImage = view.findViewById(R.id.backgroundView);
        chooseCard = view.findViewById(R.id.btnApps2);
        changeCard = view.findViewById(R.id.change_img);
        applyCard = view.findViewById(R.id.apply_img);
        appliedLayout = view.findViewById(R.id.appChngLayout);
        statusText = view.findViewById(R.id.apllying2);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Defaults to "", so a missing key fails the check below.
        savedPath = prefs.getString("background_landscape","");
        hasSavedImage = prefs.getBoolean("keyboard_background_imageb",false);

        // A saved image needs both the flag and a non-empty path. Example: the flag true with path
        // "" shows the choose card.
        if(hasSavedImage && !savedPath.equals("")){
            croppedPath = savedPath;
            Bitmap bitmap = BitmapFactory.decodeFile(savedPath);
            backgroundImage.setImageBitmap(bitmap);
            chooseCard.setVisibility(View.GONE);
            appliedLayout.setVisibility(View.VISIBLE);
            statusText.setText("Applied");
        }else{
            appliedLayout.setVisibility(View.GONE);
            chooseCard.setVisibility(View.VISIBLE);
        }

        File cacheDir = getActivity().getCacheDir();
        tempFile = new File(cacheDir.getPath() + "/photo_landscape.jpg");
        chooseCard.setOnClickListener(this);
        changeCard.setOnClickListener(this);
        applyCard.setOnClickListener(this);

        return view;
    }

}
