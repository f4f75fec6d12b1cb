/*
 * Shows a list of recommended videos below a header carousel that turns its pages by itself. The
 * root view is inflated once and cached, and the first inflation asks RecommedVideoManager for
 * data, passing in the fragment's handler. The handler's replies switch the loading, no-data and
 * error panels. On message 205 it rebuilds the carousel through a chain: initPagerChild, then
 * initPoint, then initRecommeadData, then drawPoint. An executor started in onStart and shut down
 * in onStop posts a tick every five seconds, and each tick moves currentItem forward, wrapping at
 * the dot count.
 */
package com.fenlerel.sxrrt.ui.tinystudy;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.ui.tinystudy.business.ImageViewPagerAdapter;
import com.fenlerel.sxrrt.ui.tinystudy.business.RecommedVideoManager;
import com.fenlerel.sxrrt.ui.tinystudy.business.VideoListAdapter;
import com.fenlerel.sxrrt.ui.view.SuperListView;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import roboguice.fragment.RoboFragment;

/**
 * The fragment is its own click, page-change, refresh and scroll-position listener, and
 * addListener registers it for all four.
 */
public class VideoListFragment extends RoboFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
        SuperListView.OnRefreshListener, SuperListView.OnScrollPositionListener {

    public SuperListView superListView;

    private LinearLayout hiNetworkError;
    private LinearLayout noData;
    private RelativeLayout loading;
    private DisplayImageOptions options;
    private VideoListAdapter adapter;

    /**
     * The cached root view lets later onCreateView calls reuse the built widgets and their loaded
     * data instead of inflating and fetching again.
     */
    private View view = null;
    private View headView = null;
    private ImageViewPagerAdapter pageAdapter;
    private ArrayList<View> arrayList;
    private MyViewPager viewPager;

    private LinearLayout ll_point;//页签

    private FrameLayout frameLayout;
    /**
     * This width is read from a dimension resource, not measured, and every carousel bitmap is
     * scaled to it in getBitmap.
     */
    private int window_width;// 屏幕的宽度
    private ScheduledExecutorService scheduledExecutorService;
    private TextView tvTitle,uploadPerson;
    /**
     * Each finished image load sets this, so it holds the scaled height of whichever image
     * completed last.
     */
    private int frameheight;//每张图片的高度
    /**
     * Index of the carousel page on show; drawPoint, onPageSelected and the auto-scroll case of
     * the handler all read and write it, all on the handler's thread.
     */
    private int currentItem = 0;



    private static VideoListFragment instance;
    /**
     * The shared instance is created lazily under the class lock; onDestroy clears it only while
     * it still points to this fragment, so a newer instance is never dropped.
     */
    public static synchronized VideoListFragment instance(){
        if(instance == null){
            instance = new VideoListFragment();
        }
        return instance;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating, finding views, starting the data request and wiring listeners happen only on
        // the first call.
        if (view == null) {
            view = inflater.inflate(R.layout.video_list_layout, container, false);
            init(view);
        }
        // A cached view can still be attached to the container it was last shown in. A view that
        // has a parent cannot be added again, so it is removed from that parent first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void init(View view) {
        initModule(view);
        initData();
        addListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        //每隔5秒滚动一次
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes after 1 second, then one every 5 seconds. Ticks run on the executor
        // thread, so ScrollTask only posts a message and the handler moves the index and the page.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(),1, 5, TimeUnit.SECONDS);
    }

    @Override
    public void onStop() {
        // This stops further ticks while the fragment is stopped; a tick message already posted to
        // the handler can still move the page once.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (VideoListFragment.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void initModule(View view) {
        // The default image is shown while loading and for an empty URI; RGB_565 uses two bytes
        // per pixel instead of four and drops alpha.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.weixue_default)
                .showImageForEmptyUri(R.drawable.weixue_default)
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        superListView =  (SuperListView) view.findViewById(R.id.pulldown_refreshview);
        hiNetworkError = (LinearLayout) view.findViewById(R.id.loading_error);
        noData = (LinearLayout) view.findViewById(R.id.no_data);
        loading = (RelativeLayout) view.findViewById(R.id.loading);
        // Inflated with no parent because it becomes a list header, and the list supplies its
        // layout params when adding it.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.recommed_header_view, null);
        viewPager = (MyViewPager) headView.findViewById(R.id.view_pager);

        // The pager adapter is given this same list; initPagerChild clears and refills it, and
        // initRecommeadData passes it to update afterwards.
        arrayList = new ArrayList<View>();
        pageAdapter = new ImageViewPagerAdapter(arrayList,getActivity());
        viewPager.setAdapter(pageAdapter);
        window_width = (int) getResources().getDimension(R.dimen.window_width);
        frameLayout = (FrameLayout) headView.findViewById(R.id.fl_main);
        tvTitle = (TextView) headView.findViewById(R.id.descript);
        uploadPerson = (TextView) headView.findViewById(R.id.upload_person);
        ll_point = (LinearLayout) headView.findViewById(R.id.ll_point);

        adapter = new VideoListAdapter(getActivity());
        superListView.addHeaderView(headView);
        superListView.setAdapter(adapter);


    }
    private void initData(){
        // The spinner stays visible until one of the handler's reply cases hides it.
        loading.setVisibility(View.VISIBLE);
        RecommedVideoManager.instance().getRecommendVideo(handler);
    }

    private void initPagerChild() {
        arrayList.clear();//初始对viewpager的所子view及按钮的操作

        // With a null or empty list the pages are cleared but the adapter is not updated, and the
        // dots and header text keep their old content.
        if(RecommedVideoManager.instance().getRecommedList()==null ||RecommedVideoManager.instance().getRecommedList().size()==0) return;
        //每个图片都要显示出来，所以要通过循环
        for(int i =0;i<RecommedVideoManager.instance().getRecommedList().size();i++){
            //imageview
            final ImageView imageView = new ImageView(getActivity());
            // FIT_XY stretches the bitmap to the frame height set in initRecommeadData, so the
            // image's aspect ratio is not kept on screen.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);


            /** 使用imageloader加载图片的方式*/
            ImageLoader.getInstance().loadImage(RecommedVideoManager.instance().getRecommedList().get(i).getImage_url(),options,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Loading is asynchronous: the empty ImageView is added to the pages
                            // at once and gets its bitmap here later; a failed load leaves it
                            // blank.
                            if(loadedImage!=null){
                                Bitmap bitmap = loadedImage;
                                // Example: a 1280-pixel-wide image with window_width 640 gives a
                                // scale of 0.5, producing a bitmap of half the width and half the
                                // height.
                                Bitmap newbp = getBitmap(bitmap, window_width);
                                frameheight = newbp.getHeight();
                                Log.e("jj","frameheight="+frameheight);
                                imageView.setImageBitmap(newbp);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    }
            );
            //添加到view里面
            arrayList.add(imageView);
        }
         //初始化滑动页签
        initPoint();

    }

    //初始化滑动页签
    private void initPoint() {
        // Old dots are removed first so a reload does not add a second set.
        ll_point.removeAllViews();
        //循环推荐集合中进行添加ImageView
        for(int i = 0;i< RecommedVideoManager.instance().getRecommedList().size();i++){
            //imageview
            ImageView imageView = new ImageView(getActivity());
            // 线性布局参数(宽。高)
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT));
            // Each dot gets page_indicator_focused as its background; drawPoint later sets the
            // image that marks the current one.
            imageView.setBackgroundResource(R.drawable.page_indicator_focused);
            // These margins are raw pixels, not dp, so dot spacing differs with screen density.
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            ll_point.addView(imageView,layoutParams);//集合中循环添加,滑动按钮个数由图片个数决定
        }
        // This is the last step reached from initPagerChild, so it runs only when the recommended
        // list is not empty.
        initRecommeadData();
    }

    private void initRecommeadData() {
        //初始化frameLayout大小
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        if(layoutParams != null){
            //根据屏幕高度设定轮播图区域的高度
            if(800 == AppTools.getScreenHight(getActivity()).heightPixels){
                layoutParams.height = 200;
            }else if (854 == AppTools.getScreenHight(getActivity()).heightPixels){
                layoutParams.height = 250;
            }else if (960 == AppTools.getScreenHight(getActivity()).heightPixels){
                layoutParams.height = 300;
            }else if (1280 == AppTools.getScreenHight(getActivity()).heightPixels){
                layoutParams.height = 400;
            }else{
                layoutParams.height = 600;
            }

            frameLayout.setLayoutParams(layoutParams);
        }

        // The refilled list is pushed to the adapter only after the frame has been resized.
        pageAdapter.update(arrayList);//对viewpager数据进行刷新更新
        drawPoint(0);//初始化第一个滑动点为选中状态

    }

    //绘制焦点
    private void drawPoint(int i) {
        // The index must be valid for both the recommended list and the dot children; the dots are
        // built one per list item, and the tick wraps at the dot count.
        currentItem = i;
        tvTitle.setText(RecommedVideoManager.instance().getRecommedList().get(currentItem).getTitle());
        uploadPerson.setText("上传人:"+RecommedVideoManager.instance().getRecommedList().get(currentItem).getUploader()+"\t\t上传时间:"+ RecommedVideoManager.instance().getRecommedList().get(currentItem).getUpload_time());
        // Every dot is reset before only the current one is marked, so exactly one dot shows
        // page_indicator.
        for(int j =0;j<ll_point.getChildCount();j++){
            ((ImageView)ll_point.getChildAt(j)).setImageResource(R.drawable.page_indicator_focused);
        }
        ((ImageView)ll_point.getChildAt(currentItem)).setImageResource(R.drawable.page_indicator);//当前位置的滑动点跟着ViewPager进行切换

        // Called from onPageSelected this sets the page already on show, which ViewPager treats as
        // no change, so it does not call onPageSelected again.
        viewPager.setCurrentItem(currentItem);

    }




    /**
     * 给viewpager及列表添加监听方法
     */
    private void addListener() {
        viewPager.setOnPageChangeListener(this);//监听到改变，就进行滑动点的设定
        hiNetworkError.setOnClickListener(this);
        superListView.setOnRefreshListener(this);
        superListView.setOnScrollPositionListener(this);
    }
    //图片进行缩放获取所需宽度的图片
    private Bitmap getBitmap(Bitmap source, int w) {
        // Both axes are scaled by w / width, so the height follows the aspect ratio; a source
        // narrower than w is enlarged, and filtering smooths the result.
        int width = source.getWidth();
        int height = source.getHeight();
        Matrix m = new Matrix();
        float sx = (float) w / width;// 计算缩放比例
        m.postScale(sx, sx);
        Bitmap newbp = Bitmap.createBitmap(source, 0, 0, width, height, m, true);// 生成新的bitmap
        return newbp;
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {//当滑动时
    }

    @Override
    public void onPageSelected(int position) {
    	//小圆点管理
    	drawPoint(position);
    }

    //内部类 滑动任务
    private class ScrollTask implements Runnable{
        @Override
        public void run() {
            // Only the message post happens on the executor thread; the page change itself is left
            // to the handler.
            synchronized (viewPager){
                handler.sendMessage(handler.obtainMessage(110));
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Tapping the error panel retries: it hides the panel, shows the spinner and sends the
        // same request with the same handler.
        switch (view.getId()){
            case R.id.loading_error:
                hiNetworkError.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                RecommedVideoManager.instance().getRecommendVideo(handler);
                break;
        }

    }



    /**
     * A Handler made with no arguments binds to the looper of the thread that constructs the
     * fragment, so its cases run there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 59 shows the no-data panel and ends any pull-to-refresh in progress.
                case 59:
                    noData.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    hiNetworkError.setVisibility(View.GONE);
                    superListView.refreshComplete();
                    break;
                // Message 3 shows the error panel, whose click listener sends the request again.
                case 3:
                    noData.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    hiNetworkError.setVisibility(View.VISIBLE);
                    superListView.refreshComplete();
                    break;
                case 110://轮播图自动滚动
                    // Example: with 4 dots and currentItem 3 the tick gives (3+1)%4 = 0, wrapping
                    // to the first page; with no dots the index stays as it is.
                    if(ll_point.getChildCount()>0){
                        currentItem = (currentItem +1)%ll_point.getChildCount();
                    }
                    // A real page change fires onPageSelected, which updates the dots and header
                    // text through drawPoint.
                    viewPager.setCurrentItem(currentItem);
                    break;
                // Message 205 shows the list, rebuilds the carousel from the manager's list,
                // refreshes the video adapter and closes both the load-more and refresh states.
                case 205:
                    superListView.setVisibility(View.VISIBLE);
                    hiNetworkError.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    initPagerChild();
                    adapter.updata();
                    superListView.showMoreComplete(false);
                    superListView.refreshComplete();
                    break;
            }
        }
    };




    @Override
    public void onRefresh() {
        RecommedVideoManager.instance().getRecommendVideo(handler);
    }

    @Override
    public void onShowNextPage() {

    }

    @Override
    public void showBackTopButton() {

    }

    @Override
    public void hideBackTopButton() {

    }

    @Override
    public void backTopButtonFocuse() {

    }

    @Override
    public void backTopButtonBlur() {

    }
}
