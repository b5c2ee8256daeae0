/*
 * Shows a modal list of check-in records built from the JSON array string given to the
 * constructor. The string is parsed only when the view is created. Each element's createTime and
 * num fields become one formatted line in a ConstraintHeightListView. Touching outside does not
 * close the dialog; the cancel button dismisses it.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.view.ConstraintHeightListView;

import java.util.ArrayList;

/**
 * 签到记录对话框
 */
public class SignMoreDialog extends BaseDialog<SignMoreDialog> implements View.OnClickListener {
    private ConstraintHeightListView listView;
    /**
     * Read only in onCreateView, so changing it after the view is built has no effect on the list.
     */
    private String jsonData;
    private CommonAdapter<JSONObject> adapter;
    public SignMoreDialog(Context context,String jsonData) {
        super(context);
        this.jsonData=jsonData;
    }

    @Override
    public View onCreateView() {
        // Dialog width is 75% of the screen width, and it zooms in over 300 ms.
        widthScale(0.75f);
        showAnim(new ZoomInEnter().duration(300));
        setCanceledOnTouchOutside(false);
        dismissAnim(new ZoomOutExit());
        View inflate = View.inflate(mContext, R.layout.dialog_signmore, null);
        inflate.findViewById(R.id.cancle).setOnClickListener(this);
        listView = inflate.findViewById(R.id.constraintHListView);
        ArrayList<JSONObject> list = JSONUtil.parseArray(jsonData, JSONObject.class);
        // A null parse result becomes an empty list, so the adapter always receives a list and the
        // dialog simply shows no rows.
        if (list==null)list=new ArrayList<>();
        listView.setFocusable(false);
        adapter = new CommonAdapter<JSONObject>(getContext(), R.layout.item_signmore, list) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, JSONObject item, int position) {
             TextView tv =   helper.getView(R.id.recordTV);
             // createTime is converted by DateUtil using the pattern "yyyy年M月d日 HH时mm分". The count
             // sits inside a blue font tag that Html.fromHtml renders, so with num "3" only the 3
             // appears in blue between 已签到 and 次.
             tv.setText(Html.fromHtml(DateUtil.stamp2Date(item.getString("createTime"),"yyyy年M月d日 HH时mm分")+" 已签到 <font color=\"#2196f3\">"+item.getString("num")+"</font> 次"));
            }
        };
        listView.setAdapter(adapter);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                dismiss();
                break;
        }
    }
}
