/*
 * Serves pages to a FragmentStatePagerAdapter from a list the caller supplies: the page count is
 * the list size, and page i is element i.
 */
package com.welnovio.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public final class FragmentListAdapter extends FragmentStatePagerAdapter
{
	/**
	 * The list is not copied, so later edits to the caller's list show through getCount and
	 * getItem.
	 */
	private List<Fragment> fragments;
	
	public FragmentListAdapter(FragmentManager fm, List<Fragment> fragmentList)
	{
		super(fm);
		fragments = fragmentList;
	}

	@Override
	public final Fragment getItem(int index) 
	{
		return fragments.get(index);
	}

	@Override
	public final int getCount() {
		return fragments.size();
	}
}
