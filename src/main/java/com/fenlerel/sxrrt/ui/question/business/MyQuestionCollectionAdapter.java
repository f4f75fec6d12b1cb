/*
 * Adapter for the list of collected questions. Rows come from MyCollectionManager's collection
 * list, and getView reuses row views through a ViewHolder kept in each view's tag. bindData fills
 * a row with the avatar, nickname, relative create time and question text, and wires the delete
 * button. A delete click sends a request through MyCollectionManager with this adapter's handler,
 * and the handler's reply ends the pending delete. getCount and getView read the list reference
 * taken at construction or by upData, while the delete path reads and removes items through
 * MyCollectionManager directly.
 */
package com.fenlerel.sxrrt.ui.question.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.BasicQuestionBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.PhotoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的问题页 我的收藏 listView 的适配器
 */
public class MyQuestionCollectionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Every create_time string must match yyyy-MM-dd HH:mm:ss exactly or parsing throws.
     */
    private SimpleDateFormat sdf;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private List<BasicQuestionBean> questionBeans;
    private Context context;
    /**
     * These hold the row whose delete request is pending. Further delete clicks are ignored until
     * the reply or a network error arrives.
     */
    private String deleteItemID;
    /**
     * Index into the manager's list taken at click time. finishDeleteItem removes this index when
     * the server reports success.
     */
    private int deleteItemLocation;

    public MyQuestionCollectionAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_head)
                .showImageForEmptyUri(R.drawable.default_head)
                .cacheInMemory()
                .displayer(new RoundedBitmapDisplayer(20))
                .displayer(new FadeInBitmapDisplayer(100))
                .resetViewBeforeLoading()
                .cacheOnDisc()
                .build();
        // Takes the list from MyCollectionManager. upData fetches it again.
        questionBeans = MyCollectionManager.instance().getCollectionBeans();
    }

    /**
     * Call after the manager's collection data changes, so the adapter picks up the current list
     * and redraws its rows.
     */
    public void upData() {
        questionBeans = MyCollectionManager.instance().getCollectionBeans();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questionBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return questionBeans.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The row id is only its position, so ids shift whenever a row above is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated and its views looked up once. A recycled row reuses the ViewHolder
        // stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hl_myquestion_collection_item, null);
            holder = new ViewHolder();
            holder.portrait = (ImageView) convertView.findViewById(R.id.hi_user_portrait);
            holder.name = (TextView) convertView.findViewById(R.id.hi_user_name);
            holder.create_time = (TextView) convertView.findViewById(R.id.hi_question_time);
            holder.questionContent = (TextView) convertView.findViewById(R.id.hi_question_content);
            holder.delete = (ImageView) convertView.findViewById(R.id.hi_question_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BasicQuestionBean bean = questionBeans.get(position);
        bindData(holder, bean, position);
        return convertView;
    }

    private void bindData(final ViewHolder holder, final BasicQuestionBean bean, final int position) {
        if (bean.getPhoto_url() != null && bean.getPhoto_url().contains("http://203.0.113.10:8000/images") && bean.getPhoto_url().contains("http://upload.media-host.example")) {
            // The bean itself is rewritten, so later binds see the trimmed URL. They trim again
            // only if the URL still contains both strings.
            bean.setPhoto_url(bean.getPhoto_url().substring(45, bean.getPhoto_url().length()));
        }
        // loadImage has no target view, so the bitmap is set by hand. It is set only if this
        // holder still shows the same bean when loading ends.
        holder.portrait.setImageResource(R.drawable.default_head);
        holder.portrait.setTag(bean);
        imageLoader.loadImage(bean.getPhoto_url(), options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null && holder.portrait.getTag() == bean) {
                    // PhotoUtil rounds the corners with a radius of 15 before the bitmap is shown.
                    Bitmap bmBitmap = PhotoUtil.toRoundCorner(bitmap, 15);
                    holder.portrait.setImageBitmap(bmBitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
        holder.name.setText(bean.getNickname());
        // If create_time does not parse, the time view keeps its old text, which on a recycled row
        // belongs to the row shown there before.
        try {
            Date dt2 = sdf.parse(bean.getCreate_time());
            holder.create_time.setText(AppTools.howTimeAgo(AppConfig.getContext(), dt2.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.questionContent.setText(bean.getQuestion());
        holder.delete.setImageResource(R.drawable.delete_question_collection__btn);
        // The listener is replaced on every bind, so it always captures the position this row now
        // shows.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one delete may be in flight. deleteItemID stays non-null from the click
                // until the handler gets a reply or a network error.
                if (deleteItemID != null) {
                    return;
                }
                deleteItemLocation = position;
                // The id is read from the manager's list at the clicked index, not from the bound
                // bean. For example, a click on row 2 sends
                // getCollectionBeans().get(2).getCollect_id().
                deleteItemID = MyCollectionManager.instance().getCollectionBeans().get(deleteItemLocation).getCollect_id();
                // The result comes back to handler as what 1005, or as what 3 on a network
                // failure.
                MyCollectionManager.instance().deleteMyColleationItem(handler, deleteItemID);
            }
        });
    }

    /**
     * msg.obj must be a ResponseModel<String>. Only code 0 counts as success.
     */
    protected void finishDeleteItem(Message msg) {
        ResponseModel<String> model = (ResponseModel<String>) msg.obj;
        // The pending mark is cleared before the code is checked, so deleting opens up again after
        // both success and failure.
        deleteItemID = null;
        if (model.getCode() == 0) {
            Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
            // This removes by int index. Deleting index 2 of a five-item list shifts the old items
            // 3 and 4 up to 2 and 3.
            MyCollectionManager.instance().getCollectionBeans().remove(deleteItemLocation);
            notifyDataSetChanged();
        } else {
            Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT).show();
        }
    }


    private class ViewHolder {
        ImageView portrait;
        TextView name;
        TextView create_time;
        TextView questionContent;
        ImageView delete;
    }

    /**
     * Created when the adapter is built, so it takes that thread's Looper and its callbacks run
     * there. Message codes other than 3 and 1005 are only passed to super.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // A network error clears the pending mark so the user can tap delete again.
                    deleteItemID = null;
                    Toast.makeText(context, "网络链接异常...", Toast.LENGTH_SHORT).show();
                    break;
                case 1005:
                    finishDeleteItem(msg);
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
