/*
 * Shows the users who praised an essay, one row each with a rounded portrait and a nickname, taken
 * from the list InformalEassyManager returns. The list is read once in the constructor and again
 * by update; clearData empties the held list in place. getView recycles rows through ViewHolder,
 * and setData starts an asynchronous portrait load whose result is applied only if the row still
 * shows the same entry.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.PraiseBean;
import com.fenlerel.sxrrt.utils.PhotoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class PraiseListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PraiseBean> praisesList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;


    /**
     * Portraits use default_head while loading and for empty URLs, cached in memory and on disk.
     */
    public PraiseListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        praisesList = InformalEassyManager.instance().getEssayPraiseList();
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_head)
                .showImageForEmptyUri(R.drawable.default_head)
                .cacheInMemory().cacheOnDisc().build();
    }

    //更新数据
    public void update() {
        this.praisesList = InformalEassyManager.instance().getEssayPraiseList();
        notifyDataSetChanged();
    }

    //清空数据
    public void clearData() {
        // clear works on the held object itself, so if getEssayPraiseList hands out the manager's
        // own list, that list is emptied too; afterwards getCount returns 0.
        this.praisesList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return praisesList.size();
    }

    @Override
    public Object getItem(int position) {
        return praisesList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are inflated only when nothing can be recycled; the holder saves later findViewById
        // calls.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.hl_informal_praise_item, null);
            holder = new ViewHolder();
            holder.mPortrait = (ImageView) convertView.findViewById(R.id.hi_portrait);
            holder.mName = (TextView) convertView.findViewById(R.id.hi_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The entry is read at the same position the list asks for.
        final PraiseBean praise = praisesList.get(position);

        //设置条目数据
        setData(holder, praise);

        return convertView;
    }

    /*设置条目数据*/
    private void setData(final ViewHolder holder, final PraiseBean praise) {
        // 头像地址
        holder.mPortrait.setTag(praise);
        holder.mPortrait.setImageResource(R.drawable.default_head);
        imageLoader.loadImage(praise.getPhoto_url(), options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null && holder.mPortrait.getTag() == praise) {
                    // Only a successful load for the item still shown in this row changes the
                    // portrait, using a copy with corner radius
                    // 15. The failure and cancel callbacks leave the view as it was.
                    Bitmap bmBitmap = PhotoUtil.toRoundCorner(loadedImage, 15); // 第二个参数表示圆角弧度
                    holder.mPortrait.setImageBitmap(bmBitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        // The nickname is set at once, independently of the image load.
        holder.mName.setText(praise.getNickname());
    }

    private class ViewHolder {
        ImageView mPortrait;
        TextView mName;
    }
}
