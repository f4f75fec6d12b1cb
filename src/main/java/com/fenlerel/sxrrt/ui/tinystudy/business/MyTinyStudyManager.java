/*
 * Loads the user's followed-video list page by page on background threads and keeps every loaded
 * item in one shared static list. Each result goes to the internal myHandler, which forwards
 * status codes to the Handler given to init and appends the page through setMyiAttentionVideoList,
 * advancing pageNum. init must be called before any load completes, because every forward uses
 * that handler. A first load resets the page counter and the list. A "more" load requests whatever
 * page pageNum points to at that time.
 */
package com.fenlerel.sxrrt.ui.tinystudy.business;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.service.video.VideoService;
import com.fenlerel.sxrrt.service.video.VideoServiceImpl;
import com.fenlerel.sxrrt.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class MyTinyStudyManager {
    private Handler handler;
    private static MyTinyStudyManager instance;
    private static List<VideoInfo> myiAttentionVideoList;
    private static VideoService service;
    /**
     * The next page to request. It starts at 1 and grows by one for each non-null page that is
     * appended.
     */
    private static int pageNum = 1;

    /**
     * As in HotKeyWordsManager, myHandler binds to the Looper of the thread that first calls
     * instance(), so that thread must have one, and results are handled there.
     */
    public static synchronized MyTinyStudyManager instance(){
        if (instance == null){
            instance = new MyTinyStudyManager();
            myiAttentionVideoList = new ArrayList<VideoInfo>();
            service = new VideoServiceImpl();
        }
        return instance;
    }

    public void init(Handler handler){
        this.handler = handler;
    }

    public List<VideoInfo> getMyiAttentionVideoList() {
        return myiAttentionVideoList;
    }

    /**
     * The parameter shadows the static field, so this.myiAttentionVideoList is the shared list,
     * extended in place. An empty page also sends 7 and still advances pageNum.
     */
    public void setMyiAttentionVideoList(List<VideoInfo> myiAttentionVideoList) {
        if (myiAttentionVideoList != null){
            // a page shorter than the page size means there is nothing more to load
            if (myiAttentionVideoList.size() < 10){
                handler.sendMessage(handler.obtainMessage(7));
            }
            this.myiAttentionVideoList.addAll(myiAttentionVideoList);
            pageNum++;
        }
    }

    /**
     * The counter reset and the list clear run on the calling thread before the fetch starts, so
     * the request always asks for page 1 with size 10.
     */
    public void initMyTinyStudyData(final String userId,final String type){
        pageNum = 1;
        myiAttentionVideoList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ResponseModel<List<VideoInfo>> model = service.getMyAttentionVideoList(userId, type, String.valueOf(pageNum), String.valueOf(10));
                    myHandler.sendMessage(myHandler.obtainMessage(14, model));
                }catch (Exception e){
                    myHandler.sendMessage(myHandler.obtainMessage(3));
                }
            }
        }).start();
    }

    /**
     * Example: a first load of 10 items leaves pageNum at 2, so this call asks for page 2. If 4
     * items return, handler receives 18 and then 7, the list holds 14 items and pageNum becomes 3.
     */
    public void initMoreMyTinyStudyData(final String userId,final String type){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ResponseModel<List<VideoInfo>> model = service.getMyAttentionVideoList(userId, type, String.valueOf(pageNum), String.valueOf(10));
                    myHandler.sendMessage(myHandler.obtainMessage(17, model));
                }catch (Exception e){
                    myHandler.sendMessage(myHandler.obtainMessage(3));
                }
            }
        }).start();
    }

    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 14:
                    // Null data sends 153 instead and leaves both the list and pageNum unchanged.
                    if (((ResponseModel)msg.obj).getData() != null){
                        // 15 is queued before the 7 of a short page, so paging ends after it
                        handler.sendMessage(handler.obtainMessage(15));
                        setMyiAttentionVideoList(((ResponseModel<List<VideoInfo>>) (msg.obj)).getData());
                    }else {
                        handler.sendMessage(handler.obtainMessage(153));
                    }
                    break;
                // Follows the same steps as 14 for a paging load, using codes 18 and 152.
                case 17:
                    if (((ResponseModel)msg.obj).getData() != null){
                        // 18 is queued before the 7 of a short page, so paging ends after it
                        handler.sendMessage(handler.obtainMessage(18));
                        setMyiAttentionVideoList(((ResponseModel<List<VideoInfo>>) (msg.obj)).getData());
                    }else {
                        handler.sendMessage(handler.obtainMessage(152));
                    }
                    break;
                // Reached from either fetch thread when the service call throws. Only the toast is
                // shown, and the handler from init receives nothing.
                case 3:
                    Toast.makeText(AppConfig.getContext(), R.string.network_connection_exception_content, Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
