/*
 * Displays a booked court's voucher: the venue name, the time range and field, the day with its
 * weekday, a QR code and the voucher code. All values arrive as string extras. Start and end are
 * timestamps formatted through DateUtil, and the QR image encodes a link that carries uuid. The
 * cancel button only closes the screen.
 */
package com.ixtaro.newtennis.activity.ground;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.DateUtil;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class GroundShowQrcodeActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = GroundShowQrcodeActivity.class.getSimpleName();

    private TextView stadiumNameTV,fieldTV,dateTV,codeTV;
    private ImageView qrcodeIV;
    private Button cancelBtn;

    private String stadiumName,starTime,endTime,fieldName,uuid,code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stadiumshowqrcode);
        setStatusBarLightMode(false, R.color.tv_blue, 0, false);

        stadiumName = getIntentFromBundle("stadiumName");
        starTime = getIntentFromBundle("starTime");
        endTime = getIntentFromBundle("endTime");
        fieldName = getIntentFromBundle("fieldName");
        uuid = getIntentFromBundle("uuid");
        code = getIntentFromBundle("code");

        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("二维码");

        stadiumNameTV = (TextView) findViewById(R.id.stadiumNameTV);
        qrcodeIV = (ImageView) findViewById(R.id.qrcodeIV);
        fieldTV = (TextView) findViewById(R.id.fieldTV);
        dateTV = (TextView) findViewById(R.id.dateTV);
        codeTV = (TextView) findViewById(R.id.codeTV);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);

        stadiumNameTV.setText(stadiumName);
        // Time range plus field name. For example, stamps that format to 09:00 and 10:00 on field
        // A give "09:00-10:00  A".
        String field = DateUtil.stamp2Date(starTime, "HH:mm") + "-" + DateUtil.stamp2Date(endTime, "HH:mm") + "  " + fieldName;
        fieldTV.setText(field);
        // The date and the weekday both come from the start stamp only.
        String date = DateUtil.stamp2Date(starTime, "MM月dd日") + "  " + DateUtil.stamp2Week2(starTime);
        dateTV.setText(date);
        // Encodes the link with uuid appended into a 400 by 400 pixel bitmap, passing null as the
        // last argument.
        Bitmap bitmap = CodeUtils.createImage("http://www.tennis-app.example/?uuid=" + uuid, 400, 400, null);
        qrcodeIV.setImageBitmap(bitmap);
        codeTV.setText("券码："+code);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelBtn:
                // Cancel only finishes the activity.
                finish();
                break;
        }
    }


}
