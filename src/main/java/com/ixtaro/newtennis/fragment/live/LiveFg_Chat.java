/*
 * Runs the text chat of one live field: it joins the field's room, sends typed messages and
 * appends pushed messages to a scrolling list. Requests go out through RequestUtil as bigType 1
 * packets, type 2004 to join or leave and type 2005 to send. Replies arrive in onResponseSuccess,
 * which turns each packet into a message code for mHandler, and the handler then changes the list
 * and the new-message hint. Leaving the room goes through an EventBus tag posted from onDestroy
 * and received by leaveRoom.
 */
package com.ixtaro.newtennis.fragment.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.bean.ChatBean;
import com.ixtaro.newtennis.bean.uidatebean.LiveDataBean;
import com.ixtaro.newtennis.client.PacketContent;
import com.ixtaro.newtennis.client.PacketsUtils;
import com.ixtaro.newtennis.client.RequestUtil;
import com.ixtaro.newtennis.client.ResponseListener;
import com.ixtaro.newtennis.common.BaseFragment;
import com.ixtaro.newtennis.utils.AppUtil;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.NetUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.mina.core.session.IoSession;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * @describe：赛况文字
 */

public class LiveFg_Chat extends BaseFragment implements ResponseListener, View.OnClickListener, KeyboardUtils.OnSoftKeyboardChangeListener {
    public static final String TAG = LiveFg_Chat.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    private ArrayList<ChatBean> mBeans;

    private ImageView item_img;
    private TextView item_name, massage_more;
    private LinearLayout infoll;
    private EditText contentET;
    /**
     * Last bean passed to updateHeadUI, kept so that init can show it once the views exist.
     */
    private LiveDataBean dataBean;
    /**
     * Room key read from the arguments in init; it is sent with every join, leave and message
     * request and compared in leaveRoom.
     */
    private String fieldId;

