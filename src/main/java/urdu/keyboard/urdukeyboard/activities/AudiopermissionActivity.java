/*
 * Asks for the microphone permission on creation when the check fails, then reacts to the system's
 * answer. hasAudioPermission combines the runtime check with deniedCount. requestAudioPermission
 * sends the request tagged with audioRequestCode. onRequestPermissionsResult acts only on answers
 * bearing that code, either finishing the activity or showing a toast.
 */
package urdu.keyboard.urdukeyboard.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.LinkedHashMap;
import java.util.Map;

import urdu.keyboard.urdukeyboard.R;

public final class AudiopermissionActivity extends AppCompatActivity {
    private int deniedCount;
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Ties the request to its answer, because onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private final int audioRequestCode = 2620;

    public final boolean hasAudioPermission() {
        int permission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        // A nonzero deniedCount reports no permission whatever the check returns.
        if (this.deniedCount != 0 || permission != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    public final void requestAudioPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, this.audioRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audiopermission);
        // Stretches the window to fill the screen and gives it the background from R.color.trans.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(R.color.trans);
        if (!hasAudioPermission()) {
            requestAudioPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.audioRequestCode) {
            // The toast shows only when the first result is granted yet the recheck still reports
            // no permission. Every other outcome closes the activity, including a denial or an
            // empty result array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && !hasAudioPermission()) {
                Toast.makeText(this, "This app need permission for speach to text conversation", Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
        }
    }
}
