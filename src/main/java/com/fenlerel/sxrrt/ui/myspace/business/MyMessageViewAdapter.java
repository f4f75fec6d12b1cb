/*
 * Supplies the three pages of the message section: position 0 comes from
 * RecoveryCommentFragment.instance(), position 1 from MyInboxMessageFragment.instance() and
 * position 2 from TinyAssistantFragment.instance().
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenlerel.sxrrt.ui.myspace.MyInboxMessageFragment;
import com.fenlerel.sxrrt.ui.myspace.RecoveryCommentFragment;
import com.fenlerel.sxrrt.ui.myspace.TinyAssistantFragment;

public class MyMessageViewAdapter extends FragmentPagerAdapter {

    /**
     * Page count; it must equal the number of cases handled in getItem.
     */
    private final int viewSize = 3;

    public MyMessageViewAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return viewSize;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = RecoveryCommentFragment.instance();
                break;
            case 1:
                fragment = MyInboxMessageFragment.instance();
                break;
            case 2:
                fragment = TinyAssistantFragment.instance();
                break;
            default:
                // Any other position throws IllegalStateException instead of returning null.
                throw new IllegalStateException("tab 点击项 数组越界");
        }
        return fragment;
    }
}
