/*
 * Hosts three tabs (Fonts, Size, Color) supplied by FontsPagerAdapter, plus a back-arrow toolbar
 * and an options menu with a reset action. onCreate stores the default SharedPreferences and an
 * editor in static fields that other code can reach once an instance has been created. When a page
 * is selected, its fragment is cast to PageRefreshable and refreshed. Reset writes default font
 * values and restarts the activity with no animation, so every tab is rebuilt from the stored
 * values.
 */
package urdu.keyboard.urdukeyboard.appclasses;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import urdu.keyboard.urdukeyboard.R;

public class FontsActivity extends AppCompatActivity {

    /**
     * Both static fields are null until onCreate first runs, and each new instance replaces them
     * with its own preferences and editor.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    private TabLayout tabLayout;

    private FontsPagerAdapter pagerAdapter;


    /**
     * Writes font index 0, size option "medium", key text size 20 and an empty color string;
     * commit writes synchronously, so the restarted activity reads these values. Needs
     * prefsEditor, which onCreate sets.
     */
    private void resetPreferences(){
        prefsEditor.putInt("keyboard_font",0);
        prefsEditor.putString("key_text_size_radio","medium");
        prefsEditor.putInt("keyboard_key_text_size",20);
        prefsEditor.putString("key_text_color","");

        prefsEditor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fonts);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_backarrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();


        //define tabs
        ArrayList<String> mTabHeader = new ArrayList<>();

        mTabHeader.add("Fonts");
        mTabHeader.add("Size");
        mTabHeader.add("Color");

        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager pager = findViewById(R.id.pager);
        pagerAdapter = new FontsPagerAdapter(getSupportFragmentManager(), mTabHeader);
        pager.setAdapter(pagerAdapter);

        //link TabLayout to ViewPager
        tabLayout.setupWithViewPager(pager);

        // On a page change, instantiateItem returns the fragment the FragmentManager already holds
        // for that position, or builds one through getItem. Every page fragment must implement
        // PageRefreshable, or the cast throws ClassCastException.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // refresh the page that became visible
                ((PageRefreshable) pagerAdapter.instantiateItem(pager, position)).refresh();
            }



            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_font, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Reset sequence: save defaults, finish, then start the same intent again, with
        // overridePendingTransition(0, 0) around both steps so the restart shows no transition.
        if (id == R.id.font_reset) {
           resetPreferences();
           finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
