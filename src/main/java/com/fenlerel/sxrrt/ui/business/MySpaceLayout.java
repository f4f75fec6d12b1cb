/*
 * Builds one grid cell view for a MySpaceModel, choosing the layout by the model's count and
 * filling in the icon, the title and, when there is one, the count.
 */
package com.fenlerel.sxrrt.ui.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.MySpaceModel;
import com.fenlerel.sxrrt.ui.view.ChangeCountView;

public class MySpaceLayout {
	private View mLayout;
	private ImageView mPhoto;
	private TextView mTitle;
	private ChangeCountView mCount;

	public MySpaceLayout(Context context, MySpaceModel myspace) {
		
		// A nonzero count inflates gridview_item_layout, which has the count view. A zero count
		// inflates hl_gridview_item and leaves mCount null.
		if (myspace.getCount() != 0 && myspace != null)
		{
			mLayout = LayoutInflater.from(context).inflate(
					R.layout.gridview_item_layout, null);
			mPhoto = (ImageView) mLayout.findViewById(R.id.grid_item_ico);
			mTitle = (TextView) mLayout.findViewById(R.id.grid_item_title);
			mCount = (ChangeCountView) mLayout
					.findViewById(R.id.grid_item_count);
			setData(myspace);
		}
		else if (myspace.getCount() == 0 && myspace != null)
		{
			mLayout = LayoutInflater.from(context).inflate(
					R.layout.hl_gridview_item, null);
			mPhoto = (ImageView) mLayout.findViewById(R.id.grid_item_ico);
			mTitle = (TextView) mLayout.findViewById(R.id.grid_item_title);
			setData(myspace);
		}
	}

	public View getLayout() {
		return mLayout;
	}

	/**
	 * With a zero count mCount is never touched, so setData works on either layout. A nonzero
	 * count needs the layout built for a nonzero count, because only that layout sets mCount.
	 */
	public void setData(MySpaceModel myspace) {
		mPhoto.setBackgroundResource(myspace.getIco());
		mTitle.setText(myspace.getTitle());
		if (myspace.getCount() != 0)
		{
			mCount.setNum(myspace.getCount() + "");
		}
	}
}
