/*
 * Lists six built-in keyboard themes in a one-column RecyclerView and lets the user apply one.
 * loadThemes builds a ThemeItem for each drawable. ThemesAdapter binds each row and marks as
 * "Applied" the row whose position equals the stored keyboard_theme, unless the background-image
 * or other-theme flag is set. Tapping a row's apply image calls applyTheme, which writes the text
 * color, theme index and flags to the default SharedPreferences and then redraws the list. On
 * first launch, when the AppPreferences flag defaultThemeSetting is not yet set, theme 0 is
 * applied and the flag is saved.
 */
package urdu.keyboard.urdukeyboard.appclasses;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import app.resources.common.prefs.AppPreferences;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import urdu.keyboard.urdukeyboard.R;

public class ThemesActivity extends AppCompatActivity {

    ArrayList<Object> themes = new ArrayList<>();
    RecyclerView themeList;
    ThemesAdapter themesAdapter;
    /**
     * The order of this array fixes theme indices 0 to 5, which applyTheme maps to text colors and
     * stores as keyboard_theme.
     */
    int[] themeDrawables = {
            R.drawable.ic_full_black_theme,
            R.drawable.ic_black_theme,
            R.drawable.ic_darkbrown,
            R.drawable.ic_readbck,
            R.drawable.ic_blueblck,
            R.drawable.ic_pinkback};

    /**
     * Shared by the click handler and onBindViewHolder; each bind overwrites it with the stored
     * index.
     */
    private int themeIndex = 0;
    private boolean backgroundImageEnabled;
    private boolean themeOtherEnabled;
    public SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    private GridLayoutManager layoutManager;

    boolean shifted = false;

    private void applyAdFreeSetup(){
        //nothing
    }

    /**
     * Sets the text color for the index: 0, 3 and anything above 4 get "#FFFFFF", 1 and 2 get
     * "#000000", and 4 gets "#187ab7". For example, applyTheme(2) stores "#000000" and
     * keyboard_theme 2. Needs prefsEditor and themeList, which onCreate sets up first.
     */
    private void applyTheme(int themeIndex){
        if (themeIndex==0){
            prefsEditor.putString("key_text_color","#FFFFFF");

        }else if (themeIndex==1||themeIndex==2){
            prefsEditor.putString("key_text_color","#000000");

        }else if (themeIndex==3){
            prefsEditor.putString("key_text_color","#FFFFFF");

        }else if (themeIndex==4){
            prefsEditor.putString("key_text_color","#187ab7");

        }else{
            prefsEditor.putString("key_text_color","#FFFFFF");

        }
        // The commit chained on the last put writes every value set in this call at once, so
        // rebinding below reads the new theme.
        prefsEditor.putInt("keyboard_theme",themeIndex);
        prefsEditor.putBoolean("keyboard_thame_basic",true);
        prefsEditor.putBoolean("keyboard_background_imageb",false);
        prefsEditor.putBoolean("keyboard_theme_other",false).commit();
        // Rebinding every row moves the "Applied" marker to the newly chosen position.
        themeList.getAdapter().notifyDataSetChanged();

    }

