/*
 * Builds pages of BaseEducation items and adds them to one shared list for a screen that talks to
 * it through a Handler. init must be called before any load, since every status and result message
 * goes to that handler. A load first posts a waiting message, then builds ten fixed items on a new
 * thread and passes them to myHandler. myHandler appends them to the static list, raises pageNum
 * and forwards a result message; an exception on the thread becomes a toast instead.
 */
package com.fenlerel.sxrrt.ui.tinystudy.business;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.BaseEducation;
import com.fenlerel.sxrrt.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础教育
 */
public class BaseEducationManager {

    private static BaseEducationManager instance;
    private Handler handler;

    /**
     * Static, and created together with the first instance, so every caller shares one list that
     * only grows.
     */
    private static List<BaseEducation> baseList ;
    /**
     * Starts at 1 and rises by one for each list that is appended.
     */
    private static int pageNum =1;

    public static synchronized BaseEducationManager instance(){
        if(instance == null){
            instance = new BaseEducationManager();
            baseList = new ArrayList<BaseEducation>();
        }
        return instance;
    }

    public void init(Handler handler){
        this.handler = handler;
    }

    /** 获取集合*/
    public List<BaseEducation> getBaseList(){
        return baseList;
    }

    /**添加集合*/
    public void setBaseList(List<BaseEducation> list){
        // A null list is ignored, with no message, no append and no page increment. A list of
        // fewer than 10, e.g. 6 items, first posts message 7; full pages from initData hold 10.
        if(list!=null){
            if(list.size()<10){
                handler.sendMessage(handler.obtainMessage(7));
            }

            baseList.addAll(list);
            pageNum ++;
        }

    }


    /**
     * Always returns ten items; msg "more" selects the load-more set and any other value selects
     * the first-page set, which differ in name and score.
     */
    public List<BaseEducation> initData(String msg){
        List<BaseEducation> list = new ArrayList<BaseEducation>();

        for (int i=0;i<10;i++){
            BaseEducation be = new BaseEducation();
            if("more".equals(msg)){
                be.setVideoName("幼儿教育");
                be.setVideoTime("2013-08-11");
                be.setVideoScore("7");
                be.setVideoPalyCount("12");
                be.setVideoIntro("这是一部关于幼儿教育的视频..");
            }else {
                be.setVideoName("幼儿教育I");
                be.setVideoTime("2013-08-11");
                be.setVideoScore("8");
                be.setVideoPalyCount("12");
                be.setVideoIntro("这是一部关于幼儿教育的视频..");
            }

            list.add(be);
        }

        return list;

    }


    /**
     * 初始化基础教育的数据
     */
    public void initBaseEducationData(){
        // Message 1111 carries the waiting text and is sent before the worker thread starts.
        handler.sendMessage(handler.obtainMessage(1111,"数据加载中,请稍后..."));
        // The items are built off the calling thread, and the result returns through myHandler, so
        // setBaseList runs on myHandler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BaseEducation> list;
                try {
                    list = BaseEducationManager.this.initData("");
                    // The list travels as msg.obj to case 8.
                    myHandler.sendMessage(myHandler.obtainMessage(8,list));
                } catch (Exception e) {
                    myHandler.sendMessage(myHandler.obtainMessage(3));
                }
            }
        }
        ).start();
    }

    /**
     * 加载更多基础教育的数据
     */
    public void initMoreBaseEducationData(){
        handler.sendMessage(handler.obtainMessage(1111,"数据加载中,请稍后..."));
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BaseEducation> list;
                try {
                    list = BaseEducationManager.this.initData("more");
                    // Case 11 appends just as case 8 does but replies 12, so the screen can tell a
                    // load-more from a first load.
                    myHandler.sendMessage(myHandler.obtainMessage(11,list));
                } catch (Exception e) {
                    myHandler.sendMessage(myHandler.obtainMessage(3));
                }
            }
        }
        ).start();
    }


    /**
     * This Handler binds to the looper of the thread that first calls instance(), so that thread
     * must have one.
     */
    private Handler myHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 1119 goes out for every reply, success or failure, before any result
            // message.
            handler.sendMessage(handler.obtainMessage(1119));
            switch (msg.what){
                case 8:
                    setBaseList((List<BaseEducation>) msg.obj);
                    handler.sendMessage(handler.obtainMessage(9));
                    break;
                case 3:
                    Toast.makeText(AppConfig.getContext(),R.string.network_connection_exception_content,Toast.LENGTH_SHORT).show();
                    break;
                case 11:
                    setBaseList((List<BaseEducation>) msg.obj);
                    handler.sendMessage(handler.obtainMessage(12));
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
