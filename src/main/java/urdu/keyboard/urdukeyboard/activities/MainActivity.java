/*
 * Home screen with five buttons, each opening one customisation or settings screen. openOnClick
 * binds a button id to the activity class it starts.
 */
package urdu.keyboard.urdukeyboard.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import urdu.keyboard.urdukeyboard.R;
import urdu.keyboard.urdukeyboard.appclasses.ChangeImageActivity;
import urdu.keyboard.urdukeyboard.appclasses.FontsActivity;
import urdu.keyboard.urdukeyboard.appclasses.ThemesActivity;
import urdu.keyboard.urdukeyboard.inputmethod.keyboard.IMESettingsActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        openOnClick(R.id.btnThemes, ThemesActivity.class);
        openOnClick(R.id.btnBackgrounds, BackgroundActivityChange.class);
        openOnClick(R.id.btnPicture, ChangeImageActivity.class);
        openOnClick(R.id.btnFonts, FontsActivity.class);
        openOnClick(R.id.btnSettings, IMESettingsActivity.class);
    }

    private void openOnClick(int buttonId, Class<?> screen) {
        // Each tap starts a new activity of that class. An id missing from activity_main gives a
        // null view and a NullPointerException here.
        findViewById(buttonId).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }
}
