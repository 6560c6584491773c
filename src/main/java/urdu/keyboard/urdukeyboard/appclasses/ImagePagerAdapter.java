/*
 * Feeds the portrait and landscape background fragments to a ViewPager, using the given title list
 * for the page count and tab labels. instantiateItem stores a weak reference per position,
 * destroyItem removes it, and getFragment looks up the live fragment for a position. Each method
 * logs its name to standard output.
 */
package urdu.keyboard.urdukeyboard.appclasses;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@Keep
public class ImagePagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> mTabHeader;

    /**
     * Weak references keep this map from holding fragments in memory after the pager or garbage
     * collector releases them.
     */
    private final SparseArray<WeakReference<Fragment>> instantiatedFragments = new SparseArray<>();

    public ImagePagerAdapter(FragmentManager fm, ArrayList<String> tabHeader) {
        super(fm);

        this.mTabHeader = tabHeader;

    }

    //get fragment
    @Override
    public Fragment getItem(int position) {
        System.out.println("getItem()");

        // Position 0 is the portrait page and 1 the landscape page; any other position gives null,
        // so the title list should have exactly two entries.
        switch (position) {
            case 0:
                return new PortraitBackgroundFragment();


            case 1:
                return new LandscapeFragment();


            default:
                return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        System.out.println("instantiateItem()");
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

    /**
     * Returns null in three cases: the position was never instantiated, it was destroyed, or its
     * fragment was collected. For example, after destroyItem for position 1, getFragment(1)
     * returns null.
     */
    public Fragment getFragment(int position) {
        System.out.println("getFragment()");
        final WeakReference<Fragment> wr = instantiatedFragments.get(position);
        if (wr != null) {
            return wr.get();
        } else {
            return null;
        }
    }

    //get number of fragments
    @Override
    public int getCount() {
        System.out.println("getCount()");
        return mTabHeader.size();
    }

    //get fragment title
    @Override
    public CharSequence getPageTitle(int position) {
        System.out.println("getPageTitle()");
        return mTabHeader.get(position);
    }
}
