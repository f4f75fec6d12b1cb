/*
 * Shows a swipeable, zoomable set of images given as a comma-separated extra, labels the current
 * page as index/total, and saves the current image from the loader's disk cache. onCreate parses
 * the addresses and sets up the pager, adapter and listeners. Each page is a MultiTouchImageView
 * filled by ImageLoader.
 */
package com.fenlerel.sxrrt.image;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.utils.AppTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName:ImageBrowserActivity
 * @Description: 浏览一组图片(可左右滑动、缩放)，显示"第几张/共几张"，可保存当前图片。
 * extras: entity_profile 逗号分隔的图片地址(或一个地址)，position 起始位置(默认0)
 */
public class ImageBrowserActivity extends Activity implements ViewPager.OnPageChangeListener, OnClickListener {

	private ViewPager mSvpPager;
	private TextView mPtvPage;
	private ImageView mIvDownload;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<String> mImageUrls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagebrowser);
		mSvpPager = (ViewPager) findViewById(R.id.imagebrowser_svp_pager);
		mPtvPage = (TextView) findViewById(R.id.imagebrowser_ptv_page);
		mIvDownload = (ImageView) findViewById(R.id.imagebrowser_iv_download);
		imageLoader = ImageLoader.getInstance();
		// Disk caching is required, because onClick copies the image out of the disk cache;
		// without it every save would fail.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.weixue_default)
				.showImageForEmptyUri(R.drawable.weixue_default)
				.cacheInMemory().cacheOnDisc().build();

		String profile = getIntent().getStringExtra("entity_profile");
		if (profile != null) {
			// Blank pieces are dropped after trimming, so " a.jpg, ,b.jpg" yields two addresses.
			for (String url : profile.split(",")) {
				if (!TextUtils.isEmpty(url.trim())) {
					mImageUrls.add(url.trim());
				}
			}
		}
		// Finishing here, before the adapter is set, keeps the pager and label code from running
		// on an empty list.
		if (mImageUrls.isEmpty()) {
			Toast.makeText(this, "没有可显示的图片", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Clamps a start that is too large to the last page: position 5 with three images becomes
		// 2.
		int position = Math.min(getIntent().getIntExtra("position", 0), mImageUrls.size() - 1);
		mSvpPager.setAdapter(new ImageBrowserAdapter());
		mSvpPager.setOnPageChangeListener(this);
		mSvpPager.setCurrentItem(position);
		// Called directly because the listener does not fire when the pager is already on the
		// chosen page, as with position 0.
		onPageSelected(position);
		mIvDownload.setOnClickListener(this);
	}

	@Override
	public void onPageSelected(int position) {
		// Shows a 1-based index: page 0 of 3 reads "1/3".
		mPtvPage.setText((position + 1) + "/" + mImageUrls.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** 保存当前图片(取自图片缓存)到拍照图片目录 */
	@Override
	public void onClick(View v) {
		String url = mImageUrls.get(mSvpPager.getCurrentItem());
		// Only an image already written to the disk cache can be saved; an image still loading has
		// no usable cached file.
		File cached = imageLoader.getDiscCache().get(url);
		if (!AppTools.isSDCardAvailable() || cached == null || !cached.exists()) {
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Names the copy after the text past the last '/', so ".../photos/b.jpg" becomes "b.jpg";
		// an address without '/' keeps its whole text, and an existing file with that name is
		// overwritten.
		File file = new File(AppTools.getImageSavePath(), url.substring(url.lastIndexOf('/') + 1));
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(cached);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Closing inside the try makes a failed close report failure, and the finally block
			// still closes both streams when copying throws midway.
			in.close();
			out.close();
			Toast.makeText(this, "图片已保存到" + file.getPath(), Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
		} finally {
			AppTools.closeQuietly(in);
			AppTools.closeQuietly(out);
		}
	}

	private class ImageBrowserAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a new view, and returning the view itself lets isViewFromObject match
			// by identity and destroyItem remove it.
			MultiTouchImageView imageView = new MultiTouchImageView(ImageBrowserActivity.this, null);
			imageLoader.displayImage(mImageUrls.get(position), imageView, options);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
