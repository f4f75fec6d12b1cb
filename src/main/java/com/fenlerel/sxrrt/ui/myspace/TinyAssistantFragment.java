/*
 * A chat screen for exchanging messages with one fixed peer id, showing the shared message list
 * held by TinyAssistantManager. The view is inflated once and cached. Becoming visible to the user
 * starts a load. Refresh, load-more, send and delete each pass the single `handler` to
 * TinyAssistantManager, and `handleMessage` routes replies by `msg.what` to the finish methods,
 * which switch the loading, no-data and network-error overlays. A long press stores the item's id,
 * sender and receiver in fields that the delete request and its reply both read, so only one
 * pending delete is tracked at a time. An emoticon grid inserts face keys into the input box.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.ChatMsgEntityBean;
import com.fenlerel.sxrrt.domain.ChatMsgModel;
import com.fenlerel.sxrrt.domain.CountModel;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.business.DeletePopupWindow;
import com.fenlerel.sxrrt.ui.myspace.business.EmoticonsAdapter;
import com.fenlerel.sxrrt.ui.myspace.business.TinyAssistantAdapter;
import com.fenlerel.sxrrt.ui.myspace.business.TinyAssistantManager;
import com.fenlerel.sxrrt.ui.view.SuperListView;
import com.fenlerel.sxrrt.utils.AppTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Listens for the list's pull-to-refresh and load-more, for clicks on its own widgets, and for
 * touches on the list.
 */
