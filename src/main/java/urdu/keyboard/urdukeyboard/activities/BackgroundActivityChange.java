/*
 * Shows a one-column list of keyboard backgrounds and stores the chosen one in default shared
 * preferences. loadThemes fills items with the ten built-in drawables, followed by each entry
 * listed in the hidden .keyboardThemes folder on external storage. onCreate gives that list to a
 * ThemeAdapter, which copies it. Each bound row reads the stored index and flags to decide whether
 * it shows as applied. Tapping a row's apply image stores its position through applyBackground,
 * which rewrites the theme flags and refreshes every row.
 */
package urdu.keyboard.urdukeyboard.activities;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import urdu.keyboard.urdukeyboard.R;
import urdu.keyboard.urdukeyboard.appclasses.ThemeItem;

public class BackgroundActivityChange extends AppCompatActivity {
    /**
     * Editor from prefs.edit(), created in onCreate and shared by every applyBackground call.
     */
    public SharedPreferences.Editor prefsEditor;
    RecyclerView recyclerView;
    File themesDir;
    ThemeItem currentItem;
    BackgroundActivityChange.ThemeAdapter adapter;
    private SharedPreferences prefs;
    private GridLayoutManager layoutManager;
    private boolean useImageBackground;
    private boolean basicTheme;

    /**
     * Built-in entries come first, then file entries, so a row's position is also the index stored
     * as keyboard_background.
     */
    ArrayList<Object> items = new ArrayList<>();
    /**
     * When true, a stored index above 1 is shifted up by one during binding.
     */
    boolean offsetIndex = false;

    int[] backgroundResources = new int[]{
            R.drawable.bg1,
            R.drawable.bg2,
            R.drawable.bg3,
            R.drawable.bg4,
            R.drawable.bg5,
            R.drawable.bg6,
            R.drawable.bg7,
            R.drawable.bg8,
            R.drawable.bg9,
            R.drawable.bg10
    };

    /**
     * Stays -1 until the first bind or tap. Binding and click handlers both overwrite it with the
     * index they read or chose most recently.
     */
    private int appliedIndex = -1;

    private void onSetupComplete() {
    }

