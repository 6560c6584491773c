/*
 * A lazily created singleton that looks up suggestion strings for a word in the
 * ZTRANSLITERATEDDATA table. open must run first, because lookupSuggestions queries the database
 * field that open assigns; close releases it.
 */
package app.suggest.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SuggestionStore {
    private static SuggestionStore instance;
    private SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    String word;


    private SuggestionStore(Context context) {
        helper=new SuggestionDbHelper(context);
    }

    public static SuggestionStore getInstance(Context context) {
        // The context from the first call builds the helper, and later contexts are ignored.
        if (instance == null)
            instance = new SuggestionStore(context);
        return instance;
    }

    public void close(){
        if(database!=null)
            database.close();
    }

    public void open() {
        database=helper.getWritableDatabase();
    }

    public List<String> lookupSuggestions(String word) {
        List<String> suggestions=new ArrayList<>();
        String selection=" WHERE ZWORD=?";
        // The word is bound as a query argument; String.valueOf turns a null word into the text
        // "null".
        Cursor cursor=database.rawQuery("Select * from ZTRANSLITERATEDDATA "+selection,new String[]{String.valueOf(word)});
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            // Adds each matching row's SUGGESTIONS value in cursor order; with no rows, the list
            // comes back empty.
            suggestions.add(cursor.getString(cursor.getColumnIndex("SUGGESTIONS")));
            cursor.moveToNext();
        }
        cursor.close();
        return suggestions;
    }


    public void setWord(String word) {
        this.word = word;
    }
}
