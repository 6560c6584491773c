/*
 * Shows a screen with a back-arrow toolbar that finishes the activity, and a two-page tab pager
 * whose "Portrait" and "Landscape" pages come from ImagePagerAdapter. The title list built here
 * sets both the page count and the tab labels, which TabLayout reads from the adapter.
 */
package urdu.keyboard.urdukeyboard.appclasses;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import urdu.keyboard.urdukeyboard.R;

public class ChangeImageActivity extends AppCompatActivity {

    private TabLayout tabLayout;

    private ImagePagerAdapter pagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_image);
        //define toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_backarrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //define tabs
        ArrayList<String> mTabHeader = new ArrayList<>();

        // The order of titles fixes page positions: index 0 is the portrait page and index 1 the
        // landscape page, matching the cases in ImagePagerAdapter.getItem.
        mTabHeader.add("Portrait");
        mTabHeader.add("Landscape");

        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager pager = findViewById(R.id.pager);
        // The activity's own fragment manager holds the page fragments, so they follow this
        // activity's lifecycle.
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mTabHeader);
        pager.setAdapter(pagerAdapter);

        //link TabLayout to ViewPager
        tabLayout.setupWithViewPager(pager);

    }
}