    /**
     * Stores fieldId under the key "fieldId", which init reads back; a fragment created any other
     * way has null arguments, and init then throws a NullPointerException.
     */
    public static LiveFg_Chat newInstance(String fieldId) {
        LiveFg_Chat fgChat = new LiveFg_Chat();
        Bundle bundle = new Bundle();
        bundle.putString("fieldId", fieldId);
        fgChat.setArguments(bundle);
        return fgChat;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_livechat, container, false);
    }

    @Override
    protected void findViewId() {
        // Registered here so that leaveRoom can receive the tag posted from onDestroy, which also
        // unregisters it.
        EventBus.getDefault().register(this);
        item_img = (ImageView) getView().findViewById(R.id.item_img);
        item_name = (TextView) getView().findViewById(R.id.item_name);
        infoll = (LinearLayout) getView().findViewById(R.id.infoll);
        contentET = (EditText) getView().findViewById(R.id.contentET);
        massage_more = (TextView) getView().findViewById(R.id.massage_more);
        // All three clickable views go to onClick, which switches on their ids.
        massage_more.setOnClickListener(this);
        getView().findViewById(R.id.info_suoIV).setOnClickListener(this);
        getView().findViewById(R.id.sumbitTV).setOnClickListener(this);
    }

    @Override
    protected void init() {
        fieldId = getArguments().getString("fieldId");
        initSwipeRV();
        // Only a logged-in user joins here; a guest joins later through onActivityResult after
        // logging in from the send button.
        if (App.getInstance().isLoad())
            addOrOutRoom("0");
        // Reapplies a header bean cached before the views existed; with none cached this does
        // nothing.
        updateHeadUI(dataBean);

    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));

        mBeans = new ArrayList<>();
        // Rows are styled by ChatBean.type: "1" is orange with a system prefix, "2" is plain red
        // text (the handler adds join errors this way), and any other type is a blue sender name
        // followed by grey content.
        mAdapter = new CommonRecyclerAdapter<ChatBean>(ctx, R.layout.item_livechat, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, ChatBean item, int position) {
                TextView content = helper.getView(R.id.item_content);
                if ("1".equals(item.type)) {
                    content.setText("系统消息：" + item.content);
                    content.setTextColor(ContextCompat.getColor(ctx, R.color.tv_orange));
                } else if ("2".equals(item.type)) {
                    content.setText(item.content);
                    content.setTextColor(ContextCompat.getColor(ctx, R.color.tv_red));
                } else {
                    // Name and content are HTML-escaped before insertion, so their text cannot add
                    // markup. Newlines then become <br> because Html.fromHtml treats a plain line
                    // break as whitespace. For example, name "Li" and content "a<b\nc" become
                    // "a&lt;b<br>c", shown as a<b on one line and c on the next. A null name stays
                    // null and prints as "null".
                    String contentformat = "<font color=\"#2196f3\">%s：</font><font color=\"#333333\">%s</font>";
                    content.setText(Html.fromHtml(String.format(Locale.CHINA, contentformat, htmlEncode(item.name),
                            htmlEncode(item.content)).replaceAll("\\n", "<br>")));
                }
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setRefreshEnable(false);
        mSwipeRecyclerView.setLoadMoreNoEnable();
        // Touching the list hides the keyboard; returning false leaves the touch to the
        // RecyclerView, so scrolling still works.
        mSwipeRecyclerView.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //隐藏软键盘
                        KeyboardUtils.hideSoftInput(ctx);
                        break;
                }
                return false;
            }
        });

        mSwipeRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {

                // When scrolling stops on the last row the reader has caught up, so the
                // new-message hint is hidden; the handler and the keyboard listener are what show
                // it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //最后一个可见的项的position
                    int lastposition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findLastVisibleItemPosition();
                    //到最底部
                    if (lastposition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        massage_more.setVisibility(View.GONE);
                    }
                }
            }
        });
        //注册软件盘监听
        KeyboardUtils.observeSoftKeyboard(getActivity(), this);
    }

    /**
     * Null-tolerant wrapper: null stays null instead of being passed to TextUtils.htmlEncode.
     */
    private static String htmlEncode(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.info_suoIV:
                infoll.setVisibility(View.GONE);
                break;
            case R.id.massage_more:
                // Scrolls toward the newest row by targeting the adapter's item count.
                mSwipeRecyclerView.getRecyclerView().smoothScrollToPosition(mAdapter.getItemCount());
                break;
            case R.id.sumbitTV:
                KeyboardUtils.hideSoftInput(ctx);
                // Without a login the send is abandoned and the typed text stays in the box;
                // LoginActivity starts with request code 100, and onActivityResult joins the room
                // if the user comes back logged in.
                if (!App.getInstance().isLoad()) {
                    Intent intent = new Intent(ctx, LoginActivity.class);
                    startActivityForResult(intent, 100);
                    return;
                }
                // Input that is only whitespace counts as empty.
                String content = contentET.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    SToastUtils.show(ctx, "输入内容不能为空");
                    return;
                }
                // The box is cleared before the request, so the text is lost both when the send
                // fails (-2005) and when addChat finds no network.
                contentET.setText("");
                addChat(content);
                break;
        }
    }

    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        // Only the hide event matters. If the last visible row is more than one row above the end,
        // the hint is shown; otherwise the list scrolls to the end. With 10 rows, last position 7
        // gives 7 < 8 and shows the hint, while position 8 or 9 scrolls.
        if (!visible) {
            //最后一个可见的项的position
            int lastposition = ((LinearLayoutManager) mSwipeRecyclerView.getRecyclerView().getLayoutManager())
                    .findLastVisibleItemPosition();
            if (lastposition < mAdapter.getItemCount() - 2) {
                massage_more.setVisibility(View.VISIBLE);
            } else {
                mSwipeRecyclerView.getRecyclerView().smoothScrollToPosition(mAdapter.getItemCount());
            }
        }
    }

    @Override
    public void onResponseSuccess(IoSession session, String obj) {
        // Replies that arrive after detach or while the activity is finishing are dropped.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        try {
            if (!TextUtils.isEmpty(obj)) {
                // Text that cannot be parsed yields null and is ignored.
                PacketContent _packet = PacketsUtils.parsePacket(obj);
                if (_packet == null) return;
                // Only bigType 1 is handled: 2004 is the join/leave result, 2005 the send result
                // and 2006 an incoming message.
                if (Integer.valueOf(_packet.getBigType()) == 1) {
                    if (_packet.getType().equals("2005")) {
                        // The answer code is parsed as an int before the comparison, so "0" and
                        // "00" both mean success; a non-numeric code throws, the catch below
                        // swallows it, and the packet is dropped.
                        if (String.valueOf(Integer.parseInt(_packet.getAnswerCode())).equals("0")) {
                            // Work is handed to mHandler so that list and view changes run on the
                            // handler's thread and not on the thread that delivers the IoSession
                            // reply.
                            mHandler.sendEmptyMessage(2005);
                        } else {
                            mHandler.sendEmptyMessage(-2005);
                        }
                    } else if (_packet.getType().equals("2004")) {
                        if (String.valueOf(Integer.parseInt(_packet.getAnswerCode())).equals("0")) {
                            mHandler.sendEmptyMessage(2004);
                        } else {
                            // On failure the server's errmsg travels on to be shown as a red row.
                            JSONObject jsonObject = _packet.getRjsonObject();
                            Message msg = Message.obtain();
                            msg.what = -2004;
                            msg.obj = jsonObject.getString("errmsg");
                            mHandler.sendMessage(msg);
                        }
                    } else if (_packet.getType().equals("2006")) {
                        // An incoming message with a non-zero answer code is dropped without
                        // notice.
                        if (String.valueOf(Integer.parseInt(_packet.getAnswerCode())).equals("0")) {
                            Message msg = Message.obtain();
                            msg.what = 2006;
                            msg.obj = _packet;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseFail(String message) {
    }


    @Override
    public void onAfter() {

    }

    /**
     * type（加入0退出1）
     */
    private void addOrOutRoom(String type) {
        // Join and leave share one request shape: {"P":{type, fieldId, account, deviceId}} with
        // the login name and the value from AppUtil.getDeviceIdMd5. With no network only a toast
        // appears, and no retry follows.
        if (NetUtils.isConnected(getActivity())) {
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> pMap = new HashMap<>();
            pMap.put("type", type);
            pMap.put("fieldId", fieldId);
            pMap.put("account", App.getInstance().getUserBean().login_name);
            pMap.put("deviceId", AppUtil.getDeviceIdMd5(ctx));
            map.put("P", pMap);
            String jsonString = JSON.toJSONString(map);
            RequestUtil.getInstance()
                    .setResponseListener(this)
                    .publicWeakRequest(getActivity(), "1", "2004", jsonString, "", null, null, "0");
        } else {
            SToastUtils.show(ctx, "无网络连接");
        }
    }

    private void addChat(String content) {
        // The message text travels as its own argument, not inside the JSON. P carries the
        // sender's nickname, the local send time as yyyy-MM-dd HH:mm:ss, the avatar URL and
        // fieldId; U.F is the sender's login name and U.T is empty.
        if (NetUtils.isConnected(getActivity())) {
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> pMap = new HashMap<>();
            Map<String, Object> uMap = new HashMap<>();
            pMap.put("nickname", App.getInstance().getUserBean().nickname);
            pMap.put("sendTime", DateUtil.getNowDate("yyyy-MM-dd HH:mm:ss"));
            pMap.put("mHeadUrl", App.getInstance().getUserBean().mHeadUrl);
            pMap.put("fieldId", fieldId);
            uMap.put("F", App.getInstance().getUserBean().login_name);
            uMap.put("T", "");
            map.put("P", pMap);
            map.put("U", uMap);
            String jsonString = JSON.toJSONString(map);
            RequestUtil.getInstance()
                    .setResponseListener(this)
                    .publicWeakRequest(getActivity(), "1", "2005", jsonString, content, null, null, "1");
        } else {
            SToastUtils.show(ctx, "无网络连接");
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2005:
                    // After a successful send the list scrolls to its end.
                    mSwipeRecyclerView.getRecyclerView().smoothScrollToPosition(mAdapter.getItemCount());
                    break;
                case -2005:
                    SToastUtils.show(ctx, "发送失败");
                    break;
                case -2004:
                    if (msg.obj != null) {
                        ChatBean chatBean = new ChatBean();
                        chatBean.content = msg.obj.toString();
                        chatBean.type = "2";
                        mAdapter.add(chatBean);
                    }
                    break;
                // Applies the same rule as onSoftKeyBoardChange: a reader more than one row above
                // the end gets the hint instead of being scrolled away from what they are reading.
                case 2006: {
                    if (msg.obj != null) {
                        PacketContent _packet = (PacketContent) msg.obj;
                        ChatBean chatSM = new ChatBean();
                        // The bean that parsePacketContent returns is the one added; the fresh
                        // instance only serves as the receiver of the call.
                        chatSM = chatSM.parsePacketContent(_packet);
                        mAdapter.add(chatSM);
                        //最后一个可见的项的position
                        int lastposition = ((LinearLayoutManager) mSwipeRecyclerView.getRecyclerView().getLayoutManager())
                                .findLastVisibleItemPosition();
                        if (lastposition < mAdapter.getItemCount() - 2) {
                            massage_more.setVisibility(View.VISIBLE);
                        } else {
                            mSwipeRecyclerView.getRecyclerView().smoothScrollToPosition(mAdapter.getItemCount());
                        }
                    }
                }
                break;
            }
        }
    };

    /**
     * Caches the bean even before the views exist. A null item_name means findViewId has not run
     * yet, and init applies the cached bean later. A null bean is ignored and leaves the previous
     * header in place.
     */
    public void updateHeadUI(LiveDataBean dataBean) {
        if (dataBean != null) {
            this.dataBean = dataBean;
            if (item_name != null) {
                infoll.setVisibility(View.VISIBLE);
                item_name.setText(dataBean.user_nickName);
                ImageLoaderFactory.displayCircleImage(ctx, dataBean.user_img, item_img);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the code used when the send button opens LoginActivity; a successful login joins
        // the room that init skipped.
        if (requestCode == 100) {
            if (App.getInstance().isLoad()) {
                addOrOutRoom("0");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (App.getInstance().isLoad()) {
            // The fieldId is posted under tag "addOrOutRoom", only when logged in, matching the
            // join condition; leaveRoom takes it and leaves the room.
            EventBus.getDefault().post(fieldId, "addOrOutRoom");
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "addOrOutRoom")
    private void leaveRoom(String fieldId) {
        // Instances for other fields ignore the post. Any registered instance with the same
        // fieldId sends a type "1" request, so two open chats of one field would both leave.
        if (fieldId.equals(this.fieldId)) {
            addOrOutRoom("1");
        }
    }
}
