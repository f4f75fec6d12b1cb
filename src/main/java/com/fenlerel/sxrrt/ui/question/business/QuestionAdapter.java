/*
 * Adapter for the expired-questions list, backed by the question list QuestionAnswerManager holds.
 * getView reuses row views through a ViewHolder tag, tags the avatar with its photo URL and hands
 * off to bindData. bindData fills the avatar, nickname, question text with an optional image
 * marker, category label, answer count, reward amount and create time. Avatars load asynchronously
 * through the shared ImageLoader, and the URL tag keeps a late bitmap from landing in a recycled
 * row. The finish label is always set to the ended text, never computed from the bean.
 */
package com.fenlerel.sxrrt.ui.question.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.BasicQuestionBean;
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
 * 过期问题页 的问题列表的适配器
 */
public class QuestionAdapter extends BaseAdapter {
  /**
   * A separately constructed EducationApplication object. It is passed only to
   * convertNormalStringToSpannableString.
   */
  private EducationApplication mapplication = new EducationApplication();
  private LayoutInflater inflater;
  private SimpleDateFormat sdf;
  private ImageLoader imageLoader;
  private DisplayImageOptions options;
  private List<BasicQuestionBean> questionBeans;
  private Context context;

  public QuestionAdapter(Context context) {
    this.inflater = LayoutInflater.from(context);
    this.context = context;
    imageLoader = ImageLoader.getInstance();
    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    options = new DisplayImageOptions.Builder()
      .showStubImage(R.drawable.default_head)
      .showImageForEmptyUri(R.drawable.default_head)
      .cacheInMemory()
      .displayer(new RoundedBitmapDisplayer(20))
      .displayer(new FadeInBitmapDisplayer(100))
      .resetViewBeforeLoading()
      .cacheOnDisc()
      .build();
    questionBeans = QuestionAnswerManager.instance().getBasicQuestionBeans();
  }

  public void upData() {
    questionBeans = QuestionAnswerManager.instance().getBasicQuestionBeans();
    notifyDataSetChanged();
  }

  /**
   * Empties the held list in place rather than replacing it, so any other holder of the same list
   * object also sees it empty.
   */
  public void clearData(){
    questionBeans.clear();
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
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final ViewHolder holder;
    // Views are looked up once per inflated row and reused through the tag on recycled rows.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.hl_question_overdue_item, null);
      holder = new ViewHolder();
      holder.portrait = (ImageView) convertView.findViewById(R.id.hi_user_portrait);
      holder.name = (TextView) convertView.findViewById(R.id.hi_user_name);
      holder.create_time = (TextView) convertView.findViewById(R.id.hi_question_time);
      holder.questionContent = (TextView) convertView.findViewById(R.id.hi_question_content);
      holder.questionFrom = (TextView) convertView.findViewById(R.id.hi_question_from);
      holder.answerCount = (TextView) convertView.findViewById(R.id.hi_question_count);
      holder.goldCount = (TextView) convertView.findViewById(R.id.hi_gold_count);
      holder.quesFinishTime = (TextView) convertView.findViewById(R.id.hi_question_finish_time);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    final BasicQuestionBean bean = questionBeans.get(position);
    if (bean.getPhoto_url() != null && bean.getPhoto_url().contains("http://203.0.113.10:8000/images") && bean.getPhoto_url().contains("http://upload.media-host.example")) {
      bean.setPhoto_url(bean.getPhoto_url().substring(45, bean.getPhoto_url().length()));
    }
    // onLoadingComplete compares this tag with equals against the URL that finished loading. A row
    // rebound to a different URL ignores the old bitmap, while two rows with the same URL both
    // accept it.
    holder.portrait.setTag(bean.getPhoto_url());
    bindData(holder, bean);
    return convertView;
  }

  private void bindData(final ViewHolder holder, BasicQuestionBean bean) {
    imageLoader.loadImage(bean.getPhoto_url(), options, new ImageLoadingListener() {
      @Override
      public void onLoadingStarted(String s, View view) {
        // Shows the default avatar while loading, which clears the avatar a recycled row still
        // had. The resource is decoded again on each call.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_head);
        holder.portrait.setImageBitmap(bmp);
      }

      @Override
      public void onLoadingFailed(String s, View view, FailReason failReason) {
      }

      @Override
      public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        if (bitmap != null && holder.portrait.getTag().equals(s)) {
          Bitmap bmBitmap = PhotoUtil.toRoundCorner(bitmap, 15);
          holder.portrait.setImageBitmap(bmBitmap);
        }
      }

      @Override
      public void onLoadingCancelled(String s, View view) {
      }
    });
    holder.name.setText(bean.getNickname());
    // A question with an image_url gets an image icon at the right end of its text. Otherwise the
    // icon is cleared, because a recycled row may still carry it.
    if (!TextUtils.isEmpty(bean.getImage_url())) {
      CharSequence val = AppTools.convertNormalStringToSpannableString(bean.getQuestion(), mapplication,context);
      holder.questionContent.setText(val);
      System.out.println("mapplication ===  "+mapplication);
      System.out.println("getQuestion() ===== "+bean.getQuestion());
      System.out.println("Context  ==========   " +val);
      holder.questionContent.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.hd_question_image), null);
    } else {
      holder.questionContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      CharSequence val = AppTools.convertNormalStringToSpannableString(bean.getQuestion(), mapplication,context);
      holder.questionContent.setText(val);
    }
    // study_peroid_id is parsed as an integer. 1 gives the teacher-training label, 2 the
    // inquiry-learning label, and any other number the topic-education label. Integer.valueOf
    // throws on text that is not a number.
    if (Integer.valueOf(bean.getStudy_peroid_id()) == 1) {
      holder.questionFrom.setText("教师培训");
    } else if (Integer.valueOf(bean.getStudy_peroid_id()) == 2) {
      holder.questionFrom.setText("探究性学习");
    } else {
      holder.questionFrom.setText("专题教育");
    }
    // For example, comment_times 5 shows as "5个回答".
    holder.answerCount.setText(bean.getComment_times() + "个回答");
    // A reward of 0 hides the count. Any other value must set VISIBLE again, since a recycled row
    // may have been hidden.
    if (bean.getWx_currency() == 0) {
      holder.goldCount.setVisibility(View.GONE);
    } else {
      holder.goldCount.setVisibility(View.VISIBLE);
      holder.goldCount.setText(bean.getWx_currency() + "");
    }
    try {
      Date dt2 = sdf.parse(bean.getCreate_time());
      holder.create_time.setText(AppTools.howTimeAgo(context, dt2.getTime()));
        // Set only after create_time parses. On a parse failure both labels keep their previous
        // text.
        holder.quesFinishTime.setText("已结束");
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }


  private class ViewHolder {
    ImageView portrait;
    TextView name;
    TextView create_time;
    TextView questionContent;
    TextView questionFrom;
    TextView answerCount;
    TextView goldCount;
    TextView quesFinishTime;
  }
}
