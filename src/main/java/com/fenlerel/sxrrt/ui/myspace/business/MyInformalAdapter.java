/*
 * Binds the essay list returned by MyEassyManager to feed rows. Each row shows a rounded portrait,
 * nickname, relative post time, client source, own and forwarded text, a photo grid and forward,
 * comment and like counters. getView inflates or recycles a row through ViewHolder, then setData
 * fills it and addListener wires its three action areas. A like tap remembers the row's praise
 * view and asks InformalEassyManager to submit the like with this adapter's handler.
 * handlePraiseEssay reads the reply map from message 140, adjusts the bean's praise count and
 * redraws either that view or the whole list. update re-reads the list from the manager and
 * refreshes.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.RecoveryCommentBean;
import com.fenlerel.sxrrt.domain.InformalEssayBean;
import com.fenlerel.sxrrt.domain.PhotoResult;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.image.ImageBrowserActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.EssayDetailActivity;
import com.fenlerel.sxrrt.ui.myspace.NewsFeedPublishActivity;
import com.fenlerel.sxrrt.ui.myspace.TranspondInformalActivity;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.PhotoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyInformalAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<InformalEssayBean> informalEssayBeans;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private SimpleDateFormat sdf;
    List<RecoveryCommentBean> commentsList;
    /**
     * Holds the split photo URLs of the row bound most recently; setData overwrites it for every
     * row that has photos, so it only means something during that call.
     */
    private String[] phototUrl = null;
    private EducationApplication application;
    private Context context;
    private String essay_id;  //获取随笔ID
    private Activity activity;
    /**
     * This is the praise view of the row whose like button was tapped last. handlePraiseEssay
     * writes the server result into it only while it is still bound to the same essay.
     */
    private TextView mSupport;
    /**
     * PhotoAdapter of the most recently bound row with photos; each such bind creates a new one
     * and replaces this reference.
     */
    private PhotoAdapter pa;
    private int clickParameter = 0;
    /**
     * The Handler is bound to the looper of the thread that creates the adapter, so
     * handlePraiseEssay and the toast run there. Code 140 carries a like reply, code 3 shows a
     * network-failure toast, and any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 140:
                    handlePraiseEssay(msg);
                    break;
                case 3:
                    Toast.makeText(activity, "网络链接异常！", Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds the portrait display options with default_head as the stub and empty-URI image,
     * cached in memory and on disk, and takes the first list from MyEassyManager. With an empty
     * list the feed shows no rows.
     */
    public MyInformalAdapter(Activity activity, EducationApplication application) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.application = application;
        this.context = context;
        // The pattern must match the essays' write_time strings. A string that fails to parse
        // leaves the time view showing whatever it held before, which on a recycled row is another
        // essay's time.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_head)
                .showImageForEmptyUri(R.drawable.default_head)
                .cacheInMemory().cacheOnDisc().build();
        informalEssayBeans = MyEassyManager.instance().getMyEssayList();
    }
    //更新数据
    public void update() {
        // Replaces the held reference with whatever the manager now returns, then asks the
        // attached list to redraw every visible row.
        this.informalEssayBeans = MyEassyManager.instance().getMyEssayList();
        System.out.println("下拉============" + MyEassyManager.instance().getMyEssayList());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return informalEssayBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return informalEssayBeans.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids do not stay with an essay across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A fresh row is inflated only when the list offers no view to recycle; the holder tagged
        // on it saves repeated findViewById lookups on later binds.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.hl_detail_myinformal_header, null);
            holder = new ViewHolder();
            holder.portrait = (ImageView) convertView.findViewById(R.id.hi_ivItemPortrait);
            holder.nickName = (TextView) convertView.findViewById(R.id.hi_tweet_profile_name);
            holder.mTime = (TextView) convertView.findViewById(R.id.hi_tweet_updated);
            holder.mFrom = (TextView) convertView.findViewById(R.id.hi_tweet_via);
            holder.mcontent = (TextView) convertView.findViewById(R.id.hi_tweet_message);
            holder.mReContent = (TextView) convertView.findViewById(R.id.hi_tweet_oriTxt);
            holder.mRedirect = (TextView) convertView.findViewById(R.id.hi_tweet_redirect_rt);
            holder.mComment = (TextView) convertView.findViewById(R.id.hi_tweet_comment_rt);
            holder.mSupport = (TextView) convertView.findViewById(R.id.hi_tweet_attitude_rt);
            holder.mPhotoList = (LinearLayout) convertView.findViewById(R.id.user_info_head_friends_list);
            holder.mHi_Redirect = (LinearLayout) convertView.findViewById(R.id.hi_redirect_rt);
            holder.mHi_Comment = (LinearLayout) convertView.findViewById(R.id.hi_comment_rt);
            holder.mHi_Support = (LinearLayout) convertView.findViewById(R.id.hi_attitude_rt);
            holder.gv = (GridView) convertView.findViewById(R.id.sss_gridView1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The bean is taken at the same position the list asks for, so row 0 shows the first
        // essay.
        final InformalEssayBean informals = informalEssayBeans.get(position);

        // setData runs before addListener, and both capture this bean. Because setOnClickListener
        // replaces the previous listener, a recycled row's old listeners give way to ones for the
        // new essay.
        setData(holder, informals, position);

        addListener(holder, informals, position);

        return convertView;
    }

    /*添加事件监听*/
    private void addListener(final ViewHolder holder, final InformalEssayBean informals, final int position) {

        //点击转发按钮
        holder.mHi_Redirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no forwards yet, the tap opens the forwarding screen for a result under
                // request code 1006. Once the essay has at least one forward, it opens the essay
                // detail page instead, passing the bean and its id.
                if (informals.getTransfer_times() == 0) {
                    Intent intent = new Intent(activity, TranspondInformalActivity.class);
                    intent.putExtra("informals", informals);
                    activity.startActivityForResult(intent, 1006);
                } else {
                    Intent intent = new Intent(activity, EssayDetailActivity.class);
                    intent.putExtra("essayBean", informals);
                    intent.putExtra("essayId", informals.getId());
                    activity.startActivity(intent);
                }


            }
        });
        System.out.println("0000000======222======" + informals.getIs_comment());
        //点击评论按钮
        holder.mHi_Comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Comments are blocked only when is_comment is exactly "N"; null or any other
                // value allows them. With zero comments the tap opens the publish screen with
                // parameter 2 for a result under request code 10010; otherwise it opens the detail
                // page with fromFlag 1 and the comment flag.
                if (informals.getIs_comment() != null && informals.getIs_comment().equals("N")) {
                    Toast.makeText(activity, "该随笔被禁止评论!", Toast.LENGTH_SHORT).show();
                } else if (informals.getComment_times() == 0) {
                    Intent intent = new Intent(activity, NewsFeedPublishActivity.class);
                    intent.putExtra("informals", informals);
                    intent.putExtra("parameter", 2);
                    activity.startActivityForResult(intent, 10010);
                } else {
                    Intent intent = new Intent(activity, EssayDetailActivity.class);
                    intent.putExtra("essayBean", informals);
                    intent.putExtra("essayId", informals.getId());
                    intent.putExtra("essaycc", informals.getIs_comment());
                    intent.putExtra("fromFlag", 1);
                    activity.startActivity(intent);
                }

            }
        });

        //点击赞按钮
        holder.mHi_Support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交赞数据
                mSupport = holder.mSupport;
                // Both status values send the same request, with the logged-in user's id, the
                // essay id and the bean; the returned number decides in handlePraiseEssay whether
                // the count rises or falls.
                if (informals.getStatus() == 0) {
                    InformalEassyManager.instance().essayTimesData(
                            handler,
                            AppUserInfo.instance().getUserData().getId(),  //当前登录用户ID
                            informals.getId(),            //当前项对象ID
                            informals);         //当前随笔列表项

                } else {
                    //点赞提交数据至服务器
                    InformalEassyManager.instance().essayTimesData(
                            handler,
                            AppUserInfo.instance().getUserData().getId(),  //当前登录用户ID
                            informals.getId(),            //当前项对象ID
                            informals);         //当前随笔列表项
                }
            }
        });
    }

    /*设置随笔条目数据*/
    private void setData(final ViewHolder holder,
                         final InformalEssayBean informals,
                         final int position) {
        //头像地址
        holder.portrait.setImageResource(R.drawable.default_head);
        // The default head is set first so a recycled row does not keep the previous essay's
        // portrait while the new one loads. Tagging the portrait and praise views with the bean
        // lets the image callback and handlePraiseEssay compare by reference and ignore rows since
        // rebound to another essay.
        holder.portrait.setTag(informals);
        holder.mSupport.setTag(informals);
        // This uses the shared options field. After any row with photos has been bound, it holds
        // the weixue_default options instead of the default_head ones set in the constructor.
        imageLoader.loadImage(informals.getPhoto_url(), options,new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
                if (loadedImage != null && holder.portrait.getTag() == informals) {
                    // Only a successful load for the essay still bound to this row changes the
                    // portrait, using a copy with corner radius 15. The failure and cancel
                    // callbacks do nothing.
                    Bitmap bmBitmap = PhotoUtil.toRoundCorner(loadedImage, 15); //第二个参数表示圆角弧度
                    holder.portrait.setImageBitmap(bmBitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        //昵称
        holder.nickName.setText(informals.getWriter());
        //发表时间
        try {
            Date dt2 = sdf.parse(informals.getWrite_time());
            holder.mTime.setText(AppTools.howTimeAgo(activity, dt2.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //来源
        holder.mFrom.setText(activity.getResources().getString(R.string.hs_from_client, informals.getFrom_client()+"客户端"));

        // Visibility is reset in both branches because a recycled row may have hidden the view for
        // an essay without content. Non-empty text is converted to a spannable string before
        // display.
        if (TextUtils.isEmpty(informals.getContent())) {
            holder.mcontent.setVisibility(View.GONE);
        } else {
            holder.mcontent.setVisibility(View.VISIBLE);
            holder.mcontent.setText(AppTools.convertNormalStringToSpannableString(informals.getContent(), application, activity));
        }

        // Same rule for forwarded text: empty or null hides the view, and anything else is shown
        // as spannable text.
        if (TextUtils.isEmpty(informals.getTransfer_content())) {
            holder.mReContent.setVisibility(View.GONE);
        } else {
            holder.mReContent.setVisibility(View.VISIBLE);
            holder.mReContent.setText(AppTools.convertNormalStringToSpannableString(informals.getTransfer_content(), application, activity));
        }
        //照片列表
        if ((TextUtils.isEmpty(informals.getPhotos())) && (TextUtils.isEmpty(informals.getTransfer_photos()))) {
            holder.mPhotoList.setVisibility(View.GONE);
        } else {
            holder.mPhotoList.setVisibility(View.VISIBLE);
            // This replaces the shared options field rather than a local copy. These options are
            // not passed to PhotoAdapter, which loads images through its own library.
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.weixue_default)
                    .showImageForEmptyUri(R.drawable.weixue_default)
                    .cacheInMemory().cacheOnDisc().build();
            if (!(TextUtils.isEmpty(informals.getPhotos()))) {
                //获取照片字符串存放数组中
                phototUrl = informals.getPhotos().split(",");
            } else {
                phototUrl = informals.getTransfer_photos().split(",");
            }
            System.out.println("phototUrl=========" + phototUrl.length);
            List<PhotoResult> photolist = new ArrayList<PhotoResult>();
            System.out.println("phototUrl-----------" + phototUrl);
            System.out.println("photolist-----------" + photolist.size());
            //遍历对photoUrl数组每一个元素进行赋值给photolist集合循环赋值
            for (int i = 0; i < phototUrl.length; i++) {
                PhotoResult photoResult = new PhotoResult();
                photoResult.setPhotoUrl(phototUrl[i]);
                photolist.add(photoResult);
            }

            // A new PhotoAdapter is built on every bind, so the grid always reflects the current
            // essay's URLs.
            pa = new PhotoAdapter(photolist, activity);
            holder.gv.setAdapter(pa);

            //为每个item监听一个事件
            holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(activity, ImageBrowserActivity.class);
                    intent.putExtra("image_type", "image_album");
                    intent.putExtra("position", position);
                    if (!(TextUtils.isEmpty(informals.getPhotos()))) {
                        intent.putExtra("entity_profile", informals.getPhotos());
                    } else {
                        intent.putExtra("entity_profile", informals.getTransfer_photos());
                    }
                    activity.startActivity(intent);
                }
            });
        }
        // Each counter shows its number when non-zero and a label when zero; for example, 3
        // forwards shows "3", and 0 shows "转发".
        if (informals.getTransfer_times() != 0) {
            holder.mRedirect.setText(String.valueOf(informals.getTransfer_times()));
        } else {
            holder.mRedirect.setText("转发");
        }
        if (informals.getComment_times() != 0) {
            holder.mComment.setText(String.valueOf(informals.getComment_times()));
            System.out.println("informals.getComment_times()============" + informals.getComment_times());
        } else {
            holder.mComment.setText("评论");
        }
        // A non-zero praise count picks the active like icon only for status 1. A zero count
        // always shows the label and the disabled icon, whatever the status.
        if (informals.getPraise_times() != 0) {
            holder.mSupport.setText(String.valueOf(informals.getPraise_times()));
            if (informals.getStatus() == 1) {
                holder.mSupport.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.hd_timeline_icon_like), null, null, null);
            } else {
                holder.mSupport.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.hd_timeline_icon_like_disable), null, null, null);
            }
        } else {
            holder.mSupport.setText("赞");
            holder.mSupport.setCompoundDrawablesWithIntrinsicBounds(AppConfig.getContext().getResources().getDrawable(R.drawable.hd_timeline_icon_like_disable), null, null, null);
        }
    }

    /**
     * Holds the child views found when a row is inflated; it is stored as the row's tag and read
     * back when the row is recycled.
     */
    private static class ViewHolder {
        ImageView portrait;
        TextView nickName;
        TextView content;
        TextView name;
        TextView mTime;
        TextView mFrom;
        TextView mSupport;
        TextView mReContent;
        TextView mcontent;
        TextView mRedirect;
        TextView mComment;
        ListView lv;
        LinearLayout mPhotoList;
        LinearLayout mHi_Redirect;
        LinearLayout mHi_Comment;
        LinearLayout mHi_Support;
        GridView gv;
    }

    /**
     * msg.obj must be a map with the keys essayBean and model. Only reply code 0 changes anything;
     * any other code leaves the bean untouched and just shows the server message.
     */
    private void handlePraiseEssay(Message msg) {
        //返回消息格式<[随笔消息、服务端返回响应]
        Map<String, Object> map = (Map<String, Object>) msg.obj;
        InformalEssayBean essayBean = (InformalEssayBean) map.get("essayBean");
        ResponseModel<String> baseModel = (ResponseModel<String>) map.get("model"); //返回应答实体数据

        if (baseModel.getCode() == 0) { //服务端返回成功，刷新当前列表
            //服务端返回的数据不大于0  表示登录者取消该点赞
            if (Integer.parseInt(baseModel.getData()) > 0) {
                int praise_times = essayBean.getPraise_times();
                essayBean.setPraise_times(Integer.parseInt(baseModel.getData()) + praise_times);
            } else {
                essayBean.setPraise_times(essayBean.getPraise_times() - 1);
            }
            // If no praise view is remembered, or it has been rebound to another essay, the whole
            // list is redrawn from the beans; otherwise only the remembered view is updated.
            if (mSupport == null || mSupport.getTag() != essayBean) {
                notifyDataSetChanged();
            } else if (essayBean.getPraise_times() > 0) {
                //设置赞次数
                mSupport.setText(String.valueOf(essayBean.getPraise_times()));
                // Here status 0 selects the active icon and any other status the disabled one; a
                // count that drops to zero shows the label and the disabled icon.
                if (essayBean.getStatus() == 0) {
                    mSupport.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.hd_timeline_icon_like), null, null, null);
                } else
                    mSupport.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.hd_timeline_icon_like_disable), null, null, null);
            } else {
                mSupport.setText("赞");
                mSupport.setCompoundDrawablesWithIntrinsicBounds(AppConfig.getContext().getResources().getDrawable(R.drawable.hd_timeline_icon_like_disable), null, null, null);
            }
        }
        // The server message is shown for every reply, whether it succeeded or not.
        Toast.makeText(activity, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
    }

}
