package app.suggest.db;

import android.content.Context;

public class SuggestionDbHelper extends d.e.a.a {

    public SuggestionDbHelper(Context context) {
        // Passes file name urdu_editor.db, a null factory and version 1.
        super(context, "urdu_editor.db", null,1);
    }

}
