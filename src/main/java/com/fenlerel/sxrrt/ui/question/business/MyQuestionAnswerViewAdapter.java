/*
 * Supplies the three pages of a ViewPager: position 0 is the my-questions fragment, 1 the
 * my-answers fragment and 2 the my-collections fragment, each taken from that class's instance()
 * factory. FragmentPagerAdapter asks getItem only for a page it has not built yet, so viewSize and
 * the switch cases must stay in step.
 */
package com.fenlerel.sxrrt.ui.question.business;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenlerel.sxrrt.ui.question.MyAnswerFragment;
import com.fenlerel.sxrrt.ui.question.MyCollectionFragment;
import com.fenlerel.sxrrt.ui.question.MyQuestionFragment;

import roboguice.fragment.RoboFragment;

/**
 *  我的问题、我的回答、我的收藏 的viewPager 适配器
 */
public class MyQuestionAnswerViewAdapter extends FragmentPagerAdapter {

  private final int viewSize = 3;

  //0==我的问题  1 == 我的回答   2 == 我的收藏

  public MyQuestionAnswerViewAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public int getCount() {
    return viewSize;
  }

  @Override
  public Fragment getItem(int position) {
    RoboFragment currentItem;
    switch (position){
      case 0:
        currentItem = MyQuestionFragment.instance();
        break;
      case 1:
        currentItem = MyAnswerFragment.instance();
        break;
      case 2:
        currentItem = MyCollectionFragment.instance();
        break;
      default:
        // Reached only when a position falls outside 0..2. That happens if viewSize grows without
        // a matching case.
        throw new IllegalStateException("tab 点击项 数组越界");
    }
    return currentItem;
  }
}
