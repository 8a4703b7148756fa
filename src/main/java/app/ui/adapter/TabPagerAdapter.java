/*
 * Feeds a ViewPager the list of BaseFragment pages handed in at construction, with optional tab
 * titles from the public titles array.
 */
package app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter
{

    public List<BaseFragment> fragments = new ArrayList<>();
    public String[] titles;

    public TabPagerAdapter(@NonNull FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // With titles set, position must fall within the array; a null array yields no title for
        // any tab.
        return titles == null ? null : titles[position];
    }
}
