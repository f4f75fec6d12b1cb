/*
 * Fills a list of answers to one question from QuestionAnswerManager's answerBeans. It captures
 * that list reference at construction and again in upData(), so after the manager loads a first
 * page the owner must call upData() to see the new object. getView reuses rows through ViewHolder
 * and passes each bean to bindData. bindData sets the name, a relative time, either the answer
 * text or its image, the adopted badge and an image click handler. Portraits load asynchronously
 * and are matched to rows by the tag on the portrait view.
 */
package com.fenlerel.sxrrt.ui.question.business;

import android.content.Context;
import android.content.Intent;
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
import com.fenlerel.sxrrt.image.ImageBrowserActivity;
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

public class QuestionSolutionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Bitmap bmp;
	private Context context;
	/** 图片异步加载 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<BasicQuestionBean> questionBeans;

	private EducationApplication mapplication = new EducationApplication();

	/**
	 * create_time strings must match this pattern; otherwise parsing fails and the row's time text
	 * is not updated.
	 */
	private SimpleDateFormat sdf;

	public QuestionSolutionAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// Shared by the portrait load and the answer-image display. The default head shows while
		// loading and for an empty URI, and results are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.cacheInMemory()
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(100)).resetViewBeforeLoading()
				.cacheOnDisc().build();
		questionBeans = QuestionAnswerManager.instance().getAnswerBeans();
	}

	/**
	 * Re-reads the manager's current answerBeans reference, which a first-page load may have
	 * replaced, then redraws.
	 */
	public void upData() {
		questionBeans = QuestionAnswerManager.instance().getAnswerBeans();
		notifyDataSetChanged();
	}

	/**
	 * Empties the list object this adapter holds, which is also the manager's answerBeans as long
	 * as the two references still match.
	 */
	public void clearData() {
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
		// Inflates the row and looks up its child views only for a new row. Recycled rows take
		// their holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.hl_question_solution_item, null);
			holder = new ViewHolder();
			holder.portrait = (ImageView) convertView
					.findViewById(R.id.hi_user_portrait);
			holder.answerImage = (ImageView) convertView
					.findViewById(R.id.hi_chatcontent_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.hi_user_name);
			holder.answer_time = (TextView) convertView
					.findViewById(R.id.hi_answer_time);
			holder.answerContent = (TextView) convertView
					.findViewById(R.id.hi_answer_content);
			holder.answerAcceptYes = (ImageView) convertView
					.findViewById(R.id.hi_answer_attendstatus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BasicQuestionBean bean = questionBeans.get(position);
		System.out.println("点击后bean------------------------------>"+bean.getIs_adopt());
		// Tags the portrait with its URL, or "" when the URL is empty, before loading starts. The
		// load callback compares this tag with the loaded URI, so a recycled row now showing
		// another bean ignores an older result.
		holder.portrait.setTag(TextUtils.isEmpty(bean.getPhoto_url()) ? ""
				: bean.getPhoto_url());
		bindData(holder, bean);
		return convertView;
	}

	private void bindData(final ViewHolder holder, final BasicQuestionBean bean) {

		// When the URL contains both fixed markers, the first 45 characters are dropped and the
		// tag is reset to the shortened URL. The later tag check then compares against the address
		// that is actually loaded.
		if (bean.getPhoto_url() != null
				&& bean.getPhoto_url().contains(
						"http://203.0.113.10:8000/images")
				&& bean.getPhoto_url().contains("http://upload.example")) {
			bean.setPhoto_url(bean.getPhoto_url().substring(44 + 1,
					bean.getPhoto_url().length()));
			holder.portrait.setTag(TextUtils.isEmpty(bean.getPhoto_url()) ? ""
					: bean.getPhoto_url());
		}
		imageLoader.loadImage(bean.getPhoto_url(), options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// 仅当头像视图仍对应该地址时才显示，否则显示默认头像
						if (((String) holder.portrait.getTag()).equals(imageUri)) {
							// A matched row shows the loaded bitmap with its corners rounded at
							// radius 15.
							if (loadedImage != null) {
								Bitmap bmBitmap = PhotoUtil.toRoundCorner(
										loadedImage, 15);
								holder.portrait.setImageBitmap(bmBitmap);
							}
						} else {
							// The default head bitmap is decoded once and reused for every later
							// mismatch.
							if (bmp == null) {
								bmp = BitmapFactory.decodeResource(context
										.getResources(),
										R.drawable.default_head);
							}
							holder.portrait.setImageBitmap(bmp);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri,
							View view) {

					}
				});

		holder.name.setText(bean.getNickname());
		Date dt2 = null;
		// If create_time fails to parse, the exception is printed and the time text keeps whatever
		// the reused row showed before.
		try {
			dt2 = sdf.parse(bean.getCreate_time());
			holder.answer_time.setText(AppTools
					.howTimeAgo(context, dt2.getTime()));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// Empty or null answer text means an image answer: the text view is hidden and the image
		// loads into answerImage. Otherwise the text goes through AppTools before display.
		if ("".equals(bean.getAnswer()) || bean.getAnswer() == null) {

			holder.answerContent.setVisibility(View.GONE);
			holder.answerImage.setVisibility(View.VISIBLE);

			/** 引入universalimageloader技术处理图像加载和显示的处理 */
			imageLoader.displayImage(
					bean.getImage_url(),
					holder.answerImage,
					options);
		} else {
			holder.answerContent.setVisibility(View.VISIBLE);
			holder.answerImage.setVisibility(View.GONE);
			CharSequence val = null;

			val = AppTools.convertNormalStringToSpannableString(
					bean.getAnswer(), mapplication, context);
			holder.answerContent.setText(val);
		}
		// An is_adopt of 0 hides the badge; any other value shows it.
		if (bean.getIs_adopt() == 0) {
			holder.answerAcceptYes.setVisibility(View.GONE);
		} else {
			holder.answerAcceptYes.setVisibility(View.VISIBLE);
			holder.answerAcceptYes
					.setBackgroundResource(R.drawable.hd_answer_already_accept);

		}
		// The listener is set on every bind, so a reused row opens the current bean's image URL in
		// ImageBrowserActivity.
		holder.answerImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageBrowserActivity.class);
				intent.putExtra("image_type", "image_album");
				intent.putExtra("entity_profile", bean.getImage_url());
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Holds a row's child views so findViewById runs only once per inflated row.
	 */
	private class ViewHolder {
		ImageView portrait;
		ImageView answerImage;
		ImageView answerAcceptYes;
		TextView name;
		TextView answer_time;
		TextView answerContent;

	}
}
