/*
 * Opens the asset-packaged "urdu_editor.db" at version 1 via SQLiteAssetHelper.
 */
package app.suggest.db;

import android.content.Context;

public class SuggestionDbHelper extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {

    public SuggestionDbHelper(Context context) {
        super(context, "urdu_editor.db", null,1);
    }

}
