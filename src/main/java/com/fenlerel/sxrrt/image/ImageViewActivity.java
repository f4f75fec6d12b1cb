/*
 * Shows one image, whose address arrives in the intent extra "imageUrl", in a zoomable, rotatable
 * MultiTouchImageView with return, rotate and zoom buttons. onCreate runs init, which looks up
 * views and builds the loader options, then registers this activity as the single click listener
 * for every button, then issues the display request. The isLoaded flag, set once that request is
 * issued, gates the rotate and zoom buttons in onClick.
 */
package com.fenlerel.sxrrt.image;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fenlerel.sxrrt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @ClassName:ImageViewActivity
 * @Description:显示大图片页面
 */
public class ImageViewActivity extends Activity implements OnClickListener {

	/***ImageLoader***/
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/***LinearLayout***/
	private LinearLayout linearLayoutReturn;

	/***ImageView***/
	private ImageView rotateLeftImageView;
	private ImageView rotateRightImageView;
	private ImageView zoomInImageView;
	private ImageView zoomOutImageView;

	/***MultiTouchImageView***/
	private MultiTouchImageView multiTouchImageView;

	/**
	 * Stays false until initImageData has requested the image; while false, the rotate and zoom
	 * buttons do nothing.
	 */
	private boolean isLoaded = false;

	/***Animation***/
	private Animation animation;

	/***ProgressBar***/
	private ProgressBar progressBar;

	private String imageUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_imageviewer);
		init();
	}

	/**
	 * Order matters: addListener and initImageData use the views and options that initModule fills
	 * in, so running them first would hit null fields.
	 */
	private void init() {
		initModule();
		addListener();
		initImageData();
	}

	private void initModule() {
		imageLoader = ImageLoader.getInstance();
		// The stub drawable shows while the image loads and also stands in when the URI is empty;
		// loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.weixue_default)
				.showImageForEmptyUri(R.drawable.weixue_default)
				.cacheInMemory().cacheOnDisc().build();
		// Null when the launching intent carries no "imageUrl" extra.
		imageUrl = getIntent().getStringExtra("imageUrl");
		progressBar = (ProgressBar) findViewById(R.id.imageviewer_progressbar);
		multiTouchImageView = (MultiTouchImageView) findViewById(R.id.imageviewer_multitouchimageview);
		linearLayoutReturn = (LinearLayout) findViewById(R.id.imageviewer_linearlayout_return);
		rotateLeftImageView = (ImageView) findViewById(R.id.imageviewer_imageview_rotateleft);
		rotateRightImageView = (ImageView) findViewById(R.id.imageviewer_imageview_rotateright);
		zoomInImageView = (ImageView) findViewById(R.id.imageviewer_imageview_zoomin);
		zoomOutImageView = (ImageView) findViewById(R.id.imageviewer_imageview_zoomout);
		animation = AnimationUtils.loadAnimation(this,
				R.anim.imageviewer_zoom_in);
		progressBar.setVisibility(View.VISIBLE);
	}

	private void addListener() {
		linearLayoutReturn.setOnClickListener(this);
		rotateLeftImageView.setOnClickListener(this);
		rotateRightImageView.setOnClickListener(this);
		zoomInImageView.setOnClickListener(this);
		zoomOutImageView.setOnClickListener(this);
		multiTouchImageView.setOnClickListener(this);
	}

	private void initImageData() {
		imageLoader.displayImage(imageUrl,
				multiTouchImageView, options);
		progressBar.setVisibility(View.GONE);
		multiTouchImageView.setVisibility(View.VISIBLE);
		multiTouchImageView.startAnimation(animation);
		isLoaded = true;
	}

	/**
	 * Dispatches by view id; a tap on the image itself is registered but falls to the default
	 * branch and does nothing. Rotation steps are ninety degrees, negative for left.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageviewer_linearlayout_return:
			this.finish();
			break;
		case R.id.imageviewer_imageview_rotateleft:
			if (multiTouchImageView != null && isLoaded) {
				multiTouchImageView.rotate(-90);
			}
			break;
		case R.id.imageviewer_imageview_rotateright:
			if (multiTouchImageView != null && isLoaded) {
				multiTouchImageView.rotate(90);
			}
			break;
		case R.id.imageviewer_imageview_zoomin:
			if (multiTouchImageView != null && isLoaded) {
				multiTouchImageView.zoomIn();
			}
			break;
		case R.id.imageviewer_imageview_zoomout:
			if (multiTouchImageView != null && isLoaded) {
				multiTouchImageView.zoomOut();
			}
			break;
		default:
			break;
		}
	}
}
