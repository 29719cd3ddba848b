package com.veltavel.microPos.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager adapter over a fixed list of fragments, with optional page titles for a TabLayout.
 */
public class TaskFragmentAdapter extends FragmentPagerAdapter {

    /**
     * setDatas must be called before the pager uses this adapter, or getItem and getCount throw.
     */
    private ArrayList<Fragment> datas;
    private ArrayList<String> titles;

    public TaskFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setDatas(ArrayList<Fragment> datas) {
        this.datas = datas;
    }

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a fragment only when the FragmentManager has none for this
        // position.
        return datas.get(position);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles (as in TaskFragment, which builds its own tabs) the pages have none.
        return titles == null ? null : titles.get(position);
    }
}