    /**
     * Stores the index, turns off the image-background and basic-theme flags, marks another theme
     * as active and sets white key text. Every row is then rebound so the rows read the new
     * values.
     */
    private void applyBackground(int index) {

        prefsEditor.putInt("keyboard_background", index);
        prefsEditor.putBoolean("keyboard_background_imageb", false);
        prefsEditor.putBoolean("keyboard_thame_basic", false);
        prefsEditor.putBoolean("keyboard_theme_other", true);
        prefsEditor.putString("key_text_color","#FFFFFF");
        prefsEditor.commit();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void loadThemes() {
        items.clear();
        // Built-in drawable backgrounds
        for (int i = 0; i < backgroundResources.length; i++) {
            ThemeItem item = new ThemeItem();
            item.setDrawableId(backgroundResources[i]);
            items.add(item);
        }

        // theme dir check
        String[] themeFiles = themesDir.list();
        // list() gives null when the folder is missing or is not a directory, so the null test
        // keeps the loop from failing. An empty folder adds nothing.
        if (themesDir.exists() && themesDir.isDirectory() && themeFiles != null && themeFiles.length > 0) {
            for (String filename : themeFiles) {
                ThemeItem item = new ThemeItem();
                // A non-null label marks a file entry holding its full path. Built-in entries
                // carry a drawable resource id in drawableId instead.
                item.setLabel(themesDir + "/" + filename);
                items.add(item);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_change);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_backarrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hidden folder on external storage that holds user theme images.
        themesDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.keyboardThemes/");
        loadThemes();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        adapter = new ThemeAdapter();
        // A span count of 1 gives a single column.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView = findViewById(R.id.cardView22);
        recyclerView.setHasFixedSize(true);

        // items always holds at least the ten built-ins at this point, so the adapter is attached.
        if (items.size() > 0 & recyclerView != null) {
            adapter.setItems(items);
            recyclerView.setAdapter(adapter);
        }
        recyclerView.setLayoutManager(layoutManager);

        onSetupComplete();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView applyText;
        public TextView appliedText;
        public ImageView applyImage;
        public ImageView appliedImage;
        boolean applicable = true;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.coverImageView);
            applyImage = itemView.findViewById(R.id.applyImageView);
            applyText = itemView.findViewById(R.id.applyTextView);
            appliedImage = itemView.findViewById(R.id.applyImageView2);
            appliedText = itemView.findViewById(R.id.applybuttontheme);

            applyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for (int i = 0; i < items.size(); i++) {
                        ArrayList<Object> list = items;
                        if (list != null) {
                            list.size();
                        }
                    }
                    // Each branch leaves appliedIndex at the row's position, except when
                    // applicable is false and the position is 2 or more; then one is subtracted.
                    // For example, with applicable false, tapping row 5 stores 4.
                    if (!applicable) {
                        outerActivity().appliedIndex = getAdapterPosition();
                        if (appliedIndex != 0 && appliedIndex != 1) {
                            outerActivity().appliedIndex = getAdapterPosition();
                            appliedIndex = appliedIndex - 1;
                        } else {
                            outerActivity().appliedIndex = getAdapterPosition();
                        }
                    } else {
                        outerActivity().appliedIndex = getAdapterPosition();
                    }

                    applyBackground(appliedIndex);
                }
            });
        }

        /**
         * Returns the enclosing activity, whose appliedIndex field the click handler writes.
         */
        final BackgroundActivityChange outerActivity() {
            return BackgroundActivityChange.this;
        }
    }

    public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The adapter's own copy, used only for the row count. Binding reads the activity's items,
         * which match this copy after setItems.
         */
        private List<Object> themes = new ArrayList<>();

        @Override
        public int getItemCount() {
            return themes.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses view type 0. The get only throws for a position outside themes.
            themes.get(position);
            return 0;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
            getItemViewType(position);

            ThemeViewHolder holder = (ThemeViewHolder) genericHolder;

            // Shared field, overwritten on every bind.
            currentItem = (ThemeItem) items.get(position);
            // A label means a file entry, decoded from its path. Otherwise the entry's drawable
            // resource id is used.
            if (currentItem.getLabel() != null) {
                Drawable image = Drawable.createFromPath(currentItem.getLabel());
                holder.coverImage.setImageDrawable(image);
            } else {
                holder.coverImage.setImageResource(currentItem.getDrawableId());
            }
            // Re-read on every bind. Without a stored value the default 0 marks the first built-in
            // as applied.
            appliedIndex = prefs.getInt("keyboard_background", 0);
            useImageBackground = prefs.getBoolean("keyboard_background_imageb", false);
            basicTheme = prefs.getBoolean("keyboard_thame_basic",false);

            for (int i = 0 ; i < items.size() ; i ++){
                ArrayList<Object> list = items;
                if (list != null) {
                    list.size();
                }
            }
            // Example: a stored 3 with offsetIndex on becomes 4, so row 4 shows as applied.
            if( offsetIndex && appliedIndex > 1){
                appliedIndex  = appliedIndex + 1 ;
            }
            // A row shows Applied only when its position matches and neither the image-background
            // flag nor the basic-theme flag is set.
            if (position == appliedIndex && !useImageBackground && !basicTheme) {
                holder.applyImage.setVisibility(View.GONE);
                holder.appliedText.setVisibility(View.VISIBLE);
                holder.applyText.setText("Applied");
            } else {
                holder.applyImage.setVisibility(View.VISIBLE);
                holder.appliedText.setVisibility(View.GONE);
                holder.applyText.setText("Apply");
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated without attaching, because RecyclerView adds the row itself.
            View root = inflater.inflate(R.layout.off_line_recycle_items, parent, false);

            return new ThemeViewHolder(root);
        }

        /**
         * Copies the given list, so later edits to items change the row count only after another
         * call.
         */
        void setItems(List<Object> themes) {
            this.themes.clear();
            this.themes.addAll(themes);
            notifyDataSetChanged();
        }
    }
}
