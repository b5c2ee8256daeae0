/*
 * Shows the participants enrolled in one ball appointment and lets the initiator manage it; the
 * appointment is identified by the activityid intent extra. getData loads the participant list
 * into mBeans. The same call decides whether the current user is the initiator, taken as the first
 * entry, and whether the start is still more than two hours away. Those results set canDel and the
 * visibility of the edit toggle and the bottom bar. Removing a participant goes from a
 * confirmation dialog to delTravel; cancelling the whole appointment goes from cancleDialog to
 * cancleTV and then either finishes the screen or leads through showGoDialog. Tapping a row
 * fetches that user's profile into a dialog, and the invite button shares the appointment.
 */
package com.ixtaro.newtennis.activity.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.order.OrderInfoActivity;
import com.ixtaro.newtennis.bean.PlayManageBean;
import com.ixtaro.newtennis.bean.PlayPersonalBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.ActivityManager;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.dialog.PlayPersonalDialog;
import com.ixtaro.newtennis.view.dialog.ShareDialog;
import com.ixtaro.newtennis.view.dialog.UIDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class PlayManageActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = PlayManageActivity.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView = null ;
    private CommonRecyclerAdapter mAdapter = null ;
    /**
     * Backing list for the adapter. getData replaces it with each server response, and the delete
     * and click handlers index into it by adapter position, so it must stay in the same order as
     * the rows shown.
     */
    private ArrayList<PlayManageBean> mBeans = null ;
    /**
     * validstarttime is parsed as seconds since the epoch, because getData compares it with
     * currentTimeMillis()/1000.
     */
    private String activityid ,validstarttime ;
    private TextView tb_rtv ,playCountTV ;
    private LinearLayout bottomll ;
    private String shareTitle ,shareDetail ,shareUrl ;
    /**
     * isEdit is flipped only by the tb_rtv toggle and cleared when a removal leaves one
     * participant. canDel is set only in getData and gates long-press removal.
     */
    private boolean isEdit ,canDel = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playmanage);
        // activityid is sent by getData, delTravel and cancleTV; the share extras are read only by
        // doShare.
        activityid = getIntentFromBundle("activityid");
        shareTitle = getIntentFromBundle("shareTitle");
        shareDetail = getIntentFromBundle("shareDetail");
        shareUrl = getIntentFromBundle("shareUrl");
        validstarttime = getIntentFromBundle("validstarttime");
        setStatusBarLightMode();
        // Views must be bound before getData runs, because its callback writes to playCountTV,
        // tb_rtv, bottomll and the recycler.
        initView();
        getData();
    }

    private void initView(){
        setBack();
        playCountTV = findViewById(R.id.playCountTV);
        tb_rtv = findViewById(R.id.tb_rtv);
        tb_rtv.setOnClickListener(this);
        // Hidden until getData confirms the current user is the initiator and other participants
        // exist.
        tb_rtv.setVisibility(View.GONE);

        bottomll = findViewById(R.id.bottomll);
        findViewById(R.id.cancelTV).setOnClickListener(this);
        findViewById(R.id.inviteTV).setOnClickListener(this);

        initSwipeRV();
    }

    private void initSwipeRV(){
        mSwipeRecyclerView = findViewById( R.id.swipeRefreshLayout );
        mSwipeRecyclerView.getRecyclerView().setLayoutManager( new LinearLayoutManager( ctx ) );
        mBeans = new ArrayList<>();
        // Row binding reads isEdit, so any change to edit mode needs notifyDataSetChanged for the
        // delete icons to update.
        mAdapter = new CommonRecyclerAdapter<PlayManageBean>( ctx , R.layout.item_playmanage , mBeans ) {
            @Override
            public void onUpdate( BaseAdapterHelper helper, final PlayManageBean item , final int position ) {

                ImageView headImg = helper.getView( R.id.headImg );
                // The last loaded URL is kept in the view tag, so a recycled row skips reloading
                // when it is rebound with the same image. An unset tag concatenates to the text
                // "null".
                String stadiumTag = headImg.getTag(R.id.stadiumImg) + "";
                if( !stadiumTag.equals( item.userImg ) ){
                    headImg.setTag( R.id.stadiumImg , item.userImg );
                    ImageLoaderFactory.displayCircleImage( ctx , item.userImg , headImg );
                }

                helper.setText( R.id.nameTV, item.nickName );

                // Row 0 is treated as the initiator: only it shows the nameType label and it never
                // shows a delete icon.
                helper.setVisible( R.id.nameType , position == 0);
                helper.setVisible( R.id.delIV , position != 0 && isEdit );
                // The call button is hidden on the current user's own row; a null userid on an
                // item would throw here.
                helper.setVisible( R.id.mobileTV , !item.userid.equals( App.getInstance().getUserBean().userid ));

                // Listeners are attached again on every bind, so they capture this row's current
                // item and position.
                helper.setOnClickListener(R.id.delIV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDelTravelDialog( item.userid ,item.enrollid ,position);
                    }
                });

                helper.setOnClickListener(R.id.mobileTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIDialog.showTelDialogAndRequestPremission( ctx , item.mobile , item.mobile );
                    }
                });

            }
        };
        mSwipeRecyclerView.setAdapter( mAdapter );
        // Load-more is off because the whole list arrives in one request.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh waits 500 ms before reloading; onAfter in getData calls
                // complete() to end the indicator.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
            }
        });

        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( RecyclerView.ViewHolder holder, View view, int position) {
                // Taps are ignored in edit mode so a tap aimed at the delete icon does not also
                // open a profile.
                if( !isEdit ){
                    PlayManageBean bean = mBeans.get(position);
                    getPersonalInfo( bean.userid );
                }
            }
        });

        mAdapter.setOnItemLongClickListener(new CommonRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick( RecyclerView.ViewHolder holder, View view, int position) {
                // only the initiator (first entry) may remove participants, and only while removal is still allowed
                if( !isEdit ){
                    // A long press needs the viewer to be row 0's user and canDel to be true. The
                    // list is not empty here because a row was pressed.
                    if( mBeans.get(0).userid.equals( App.getInstance().getUserBean().userid ) ){
                        if( canDel ){
                            PlayManageBean bean = mBeans.get(position);
                            showDelTravelDialog( bean.userid ,bean.enrollid ,position);
                        }
                    }
                }
                // The press is always consumed, even when no dialog is shown.
                return true;
            }
        });
    }

    private void showDelTravelDialog( String userid , final String enrollid , final int position ){
        // Position 0 is the initiator, so asking to remove it does nothing and no dialog appears.
        if( position != 0 ){
            final NormalDialog dialog = new NormalDialog(ctx);
            dialog.isTitleShow(false)
                    .content("您确定不约Ta么？")
                    .contentGravity(Gravity.CENTER)
                    .showAnim( new ZoomInEnter() )
                    .dismissAnim(new ZoomOutExit())
                    .contentTextSize( 14f )
                    .widthScale( .8f )
                    .btnText( "取消" , "确定")
                    .btnTextColor(ContextCompat.getColor( ctx , R.color.tv_blue),ContextCompat.getColor( ctx ,R.color.tv_blue))
                    .show();
            // The dialog can only be closed with its buttons, so removal happens only through an
            // explicit confirm.
            dialog.setCanceledOnTouchOutside( false );
            dialog.setCancelable( false );
            dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    // The position captured at bind time is passed on; delTravel reads
                    // mBeans.get(position), so it must still point at the same participant.
                    delTravel(enrollid,position);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tb_rtv:
            {
                // Entering edit mode turns pull-to-refresh off so a reload cannot replace the list
                // while delete icons are shown; leaving edit mode turns it back on.
                isEdit = !isEdit;
                if( isEdit ){
                    tb_rtv.setText("完成");
                }else{
                    tb_rtv.setText("编辑");
                }
                mSwipeRecyclerView.setRefreshEnable( !isEdit );
                mAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.cancelTV:{
                cancleDialog();
                break;
            }
            case R.id.inviteTV:{
                // The share dialog's clickType picks the platform passed on: 0 gives 3, and any
                // other value gives 4.
                new ShareDialog( ctx , new com.ixtaro.newtennis.listener.OnItemClickListener() {
                    @Override
                    public void onItemClick(int clickType, int currentP, Object data) {
                        if( clickType == 0 ){
                            doShare( 3 );
                        }else{
                            doShare( 4 );
                        }
                    }
                }).show();
                break;
            }
        }
    }

    private void getData(){
        JSONObject jsonObject = new JSONObject();
        // Each request is built the same way: a biz name plus parameters, turned by
        // SignUtils.sortedMapSign into a sorted, signed map and posted.
        jsonObject.put("biz", "apiGetAppointmentBallEnrollList" );
        jsonObject.put("activityid", activityid );

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign( jsonObject );
        HttpUtils.requestPostForOkGo( ctx , ctx , "http://api.tennisapp.example/api/ydb/activity/apiGetAppointmentBallEnrollList" , dataMap , new StringCallbackDefault( ctx,false ) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<PlayManageBean>> baseData = BaseDataUtil.getDataList(s,"enrollPeopleList", PlayManageBean.class);
                    if( baseData.status == 0 ){
                        // The count shows the size of the returned list, for example 3 people
                        // gives the text with 3.
                        playCountTV.setText("共"+baseData.t.size()+"人");
                        mAdapter.replaceAll( mBeans = baseData.t );

                        // Reset before deciding, so a reload after the two-hour window has closed
                        // turns long-press removal off again.
                        canDel = false;
                        if( mBeans.size() > 0 ){
                            if( mBeans.get(0).userid.equals( App.getInstance().getUserBean().userid ) ){
                                // The toggle appears only when there is someone besides the
                                // initiator to remove; an initiator alone gets no edit button.
                                if( mBeans.size() > 1 ){
                                    tb_rtv.setVisibility( View.VISIBLE );
                                }else{
                                    tb_rtv.setVisibility( View.GONE );
                                }
                                // management is only possible more than two hours before the start
                                if( (StringUtils.string2long(validstarttime) - (System.currentTimeMillis()/1000)) > 2*3600 ){
                                    bottomll.setVisibility( View.VISIBLE );
                                    // The toggle rule is applied again inside the open window, so
                                    // its final visibility matches the branch taken.
                                    tb_rtv.setVisibility( mBeans.size() > 1 ? View.VISIBLE : View.GONE );
                                    canDel = true;
                                }else{
                                    bottomll.setVisibility( View.GONE );
                                    tb_rtv.setVisibility( View.GONE );
                                }
                            }else{
                                bottomll.setVisibility( View.GONE );
                                tb_rtv.setVisibility( View.GONE );
                            }
                        }else{
                            bottomll.setVisibility( View.GONE );
                            tb_rtv.setVisibility( View.GONE );
                        }
                    }else{
                        // A non-zero status leaves the current list unchanged and shows the
                        // server's message.
                        SToastUtils.show( ctx , baseData.msg );
                    }
                } catch (Exception e) {
                    // Parsing errors are only printed, and onAfter still runs to stop the refresh
                    // indicator.
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Runs after the request finishes, so pull-to-refresh ends even when onSuccess
                // returns early.
                mSwipeRecyclerView.complete();
            }
        });
    }

    private void delTravel(String enrollid , final int position ){
        // The analytics event is logged before the request, so it is counted whether or not
        // removal succeeds.
        TCAgent.onEvent( ctx , "约球_行程_不约");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiInitiatorCancelAppointmentBallEnroll" );
        jsonObject.put("enrollid", enrollid );
        jsonObject.put("activityid", activityid );
        // userid is the acting initiator; custid is the participant being removed, looked up from
        // mBeans at the given position.
        jsonObject.put("userid", App.getInstance().getUserBean().userid );
        jsonObject.put("custid", mBeans.get( position ).userid );

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign( jsonObject );
        HttpUtils.requestPostForOkGo( ctx , ctx , "http://api.tennisapp.example/api/ydb/activity/apiInitiatorCancelAppointmentBallEnroll" , dataMap , new StringCallbackDefault( ctx ) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if( baseData.status == 0 ){
                        // Removal is applied locally by position without reloading, so the adapter
                        // and count update straight from mBeans.
                        mBeans.remove( position );
                        // When only the initiator remains, edit mode is left, the toggle is reset
                        // and hidden, and refresh is enabled again, because nobody is left to
                        // remove.
                        if( mBeans.size() == 1 ){
                            isEdit = false;
                            tb_rtv.setText("编辑");
                            tb_rtv.setVisibility( View.GONE );
                            mSwipeRecyclerView.setRefreshEnable( !isEdit );
                        }
                        mAdapter.replaceAll( mBeans );
                        playCountTV.setText("共"+mBeans.size()+"人");
                    }else{
                        SToastUtils.show( ctx , baseData.msg );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks for confirmation before cancelling the whole appointment; only the second button
     * continues to cancleTV.
     */
    private void cancleDialog(){
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否取消该约球")
                .contentGravity(Gravity.CENTER)
                .showAnim( new ZoomInEnter() )
                .dismissAnim(new ZoomOutExit())
                .contentTextSize( 14f )
                .widthScale( .8f )
                .btnText( "取消" , "确定")
                .btnTextColor(ContextCompat.getColor( ctx , R.color.tv_blue),ContextCompat.getColor( ctx ,R.color.tv_blue))
                .show();
        dialog.setCanceledOnTouchOutside( false );
        dialog.setCancelable( false );
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                cancleTV();
            }
        });
    }

    private void cancleTV(){
        TCAgent.onEvent( ctx , "约球_行程_取消约球");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiInitiatorCancelAppointmentBall" );
        jsonObject.put("userid", App.getInstance().getUserBean().userid );
        jsonObject.put("activityid", activityid );

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign( jsonObject );
        HttpUtils.requestPostForOkGo( ctx , ctx , "http://api.tennisapp.example/api/ydb/activity/apiInitiatorCancelAppointmentBall" , dataMap , new StringCallbackDefault( ctx ) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // The response's fieldorderid value is read into info; a non-empty value means
                    // a court order is linked to the appointment.
                    BaseData baseData = BaseDataUtil.getDataString(s,"fieldorderid");
                    if( baseData.status == 0 ){
                        SToastUtils.show( ctx , "取消成功" );
                        if( TextUtils.isEmpty( baseData.info ) ){
                            // With no linked order, the screen closes after 500 ms, so the success
                            // toast is briefly visible first.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // ActivityManager is asked to finish the entry registered
                                    // under PlayServiceActivity.TAG before this screen finishes,
                                    // so both screens are closed.
                                    ActivityManager.getInstance().finsihActivity(PlayServiceActivity.TAG);
                                    finish();
                                }
                            }, 500 );
                        }else{
                            // a court order exists; offer to open it for a refund
                            showGoDialog( baseData.info );
                        }
                    }else{
                        SToastUtils.show( ctx , baseData.msg );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both buttons close PlayServiceActivity and this screen; only the second also opens
     * OrderInfoActivity for the linked order.
     */
    private void showGoDialog( final String fieldorderid ){
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("约球活动已取消，订场费用请前往“个人中心”-“我的订单”中手动撤单申请退款。")
                .contentGravity(Gravity.CENTER)
                .showAnim( new ZoomInEnter() )
                .dismissAnim(new ZoomOutExit())
                .contentTextSize( 14f )
                .widthScale( .8f )
                .btnText( "关闭" , "前往")
                .btnTextColor(ContextCompat.getColor( ctx , R.color.tv_blue),ContextCompat.getColor( ctx ,R.color.tv_blue))
                .show();
        dialog.setCanceledOnTouchOutside( false );
        dialog.setCancelable( false );
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.superDismiss();
                ActivityManager.getInstance().finsihActivity(PlayServiceActivity.TAG);
                finish();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.superDismiss();
                ActivityManager.getInstance().finsihActivity(PlayServiceActivity.TAG);

                Bundle values = new Bundle();
                // OrderInfoActivity receives the order id under the key "orderid".
                values.putString( "orderid" , fieldorderid );
                IntentUtil.startActivity( ctx , OrderInfoActivity.class ,values );

                finish();
            }
        });
    }

    private void doShare( int platform ){
        String title = shareTitle;
        String content = shareDetail ;
        // The share image is decoded from the app icon resource on every share.
        Bitmap img = BitmapFactory.decodeResource(getResources(), R.mipmap.yue_icon);
        // Each outcome of the share, whether success, failure or cancel, only produces a toast; no
        // state on this screen changes.
        ShareUtil.shareMedia(ctx, platform, title, content , shareUrl , img, new ShareListener() {
            @Override
            public void shareSuccess() {
                SToastUtils.show( ctx ,"分享成功");
            }

            @Override
            public void shareFailure(Exception e) {
                SToastUtils.show( ctx ,"分享失败");
            }

            @Override
            public void shareCancel() {
                SToastUtils.show( ctx ,"取消分享");
            }
        });
    }

    /**
     * Sends the tapped user's id and the current user's id, and opens PlayPersonalDialog only when
     * the status is 0 and a profile object is returned.
     */
    private void getPersonalInfo( String userid ){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiUserTennisInfo" );
        jsonObject.put("userid", userid );
        jsonObject.put("currentuserid", App.getInstance().getUserBean().userid );

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign( jsonObject );
        HttpUtils.requestPostForOkGo( ctx , ctx , "http://api.tennisapp.example/api/ydb/activity/apiUserTennisInfo" , dataMap , new StringCallbackDefault( ctx ) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<PlayPersonalBean> baseData = BaseDataUtil.getDataObject(s,PlayPersonalBean.class);
                    if( baseData.status == 0 ){
                        // A successful response with no profile object shows nothing and no
                        // message.
                        if( baseData.t != null ){
                            new PlayPersonalDialog( ctx , baseData.t ).show();
                        }
                    }else{
                        SToastUtils.show( ctx , baseData.msg );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
