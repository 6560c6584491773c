package urdu.keyboard.urdukeyboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.LinkedHashMap;
import java.util.Map;

import urdu.keyboard.urdukeyboard.R;

public final class AudiopermissionActivity extends AppCompatActivity {
    private int deniedCount;
    public Map<Integer, View> viewCache = new LinkedHashMap();

    private final int audioRequestCode = 2620;

    public final boolean hasAudioPermission() {
        int permission = androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO");
        // A nonzero deniedCount reports no permission whatever the check returns. A check result
        // of 0 counts as granted.
        if (this.deniedCount != 0 || permission != 0) {
            return false;
        }
        return true;
    }

    public final void requestAudioPermission() {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, this.audioRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audiopermission);
        // -1 is MATCH_PARENT for both width and height, so the window fills the screen.
        getWindow().setLayout(-1, -1);
        getWindow().setBackgroundDrawableResource(R.color.trans);
        if (!hasAudioPermission()) {
            requestAudioPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored.
        if (requestCode == this.audioRequestCode) {
            // The toast appears only when the first result is granted but hasAudioPermission still
            // says no. Any other outcome, including denial or an empty result, closes the
            // activity.
            if (grantResults.length > 0 && grantResults[0] == 0 && !hasAudioPermission()) {
                Toast.makeText(this, "This app need permission for speach to text conversation", 0).show();
            } else {
                finish();
            }
        }
    }
}
