/*
 * Pages an ordered list of fragments in a pager, with a parallel list of tab titles kept at the
 * same indexes.
 */
package com.app.rev.tv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentTabAdapter(FragmentManager fm) {


        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {
        return fragments.get(pos);
    }

    public void setTitle(int i, String title) {
        // List.set only replaces an existing title, so i must come from an earlier addFragment or
        // an IndexOutOfBoundsException is thrown.
        titles.set(i, title);
    }

    public void addFragment(Fragment fragment, String title) {
        // Both lists grow together, which keeps fragment i paired with title i.
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return titles.get(i);
    }

}
