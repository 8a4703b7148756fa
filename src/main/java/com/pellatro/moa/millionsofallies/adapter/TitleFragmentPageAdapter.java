/*
 * Supplies a fixed list of fragments to a pager, with optional tab titles taken from a parallel
 * list of strings. The page count comes from the fragment list alone.
 */
package com.pellatro.moa.millionsofallies.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TitleFragmentPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList = null;
    private List<String> titles;

    public TitleFragmentPageAdapter(FragmentManager fm, List<Fragment> mFragmentList) {
        super(fm);
        this.mFragmentList = mFragmentList;
    }

    public TitleFragmentPageAdapter(FragmentManager fm, List<Fragment> mFragmentList, List<String> titles) {
        super(fm);
        this.mFragmentList = mFragmentList;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int i) {
        // An index past the end falls back to the first fragment instead of throwing; the list
        // must still be non-empty.
        if (i < mFragmentList.size()) {
            return mFragmentList.get(i);
        } else {
            return mFragmentList.get(0);
        }
    }

    @Override
    public int getCount() {

        return mFragmentList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // With no title list, or an empty one, the page has no title. Otherwise titles must have
        // an entry for every page position, or get throws.
        if (titles != null && titles.size() > 0) {
            return titles.get(position);
        }
        return null;
    }
}
