package com.app.rev.tv.adapter;

import android.support.v4.app.h;
import android.support.v4.app.m;
import android.support.v4.app.p;

import java.util.ArrayList;
import java.util.List;

/**
 * fragments and titles are kept as parallel lists. addFragment is the only way to add to them, so
 * index i of each list always refers to the same tab.
 */
public class FragmentTabAdapter extends p {
    private final List<h> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentTabAdapter(m fm) {


        super(fm);
    }

    @Override
    public h a(int pos) {
        return fragments.get(pos);
    }

    /**
     * Replaces an existing title only. An index that has not been added yet throws
     * IndexOutOfBoundsException.
     */
    public void setTitle(int i, String title) {
        titles.set(i, title);
    }

    public void addFragment(h fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public CharSequence c(int i) {
        return titles.get(i);
    }

}
