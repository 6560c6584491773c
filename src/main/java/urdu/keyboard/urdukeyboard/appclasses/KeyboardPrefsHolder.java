/*
 * Opens the app-private preferences file "fakflagkeyboard" for the given context and keeps it
 * together with an editor.
 */
package urdu.keyboard.urdukeyboard.appclasses;

import android.content.Context;
import android.content.SharedPreferences;

public class KeyboardPrefsHolder {
    Context context;
     SharedPreferences prefs ;
    SharedPreferences.Editor prefsEditor ;

    int counter=0;
    public KeyboardPrefsHolder(Context context) {
        this.context = context;
        // MODE_PRIVATE limits this file to the calling app.
        prefs=  context.getSharedPreferences("fakflagkeyboard",Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

    }
}
