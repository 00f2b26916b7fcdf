/*
 * Backs a ViewPager with a fixed list of fragments. getItem and getCount read the list directly,
 * and the FragmentManager passed to the superclass keeps each page once created.
 */
package com.fentavo.jiemi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the magazine reader: one MagazineFragment per page, in the order of the list that
 * MagazineFragmentActivity builds.
 */
public class MagazistAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public MagazistAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
