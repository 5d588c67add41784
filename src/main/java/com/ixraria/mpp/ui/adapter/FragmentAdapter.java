/*
 * Pager adapter over a fixed list of fragments with optional tab titles. It also records which
 * fragment the pager last made primary so callers can reach it. destroyItem has an empty body, so
 * the superclass detach step is skipped and pages stay attached once added.
 */
package com.ixraria.mpp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 供Viewpager适配
 * 
 * 
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	
	private List<Fragment> mFragmentList;
	
	private List<String> mTabList;
	
	private Fragment mCurrentFragment;
	
	/**
	 * mTabList stays null here, so getPageTitle must not be called on adapters built this way.
	 */
	public FragmentAdapter(FragmentManager fm,List<Fragment> fragmentList){
		this(fm, fragmentList, null);
	}
	
	public FragmentAdapter(FragmentManager fm,
			List<Fragment> fragmentList, List<String> tabList) {
		super(fm);
		this.mFragmentList = fragmentList;
		this.mTabList = tabList;
	}
	
	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
	
	@Override
    public CharSequence getPageTitle(int position) {
        return mTabList.get(position);
    }
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position,
			Object object) {
		// Stored before delegating so getCurrentFragment returns the page the pager last marked
		// primary; it is null until the first call.
		mCurrentFragment = (Fragment) object;
		super.setPrimaryItem(container, position, object);
	}
	
	public Fragment getCurrentFragment() {
		return mCurrentFragment;
	}
	/**
	 * Left empty, so the super call that detaches a page is not made when the page scrolls away.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
