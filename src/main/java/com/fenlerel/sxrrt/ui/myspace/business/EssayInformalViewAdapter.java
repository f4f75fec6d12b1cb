/*
 * Supplies the two essay tab pages to a ViewPager: position 0 gets MyInformalFragment, and any
 * other position gets FriendInformalFragment.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenlerel.sxrrt.ui.myspace.FriendInformalFragment;
import com.fenlerel.sxrrt.ui.myspace.MyInformalFragment;

/**
 * 随笔的两个标签页：0 我的随笔，1 好友随笔（与EssayTabSelectView的顺序一致）
 */
public class EssayInformalViewAdapter extends FragmentPagerAdapter {

    public EssayInformalViewAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for that position yet.
        return position == 0 ? MyInformalFragment.instance() : FriendInformalFragment.instance();
    }
}
