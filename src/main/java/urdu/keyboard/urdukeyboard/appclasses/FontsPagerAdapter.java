/*
 * Supplies the three font-setting fragments to a ViewPager, taking the page count and titles from
 * the list passed in. Each fragment it instantiates is recorded by position in a SparseArray of
 * weak references, and the entry is removed when the pager destroys that item. Every callback
 * prints its own name to standard output.
 */
package urdu.keyboard.urdukeyboard.appclasses;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FontsPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> tabTitles;

    /**
     * The weak references let fragments be garbage collected even while they are still listed
     * here.
     */
    private final SparseArray<WeakReference<Fragment>> instantiatedFragments = new SparseArray<>();
    public FontsPagerAdapter(FragmentManager fm, ArrayList<String> mTabHeader) {
        super(fm);
        this.tabTitles = mTabHeader;

    }

    //get fragment
    @Override
    public Fragment getItem(int position) {
        System.out.println("getItem()");


        // Positions 0, 1 and 2 map to fonts, size and color, and any other position returns null.
        // getCount follows the title list's size, so that list should hold these three titles in
        // this order.
        switch (position) {
            case 0: return new FontsTabFragment();

            case 1: return new FontSizeFragment();

            case 2: return new FontColorFragment();

            default: return  null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        System.out.println("instantiateItem()");
        // The superclass reuses a fragment already attached for this position, or calls getItem to
        // create one, before it is recorded.
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        instantiatedFragments.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        System.out.println("destroyItem()");
        instantiatedFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    //get number of fragments
    @Override
    public int getCount() {
        System.out.println("getCount()");
        return tabTitles.size();
    }

    //get fragment title
    @Override
    public CharSequence getPageTitle(int position) {
        System.out.println("getPageTitle()");
        return tabTitles.get(position);
    }
}