    /**
     * Holds the views of one theme row. Clicking applyImage sets themeIndex from
     * getAdapterPosition() and applies that theme.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder{

        public ImageView coverImage,applyImage,applyImage2;
        public TextView  applyText,applyThemeButton;

        boolean initialized = true;
        public ThemeViewHolder(View view) {

            super(view);

            coverImage = view.findViewById(R.id.coverImageView);
            applyImage = view.findViewById(R.id.applyImageView);
            applyImage2 = view.findViewById(R.id.applyImageView2);

            applyText = view.findViewById(R.id.applyTextView);
            applyThemeButton = view.findViewById(R.id.applybuttontheme);


            applyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int iterator = 0;iterator<themes.size();iterator++){
                        themes.get(iterator);
                    }
                    // When initialized is true, the row position is used as is. Otherwise
                    // positions above 1 are lowered by one; for example, position 3 becomes theme
                    // 2.
                    if (initialized){

                        outerActivity().themeIndex = getAdapterPosition();

                    }else{
                        outerActivity().themeIndex = getAdapterPosition();
                        if(themeIndex!=0&&themeIndex!=1){
                            outerActivity().
                                    themeIndex = getAdapterPosition();

                            --themeIndex;



                        }else{

                            outerActivity().
                                    themeIndex = getAdapterPosition();

                        }
                    }
                    applyTheme(themeIndex);

                }
            });



        }
        /**
         * Gives the enclosing activity; unqualified themeIndex in the handler refers to that same
         * field.
         */
        final ThemesActivity outerActivity(){
            return ThemesActivity.this;
        }
    }


    /**
     * items sets only the row count, while onBindViewHolder reads the activity's themes list, so
     * both must stay the same size and order.
     */
    public class ThemesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private List<Object> items = new ArrayList<>();
        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object obj = this.items.get(position);

            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

                    View view = inflater.inflate(R.layout.theme_recycle_items, parent, false);

            return new ThemeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);

            ThemeViewHolder themeHolder = (ThemeViewHolder) holder;

            // Each entry in themes must be a ThemeItem, or this cast throws.
            ThemeItem item = (ThemeItem) themes.get(position);

            // A non-null label is read as a file path for the cover. Otherwise the drawableId field
            // holds a drawable resource id.
            if (item.getLabel() != null) {
                Drawable drawable = Drawable.createFromPath(item.getLabel());
                themeHolder.coverImage.setImageDrawable(drawable);
            } else {
                themeHolder.coverImage.setImageResource(item.getDrawableId());
            }
            // Preferences are reread on every bind so rows show the latest committed theme.
            themeIndex = prefs.getInt("keyboard_theme", 0);
            backgroundImageEnabled = prefs.getBoolean("keyboard_background_imageb", false);
            themeOtherEnabled = prefs.getBoolean("keyboard_theme_other", false);
            for (int iterator = 0;iterator<themes.size();iterator++){
                themes.get(iterator);
            }
            // When shifted is true, stored indices above 1 are raised by one before matching; for
            // example, stored 2 marks row 3.
            if (shifted && themeIndex>1){
                themeIndex++;
            }

            // Example: with keyboard_theme 2 and both flags false, row 2 hides its apply image and
            // shows "Applied", while every other row shows "Apply".
            if (position==themeIndex&&!backgroundImageEnabled&&!themeOtherEnabled){

                        themeHolder.applyImage.setVisibility(View.GONE);
                        themeHolder.applyThemeButton.setVisibility(View.VISIBLE);
                        themeHolder.applyText.setText("Applied");

            }else {
                themeHolder.applyImage.setVisibility(View.VISIBLE);
                themeHolder.applyThemeButton.setVisibility(View.GONE);
                themeHolder.applyText.setText("Apply");


            }

        }
        /**
         * Copies the entries, so later changes to the source list are not seen until setThemes is
         * called again.
         */
        void setThemes(List<Object> themes) {
            this.items.clear();
            this.items.addAll(themes);
            notifyDataSetChanged();
        }

    }

    /**
     * Rebuilds themes from themeDrawables. Each item stores a resource id in its drawableId field
     * and has no label, so every row shows a built-in drawable.
     */
    public void loadThemes(){
        // Clearing first keeps repeated calls from adding duplicate rows.
        themes.clear();

        for (int iterator = 0;iterator<themeDrawables.length;iterator++){
            ThemeItem item = new ThemeItem();
            item.setDrawableId(themeDrawables[iterator]);
            themes.add(item);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_backarrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadThemes();
        // Preferences must exist before the adapter binds rows or applyTheme runs below.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();


        layoutManager = new GridLayoutManager(this, 1);

        themesAdapter = new ThemesAdapter();
        themeList = findViewById(R.id.cardView);
        themeList.setHasFixedSize(true);
        // The adapter is attached only when at least one theme was loaded.
        if (themes.size()>0&themeList!=null){
            themesAdapter.setThemes(themes);
            themeList.setAdapter(themesAdapter);

        }
        themeList.setLayoutManager(layoutManager);
        if(AppPreferences.getInstance(this)
                .getBoolean("Remove_adsNUKeyboard")){

        }else{
            applyAdFreeSetup();

        }
        // The first launch applies theme 0 (white text) and sets the flag, so later launches keep
        // the user's choice.
        if(AppPreferences.getInstance(this)
                .getBoolean("defaultThemeSetting") ){
            //already updated

        }else{
            applyTheme(0);
            AppPreferences.getInstance(this)
                    .putBoolean("defaultThemeSetting",true);

        }

    }

}