public class TinyAssistantFragment extends Fragment implements
        SuperListView.OnRefreshListener, View.OnClickListener, View.OnTouchListener {
    private LinearLayout main;
    public SuperListView superListView;
    private EditText mMessageContent;
    private Button mSend;
    private RelativeLayout hiViewInclude;

    private TinyAssistantAdapter mAdapter;
    private EmoticonsAdapter adapter;

    private GridView mEmoticons; //表情
    private ImageButton mEmoticon;


    private View view;
    private RelativeLayout noData;
    private RelativeLayout loading;
    private LinearLayout networkError;
    private TextView noDataMessage;


    /** 用户id */
    private String userId = "";
    /** 发送消息是自己的name */
    private String userName = "";

    //删除时候需要的弹框长按事件数据
    private String message_id = "";
    /**
     * Captured at long press and read when the delete reply arrives, so the entry removed is
     * the one whose id was sent in the delete request.
     */
    private String cur_sender = "";
    /**
     * Set together with `cur_sender` and `message_id` in the long-press handler.
     */
    private String cur_receiver = "";
    /** 长按item事件处理 */
    private DeletePopupWindow menuWindow;
    /** 长按点击删除按钮事件 */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // The popup is dismissed for every button. Only the delete button sends a request, using
        // the id, sender and receiver stored at long press; its reply comes back with what 1005.
        public void onClick(View v) {
            menuWindow.dismiss();

            switch (v.getId()) {
                case R.id.btn_delete://删除
                    TinyAssistantManager
                            .instance()
                            .deleteMessage(handler, cur_sender, cur_receiver, message_id, userId);
                    break;
                default:
                    break;
            }
        }
    };


    private EducationApplication mApplication;
    private List<String> keys;//表情

    public static TinyAssistantFragment instance;

    /**
     * Lazily creates one shared instance. The method is synchronized so two first calls at once
     * cannot create two instances.
     */
    public static synchronized TinyAssistantFragment instance(){
        if(instance ==null){
            instance = new TinyAssistantFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only when it points at this object, so destroying some other
        // instance leaves a live cached one in place.
        if (instance == this) {
            instance = null;
        }
    }

    /** 长按删除时候传过来的position */
    private int deleteItemLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across calls, so `init` runs only once and the widgets,
        // adapters and listeners survive when the view is recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.hl_tiny_assistant, container, false);
            init();
        }
        // The cached view may still be attached from an earlier call, and a view can have only one
        // parent, so it is detached before being returned; only this view is removed from that
        // parent.
        ViewGroup p = (ViewGroup)view.getParent();
        if (p != null) {
            p.removeView(view);
        }
        return view;
    }

    private void init() {

        // Must run first, because `initData` and `addListener` use the fields it assigns.
        initModule();
        initData();
        addListener();
    }

    /**
     * 初始化控件
     */
    private void initModule() {
        main = (LinearLayout) view.findViewById(R.id.main);
        superListView = (SuperListView) view.findViewById(R.id.pulldown_refreshview);
        mSend = (Button) view.findViewById(R.id.hi_btn_send);
        hiViewInclude = (RelativeLayout) view.findViewById(R.id.hi_view_include);
        mMessageContent = (EditText) view.findViewById(R.id.hi_et_sendmessage);
        mEmoticons = (GridView) view.findViewById(R.id.newsfeedpublish_emoticons);
        mEmoticon = (ImageButton) view.findViewById(R.id.newsfeedpublish_emoticon);
        noData = (RelativeLayout) view.findViewById(R.id.no_data);
        noDataMessage = (TextView) view.findViewById(R.id.no_data_message);
        loading = (RelativeLayout) view.findViewById(R.id.loading);
        networkError = (LinearLayout) view.findViewById(R.id.network_error);
        noDataMessage.setText("当前没有任何数据...");
        // Needs the fragment to be attached, since `getActivity()` supplies the application.
        mApplication=(EducationApplication) getActivity().getApplication();
        hiViewInclude.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // `keys` copies the face map's key order. The grid click pairs `keys.get(position)` with
        // `values().toArray()[position]`, which works only while the map is not changed between
        // the two iterations.
        Set<String> keySet= mApplication.getFaceMap().keySet();
        keys=new ArrayList<String>();
        keys.addAll(keySet);
        adapter=new EmoticonsAdapter(getActivity(),mApplication);
        mEmoticons.setAdapter(adapter);
        mAdapter = new TinyAssistantAdapter(getActivity(), mApplication);
        superListView.setAdapter(mAdapter);
        // Opening this screen resets the unread count for the assistant to zero.
        CountModel.not_read_assistant_number=0;
    }

    /**
     * 添加事件
     */
    private void addListener() {
        networkError.setOnClickListener(this);
        superListView.setOnRefreshListener(this);
        superListView.setOnTouchListener(this);

        main.setOnClickListener(this);
        mEmoticon.setOnClickListener(this);
        mMessageContent.setOnClickListener(this);
        mSend.setOnClickListener(this);

        superListView.setOnScrollPositionListener(new SuperListView.OnScrollPositionListener() {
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
        });

        /**长按删除数据*/
        superListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                AdapterView.AdapterContextMenuInfo myMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
                // List positions are shifted down by one before indexing the manager's list, so a
                // press at position 3 reads entry 2.
                deleteItemLocation = myMenuInfo.position - 1;
                message_id = TinyAssistantManager.instance().getGetChatInfoList().get(myMenuInfo.position - 1).getId();
                cur_sender = TinyAssistantManager.instance().getGetChatInfoList().get(myMenuInfo.position - 1).getSender();
                cur_receiver = TinyAssistantManager.instance().getGetChatInfoList().get(myMenuInfo.position - 1).getReceiver();
                // 实例化DeletePopupWindow
                menuWindow = new DeletePopupWindow(getActivity(), itemsOnClick);
                // 显示窗口
                menuWindow.showAtLocation((View) getActivity().findViewById(R.id.main),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
            }
        });

        mEmoticons.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //将表情map的value转为bitmap对象
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) mApplication.getFaceMap().values().toArray()[position]);
                if(bitmap!=null){
                    int rawHeigh=bitmap.getHeight();
                    int rawWidth=bitmap.getWidth();
                    // Every emoticon is scaled to 40x40 px. For example, an 80x60 source gives
                    // widthScale 0.5 and heightScale 0.667, and both produce 40.
                    int newHeight = 40;
                    int newWidth = 40;
                    // 计算缩放因子
                    float heightScale = ((float) newHeight)/rawHeigh;
                    float widthScale = ((float) newWidth)/rawWidth;
                    // 新建立矩阵
                    Matrix matrix = new Matrix();
                    matrix.postScale(widthScale, heightScale);
                    // 对图片进行合理的缩放
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);
                    ImageSpan imageSpan=new ImageSpan(getActivity(), bitmap);
                    String emojiStr=keys.get(position);
                    SpannableString spannableString=new SpannableString(emojiStr);
                    // The span runs from the first '[' through the first ']'. The key text such as
                    // "[x]" stays in the Editable, so the text that is sent holds the key, while
                    // the field draws the image.
                    spannableString.setSpan(imageSpan, emojiStr.indexOf('['),emojiStr.indexOf(']')+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The image is appended at the end of the text, not at the cursor.
                    mMessageContent.append(spannableString);
                }else{
                    // When the drawable does not decode, the raw key is inserted at the cursor.
                    // For example, "ab" with the cursor at 1 and key "[x]" gives "a[x]b" with the
                    // selection at 4. `setText` with a plain String drops any earlier image spans.
                    String ori=mMessageContent.getText().toString();
                    int index=mMessageContent.getSelectionStart();
                    StringBuilder stringBuilder=new StringBuilder(ori);
                    stringBuilder.insert(index, keys.get(position));
                    mMessageContent.setText(stringBuilder.toString());
                    mMessageContent.setSelection(index+keys.get(position).length());
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads the first page every time the page becomes visible, not only the first time.
        if (isVisibleToUser) {
            loadInitData();
        }
    }

    /**
     * 发送消息
     */
    private void send() {
        String contString = mMessageContent.getText().toString();

        // Empty input does nothing. This is what makes the no-data branch in `onClick` send
        // nothing.
        if (contString.length() > 0) {
            if (AppUserInfo.instance().getUserData() != null) {
                userName = AppUserInfo.instance().getUserData().getNickname();
            }

            ChatMsgEntityBean entity = new ChatMsgEntityBean();
            // The timestamp is local device time in the format the list entries use.
            String sendTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            entity.setSend_time(sendTime);
            entity.setSender_name(userName);
            entity.setSender(userId);
            entity.setComMeg(false);
            if (AppUserInfo.instance().getUserData() != null) {
                entity.setSender_photo_url(AppUserInfo.instance().getUserData()
                        .getPhoto_url());
            }
            entity.setContent(contString);

            // The entry is added to the shared list before the server replies, so it shows at
            // once. `comMeg` false marks it as the user's own message.
            TinyAssistantManager.instance().addbeen(entity);
            mAdapter.notifyDataSetChanged();

            // Clearing the input here is harmless, because the request uses `contString`, which
            // was read earlier.
            mMessageContent.setText("");
            // Scrolls to the new last row.
            superListView.setSelection(mAdapter.getCount() - 1);
            TinyAssistantManager.instance().sendMessage(handler, userId, "888888", contString);
        }

    }

    /**
     * 载入初始数据
     */
    private void loadInitData() {
        loading.setVisibility(View.VISIBLE);
        networkError.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        // `userId` is refreshed only when user data exists. Otherwise the previous value, or the
        // initial empty string, is used for this and later requests.
        if (AppUserInfo.instance().getUserData() != null) {
            userId = AppUserInfo.instance().getUserData().getId();
        }
        // The first page and the next page use the same call and differ only in the final flag,
        // which `onShowNextPage` sets to true.
        TinyAssistantManager.instance().loadInitChatList(this.handler, userId, "888888",
                false);
    }

    /** 下拉刷新 */
    public void onRefresh() {
        TinyAssistantManager.instance().loadInitChatList(
                this.handler, userId, "888888", false);
    }

    /** 上拉加载 */
    public void onShowNextPage() {
        // Resets the footer state before requesting. `finishLoadMoreData` sets it again from the
        // reply.
        superListView.showMoreComplete(false);
        TinyAssistantManager.instance().loadInitChatList(
                this.handler, userId, "888888", true);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * replies run there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply first hides all overlays and shows the list, so each finish method only
            // turns on the one it needs. Unknown codes still reset the overlays.
            loading.setVisibility(View.GONE);
            superListView.setVisibility(View.VISIBLE);
            networkError.setVisibility(View.GONE);
            noData.setVisibility(View.GONE);
            super.handleMessage(msg);
            switch (msg.what) {
                case 3: // 程序出错
                    handleException(msg);
                    break;
                case 1001: // 加载数据完成
                    finishLoadData(msg);
                    break;
                case 1002: // 加载更多数据完成
                    finishLoadMoreData(msg);
                    break;
                case 184: // 发送数据完成
                    finishSendMessage(msg);
                    break;
                case 1005:
                    finishDeleteItem(msg);
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 加载初始数据的回调
     */
    private void finishLoadData(Message msg) {

        ChatMsgModel chatMsgModel = (ChatMsgModel) msg.obj;

        // Code "0" after trimming means success, "1" means no data, and anything else shows the
        // network-error overlay.
        if ("0".equals(chatMsgModel.getCode().trim())) { // 成功加载
            if (chatMsgModel.getData() == null
                    || chatMsgModel.getData().size() == 0) { // 无数据
                noData.setVisibility(View.VISIBLE);
            } else { // 有数据

                // Ten or more entries count as a full page and keep load-more enabled. For
                // example, 10 enables it and 9 disables it.
                if (chatMsgModel.getData().size() >= 10) {
                    superListView.setVisibility(View.VISIBLE);
                    superListView.showMoreComplete(true);
                    mAdapter.update();
                    superListView.setSelection(mAdapter
                            .getCount() - 1);
                } else {
                    superListView.setVisibility(View.VISIBLE);
                    superListView.showMoreComplete(false);
                    mAdapter.update();
                    superListView.setSelection(mAdapter
                            .getCount() - 1);
                }

            }
        } else if ("1".equals(chatMsgModel.getCode().trim())) { // 无数据

            superListView.showMoreComplete(false);
            noData.setVisibility(View.VISIBLE);


        } else {// 错误
            networkError.setVisibility(View.VISIBLE);

            superListView.showMoreComplete(false);
        }
        // Runs for every outcome, so pull-to-refresh always ends.
        superListView.refreshComplete();

    }


    private void finishLoadMoreData(Message msg) {

        ChatMsgModel chatMsgModel = (ChatMsgModel) msg.obj;

        superListView.setVisibility(View.VISIBLE);

        // Uses the same code rules and the ten-entry threshold as the first load. Problems appear
        // as toasts instead of overlays, and no refreshComplete is needed.
        if ("0".equals(chatMsgModel.getCode().trim())) { // 成功加载
            if (chatMsgModel.getData() == null
                    || chatMsgModel.getData().size() == 0) { // 无数据
                Toast.makeText(getActivity(),
                        "没有聊天信息...", Toast.LENGTH_SHORT).show();
                superListView.showMoreComplete(false);
            } else {
                if (chatMsgModel.getData().size() >= 10) {
                    superListView.showMoreComplete(true);
                    mAdapter.update();
                    superListView.setSelection(mAdapter
                            .getCount() - 1);
                } else {
                    superListView.showMoreComplete(false);
                    mAdapter.update();
                    superListView.setSelection(mAdapter
                            .getCount() - 1);

                }

            }

        } else if ("1".equals(chatMsgModel.getCode().trim())) {
            Toast.makeText(getActivity(),
                    "已经没有更多数据了...", Toast.LENGTH_SHORT).show();
            superListView.showMoreComplete(false);

        } else {// 错误
            // The error toast shows the server's own message text.
            Toast.makeText(getActivity(),
                    chatMsgModel.getMessage(), Toast.LENGTH_SHORT).show();
            superListView.showMoreComplete(false);
        }

    }

    /**
     * 删除item的回调
     */
    private void finishDeleteItem(Message msg) {

        // The reply object is cast without a check to a String-typed ResponseModel. A null reply
        // counts as a failure.
        ResponseModel<String> baseModel = (ResponseModel<String>) msg.obj;

        if (baseModel != null) {
            if (baseModel.getCode() == 0) { // 成功

                Toast.makeText(getActivity(), "删除成功！",
                        Toast.LENGTH_SHORT).show();
                // Removes only the first entry whose id equals the one stored at long press. If
                // none matches, the list is left unchanged.
                for (int i = 0; i < TinyAssistantManager.instance().getGetChatInfoList().size(); i++) {
                    if (message_id != null && message_id.equals(TinyAssistantManager.instance().getGetChatInfoList().get(i).getId())) {
                        TinyAssistantManager.instance().getGetChatInfoList().remove(i);
                        break;
                    }
                }
                mAdapter.update();
                superListView.invalidate();
                // An emptied list is hidden and the no-data overlay is shown in its place.
                if (TinyAssistantManager.instance().getGetChatInfoList().size() > 0) {
                    superListView.setVisibility(View.VISIBLE);

                } else if (TinyAssistantManager.instance().getGetChatInfoList().size() == 0) {
                    superListView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                }

            } else { // 失败

                Toast.makeText(getActivity(), "删除失败！",
                        Toast.LENGTH_SHORT).show();
            }

        } else { // 失败
            Toast.makeText(getActivity(), "删除失败！",
                    Toast.LENGTH_SHORT).show();
        }

    }


    /** 发送消息的回调 */
    private void finishSendMessage(Message msg) {

        ResponseModel obj = (ResponseModel) msg.obj;
        // A non-zero code returns before any refresh, so the entry that `send` added stays in the
        // list.
        if (obj.getCode() != 0) {
            Toast.makeText(getActivity(), "发送失败！", Toast.LENGTH_SHORT).show();
            return;
        }

            Toast.makeText(getActivity(), "发送成功！",
                    Toast.LENGTH_SHORT).show();
            mAdapter.update();
            superListView.invalidate();
           // After a success reply, an empty shared list is still reported as a failure.
           if (TinyAssistantManager.instance().getGetChatInfoList().size() > 0) {
                superListView.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getActivity(), "发送失败！",
                        Toast.LENGTH_SHORT).show();
            }
    }




    /** 程序出错 */
    private void handleException(Message msg) {

        // Shows the error overlay in place of the list. Tapping it calls `loadInitData` through
        // `onClick`.
        networkError.setVisibility(View.VISIBLE);
        superListView.setVisibility(View.GONE);
        superListView.showMoreComplete(false);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.main:
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mEmoticons.setVisibility(View.GONE);
                break;
            case R.id.network_error:

                loadInitData();

                break;
            case R.id.hi_et_sendmessage:

                if (mEmoticons.isShown()) {
                    mEmoticons.setVisibility(View.GONE);
                    // Restores the emoticon button icon when the grid closes because the input was
                    // tapped.
                    mEmoticon.setImageResource(R.drawable.compose_emoticonbutton_background);
                }
                break;
            case R.id.hi_btn_send:


                // While the no-data overlay shows, the toast appears and the input is cleared.
                // `send` then reads an empty string and sends nothing.
                if (noData.getVisibility()==View.VISIBLE) {
                    Toast.makeText(getActivity(),"该功能尚未上线，敬请期待",Toast.LENGTH_SHORT).show();
                    mMessageContent.setText("");
                }
                send();
                break;
            case R.id.newsfeedpublish_emoticon:
                AppTools.hideInputMethod(getActivity());
                InputMethodManager imm =((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                // Toggles between emoticon grid and keyboard, and swaps the button icon to show
                // the other mode.
                if (mEmoticons.isShown()) {
                    mEmoticons.setVisibility(View.GONE);
                    mEmoticon.setImageResource(R.drawable.compose_emoticonbutton_background);
                    imm.toggleSoftInputFromWindow(v.getWindowToken(), 2, InputMethodManager.HIDE_NOT_ALWAYS);

                }else{
                    mEmoticons.setVisibility(View.VISIBLE);
                    mEmoticon.setImageResource(R.drawable.compose_keyboardbutton_background);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the list is visible, touch-down and move hide the keyboard and return false, so
        // the list still scrolls. While the no-data overlay is showing, every touch on the list is
        // consumed.
        if(noData.getVisibility()==View.GONE){
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                AppTools.hideInputMethod(getActivity());
                break;
            case MotionEvent.ACTION_DOWN:
                AppTools.hideInputMethod(getActivity());
                break;
            default:
                break;
        }
        return false;

    }else {
            return true;
        }
    }

}
