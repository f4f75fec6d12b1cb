/*
 * Runs keyword-search network calls on background threads and reports each result to the caller's
 * Handler as a message. A lazily created singleton owns one service object, a static page counter
 * and the hot-video list that HotWordSearchAdapter reads by reference. Each fetch method starts
 * its own thread, so calls can overlap. The video search either replaces the list (first page) or
 * passes it to AppTools.appendOn (later pages). Failures become message 3, which the internal
 * myHandler turns into a network-error toast.
 */
package com.fenlerel.sxrrt.ui.tinystudy.business;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.db.model.HotKeyMemory;
import com.fenlerel.sxrrt.domain.HotWordsModel;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.service.keywords.HotWordsService;
import com.fenlerel.sxrrt.service.keywords.HotWordsServiceImpl;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.AppTools;

import java.util.ArrayList;
import java.util.List;

public class HotKeyWordsManager {

    private Handler handler;
    private static HotKeyWordsManager instance;
    private static HotWordsService service;
    /**
     * Last page loaded by initHotVideoByKeyword. It is static, so every caller shares it, and only
     * a first-page search resets it.
     */
    private static int pageNum=1;
    private static List<VideoInfo> getHotVideoInfo;

    /**
     * The service and the list are created together with the instance, under the class lock, so
     * code reaching them through instance() finds them set. myHandler is built by the constructor
     * with the no-argument Handler, which binds to the calling thread's Looper, so the first call
     * must come from a thread that has one.
     */
    public static synchronized HotKeyWordsManager instance(){
        if (instance == null){
            instance = new HotKeyWordsManager();
            service = new HotWordsServiceImpl();
            getHotVideoInfo = new ArrayList<VideoInfo>();
        }
        return instance;
    }

    public  void init(Handler handler){
        this.handler = handler;
    }

    public  List<VideoInfo> getGetHotVideoInfo() {
        return getHotVideoInfo;
    }

    public  void setGetHotVideoInfo(List<VideoInfo> getHotVideoInfo) {
        this.getHotVideoInfo = getHotVideoInfo;
    }

    /**
     * Posts message 58 carrying the HotWordsModel to the given handler, or message 3 if the
     * service call throws.
     */
    public void getHotWordKeys(final Handler handler, final String hot_word){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HotWordsModel hotwords = service.getHotWord(hot_word);
                    handler.sendMessage(handler.obtainMessage(58, hotwords));
                }catch (Exception e){
                    handler.sendMessage(handler.obtainMessage(3));
                }
            }
        }).start();
    }

    /**
     * Posts message 207 with the HotKeyMemory to the given handler. A failure is sent to myHandler
     * instead, which shows the toast itself.
     */
    public void getHotMemory(final Handler handler, final String hot_word){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HotKeyMemory hotwords = service.getHotKeyMemory(hot_word);
                    handler.sendMessage(handler.obtainMessage(207, hotwords));
                }catch (Exception e){
                    myHandler.sendMessage(myHandler.obtainMessage(3));
                }

            }
        }).start();
    }

    /**
     * Example: after a first load pageNum is 1, so a next-page request asks for page "2" with size
     * "10" and then sets pageNum to 2.
     */
    public void initHotVideoByKeyword(final Handler handler, final String keyword, final boolean isNextPage){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    int target;
                    ResponseModel<List<VideoInfo>> model;
                    if (isNextPage){
                        target = 1002;
                        model = service.getVideoByKeyword(keyword, String.valueOf(pageNum + 1), String.valueOf(10));
                        // Advances as soon as the call returns, whether or not the page held any
                        // items.
                        pageNum++;
                        if (model.getData().size() > 0){
                            AppTools.appendOn(handler, getHotVideoInfo, model.getData());
                        }
                    }else {
                        pageNum = 1;
                        target = 1001;
                        model = service.getVideoByKeyword(keyword, String.valueOf(pageNum), String.valueOf(10));
                        if (model.getData().size() > 0){
                            // A first-page search replaces the list object rather than clearing
                            // it. Adapters holding the old reference must re-read it through
                            // getGetHotVideoInfo, as HotWordSearchAdapter.upData does, to see the
                            // new data.
                            getHotVideoInfo = model.getData();
                        }else {
                            getHotVideoInfo = new ArrayList<VideoInfo>();
                        }
                    }
                    // Message 1001 marks a fresh first page and 1002 an appended page. The whole
                    // model is sent so the receiver can inspect it.
                    handler.sendMessage(handler.obtainMessage(target,model));
                }catch (Exception e){
                    handler.sendMessage(handler.obtainMessage(3));
                }
            }
        }).start();
    }

    /**
     * Shows a short network-error toast for message 3 and ignores every other code.
     */
    private Handler myHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 3:
                    Toast.makeText(AppConfig.getContext(), R.string.network_connection_exception_content, Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
