/*
 * Loads the signed-in user's profile and lets each field be edited in place: avatar, nickname,
 * gender, birthday, the year they started playing, self-rated level and introduction. onCreate
 * calls getData, whose success stores the profile bean, copies several fields into the app-wide
 * user bean and calls updateUI. Row clicks open pickers, dialogs or child screens. Inline edits go
 * through changeUserInfo, which on success calls getData again so the screen shows the server's
 * copy. A new avatar takes two requests: updateFile uploads the picked image, then updateImage
 * links the returned file records to the account.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.UpdateImgBean;
import com.ixtaro.newtennis.bean.uidatebean.PersonnalInfoBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.dialog.LevelSelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

/**
 * @功能:修改用户信息主页面
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Posted as the event object under the tag "userInfoChange" after the gender choice and after
     * a successful avatar update.
     */
    public final static String TAG = EditUserInfoActivity.class.getSimpleName();
    private ImageView headImg;// 头像
    private TextView nickTV, playAgeTV, introduceTV, skillslevelTV, birthdayTV;// 昵称,打球年龄,球员简介,球员等级,生日,
    private TextView sexTV;// 性别

    /**
     * Null until the first getData succeeds, and replaced on every reload; onClick and updateUI
     * return early while it is null.
     */
    private PersonnalInfoBean personnalInfoBean;
    /**
     * Comes from the launch bundle; "1" makes the first updateUI open the level dialog on its own.
     */
    private String type;

    /**
     * Request code for the picker grid; onActivityResult accepts ImagePicker.RESULT_CODE_ITEMS
     * only when it arrives with this code.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Request code that onActivityResult pairs with ImagePicker.RESULT_CODE_BACK.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;
    public static final int IMAGE_ITEM_ADD = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edituserinfo);
        setStatusBarLightMode();
        type = getIntentFromBundle("type");
        // initView must run before getData, because the async success callback calls updateUI,
        // which writes into these views.
        initView();
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle(getString(R.string.editif_str0));
        findViewById(R.id.itemll1).setOnClickListener(this);
        findViewById(R.id.itemll2).setOnClickListener(this);
        findViewById(R.id.itemll3).setOnClickListener(this);
        findViewById(R.id.itemll4).setOnClickListener(this);
        findViewById(R.id.itemll5).setOnClickListener(this);
        findViewById(R.id.itemll5a).setOnClickListener(this);
        findViewById(R.id.itemll6).setOnClickListener(this);
        headImg = (ImageView) findViewById(R.id.headImg);
        nickTV = (TextView) findViewById(R.id.nickTV);
        sexTV = (TextView) findViewById(R.id.sexTV);
        birthdayTV = (TextView) findViewById(R.id.birthdayTV);
        playAgeTV = (TextView) findViewById(R.id.playAgeTV);
        introduceTV = (TextView) findViewById(R.id.introduceTV);
        skillslevelTV = (TextView) findViewById(R.id.skillslevelTV);

    }

    private void showSexDialog() {
        // The array order fixes the positions the listener tests: 0 male, 1 female, 2 secret.
        final String[] items = new String[3];
        items[0] = getString(R.string.sex_male);
        items[1] = getString(R.string.sex_famale);
        items[2] = getString(R.string.sex_secret);

        final ActionSheetDialog dialog = new ActionSheetDialog(ctx, items, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label changes at once and the server code is sent: male "1", female "0",
                // anything else "2". This is the same mapping updateUI reads back.
                if (position == 0) {
                    sexTV.setText(getString(R.string.sex_male));
                    //上传
                    changeUserInfo("gender", "1");
                } else if (position == 1) {
                    sexTV.setText(getString(R.string.sex_famale));
                    changeUserInfo("gender", "0");
                } else {
                    sexTV.setText(getString(R.string.sex_secret));
                    changeUserInfo("gender", "2");
                }
                // Posted as soon as the request is sent, before its result is known.
                EventBus.getDefault().post(TAG, "userInfoChange");
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks before the profile has loaded do nothing, since every branch reads
        // personnalInfoBean.
        if (personnalInfoBean == null) {
            return;
        }
        // Only the nickname and introduction cases put values into this bundle.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.itemll1:// 头像
                String[] items = new String[]{"拍照", "从手机相册选择"};
                final ActionSheetDialog dialog = new ActionSheetDialog(ctx, items, null);
                dialog.isTitleShow(false).show();

                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //关掉对话框
                        dialog.dismiss();
                        // The picker is a shared singleton that keeps its settings between uses,
                        // so single-select cropping is set again before each pick.
                        ImagePicker.getInstance().setSelectLimit(1);
                        ImagePicker.getInstance().setCrop(true);        // 允许裁剪（单选才有效）
                        ImagePicker.getInstance().setMultiMode(false);  //单选
                        ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
                        // Position 0 opens the camera directly through the "TAKE" extra; otherwise
                        // the gallery grid opens. Both return under REQUEST_CODE_SELECT.
                        if (position == 0) {
                            Intent intent = new Intent(ctx, ImageGridActivity.class);
                            intent.putExtra("TAKE", true); // 是否是直接打开相机
                            startActivityForResult(intent, REQUEST_CODE_SELECT);
                        } else {
                            Intent intent = new Intent(ctx, ImageGridActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_SELECT);
                        }
                    }
                });
                break;
            case R.id.itemll2:// 昵称
                bundle.putString("nickName", personnalInfoBean.nickName);
                // Request code 201; onActivityResult reads the new nickname only when the result
                // code is also 201.
                IntentUtil.startActivityForResult(ctx, EditNickNameActivity.class, 201, bundle);
                break;
            case R.id.itemll3:// 性别
                showSexDialog();
                break;

            case R.id.itemll4:// 生日
                Calendar selectedDate = Calendar.getInstance();
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Saved as yyyyMMdd and shown in Chinese date form. For example, 5 March
                        // 1990 becomes "19900305" and the label "1990年03月05日".
                        personnalInfoBean.birthday = DateUtil.getStringByFormat(date, "yyyyMMdd");
                        birthdayTV.setText(DateUtil.getStringByFormat(date, "yyyy年MM月dd日"));
                        changeUserInfo("birthday", personnalInfoBean.birthday);
                    }
                }) .setType(new boolean[]{true, true, true, false, false, false})
                        .isCyclic(new boolean[]{false, true, true, true, true, true})
                        .setRang(1900,selectedDate.get(Calendar.YEAR))
                        .build();
                Calendar calendar = Calendar.getInstance();
                // The picker opens on the saved birthday, parsed with the same pattern it is saved
                // in.
                calendar.setTime(DateUtil.timeToDate(personnalInfoBean.birthday, "yyyyMMdd"));
                pvTime.setDate(calendar);
                pvTime.show();
                break;
            case R.id.itemll5:// 打球年份
                Calendar selectedDate1 = Calendar.getInstance();
                TimePickerView playTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Saved as four digits, for example "2010", shown as "2010年", and sent
                        // under the key "ballYear".
                        personnalInfoBean.playYear = DateUtil.getStringByFormat(date, "yyyy");
                        playAgeTV.setText(DateUtil.getStringByFormat(date, "yyyy年"));
                        changeUserInfo("ballYear", personnalInfoBean.playYear);
                    }
                }) .setType(new boolean[]{true, false, false, false, false, false})
                        .isCyclic(new boolean[]{false, true, true, true, true, true})
                        .setRang(1980,selectedDate1.get(Calendar.YEAR))
                        .build();
                Calendar pcalendar = Calendar.getInstance();
                pcalendar.setTime(DateUtil.timeToDate(personnalInfoBean.playYear, "yyyy"));
                playTime.setDate(pcalendar);
                playTime.show();
                break;
            case R.id.itemll5a:// 球员等级
                // The level can be chosen only while enablelevel is "0"; otherwise a toast says it
                // can be set only once. The dialog starts at the current skillslevel, and the
                // reload that follows a successful change refreshes enablelevel.
                if ("0".equals(personnalInfoBean.enablelevel)) {
                    new LevelSelectDialog(ctx, personnalInfoBean.skillslevel, new OnItemClickListener<String>() {
                        @Override
                        public void onItemClick(int type, int currentPos, String data) {
                            changeUserInfo("skillslevel", data);
                        }
                    }).show();
                } else {
                    SToastUtils.show(ctx, "网球自评等级只能设置一次");
                }
                break;
            case R.id.itemll6:// 球员简介
                bundle.putString("description", personnalInfoBean.description);
                // Request code 202, which EditUserIntroduceActivity also uses as its result code
                // on success.
                IntentUtil.startActivityForResult(ctx, EditUserIntroduceActivity.class, 202, bundle);
                break;
        }
    }

    private void updateUI() {
        if (personnalInfoBean == null) {
            return;
        }
        // Copies every profile field into its view; getData calls it after each successful load.
        ImageLoaderFactory.displayCircleImage(ctx, personnalInfoBean.headImage, headImg);
        nickTV.setText(personnalInfoBean.nickName);
        // Gender codes: "0" is female and "1" is male; any other value, null included, shows as
        // secret.
        if ("0".equals(personnalInfoBean.gender)) {
            sexTV.setText("女");
        } else if ("1".equals(personnalInfoBean.gender)) {
            sexTV.setText("男");
        } else {
            sexTV.setText("保密");
        }

        // Converts the stored form to the display form, for example "19900305" to "1990年03月05日".
        birthdayTV.setText(DateUtil.reformatDate(personnalInfoBean.birthday, "yyyyMMdd", "yyyy年MM月dd日"));
        playAgeTV.setText(personnalInfoBean.playYear + "年");
        introduceTV.setText(personnalInfoBean.description);
        // Shown with one decimal place, so "4" becomes "4.0" and "3.5" stays "3.5".
        skillslevelTV.setText(String.format(Locale.CHINA, "%.1f", StringUtils.string2float(personnalInfoBean.skillslevel)));
        // Resetting type to "0" makes the automatic level prompt appear only on the first update,
        // not after the reloads that later edits trigger.
        if ("1".equals(type)) {
            type = "0";
            if ("0".equals(personnalInfoBean.enablelevel)) {
                new LevelSelectDialog(ctx, personnalInfoBean.skillslevel, new OnItemClickListener<String>() {
                    @Override
                    public void onItemClick(int type, int currentPos, String data) {
                        changeUserInfo("skillslevel", data);
                    }
                }).show();
            } else {
                SToastUtils.show(ctx, "网球自评等级只能设置一次");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CODE_ITEMS is the result code this screen accepts from the picker grid, and
        // RESULT_CODE_BACK the one from preview. Each must also match its own request code.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                // Only the first item is used, because the picker is set to a single selection.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null && images.size() > 0) {
                    // The upload starts and the local file is shown in the avatar at the same
                    // time, without waiting for the server.
                    updateFile(images.get(0).path);
                    ImageLoaderFactory.displayCircleImage(ctx, new File(images.get(0).path), headImg);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null && images.size() > 0) {
                    updateFile(images.get(0).path);
                    ImageLoaderFactory.displayCircleImage(ctx, new File(images.get(0).path), headImg);
                }
            }
        }

        // The nickname and introduction screens report back with result codes equal to their
        // request codes. Their value is written into the bean and view locally, without a reload.
        if (requestCode == 201 && resultCode == 201) {
            personnalInfoBean.nickName = data.getStringExtra("nickName");
            nickTV.setText(personnalInfoBean.nickName);
        } else if (requestCode == 202 && resultCode == 202) {
            personnalInfoBean.description = data.getStringExtra("description");
            introduceTV.setText(personnalInfoBean.description);
        }
    }

    /**
     * Builds a request with the business name and the user id from the app-wide user bean;
     * SignUtils.sortedMapSign turns it into the sorted, signed parameter map the POST sends.
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "getPersonnalInfo");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.courtapp.example/api/ydb/account/getPersonnalInfo", dataMap,
                new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // Status 0 means success; any other status shows the server's msg.
                            // Parse errors are only printed.
                            BaseData<PersonnalInfoBean> baseData = BaseDataUtil.getDataObject(s, PersonnalInfoBean.class);
                            if (baseData.status == 0) {
                                // Assigned first, because the next line reads enablelevel from
                                // this field.
                                EditUserInfoActivity.this.personnalInfoBean = baseData.t;
                                //处理个人信息
                                App.getInstance().getUserBean().enablelevel = personnalInfoBean.enablelevel;
                                App.getInstance().getUserBean().personal = baseData.t.personal;
                                App.getInstance().getUserBean().ranking = baseData.t.ranking;
                                App.getInstance().getUserBean().mHeadUrl = baseData.t.headImage;
                                App.getInstance().getUserBean().nickname = baseData.t.nickName;
                                updateUI();
                            } else {
                                SToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Sends one field, chosen by key ("gender", "birthday", "ballYear" or "skillslevel"), with the
     * user id taken from the loaded profile. On success it reloads through getData, which runs
     * updateUI again.
     */
    private void changeUserInfo(String key, String value) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "updateUserBaseInfo");
        jsonObject.put("userid", personnalInfoBean.userid);
        jsonObject.put(key, value);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.courtapp.example/api/ydb/account/updateUserBaseInfo", dataMap,
                new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData baseData = BaseDataUtil.getDataNull(s);
                            if (baseData.status == 0) {
                                getData();
                            } else {
                                SToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Checks that the file exists before uploading; a missing file shows a path-error toast and
     * nothing is sent.
     */
    private void updateFile(String path) {
        File file = new File(path);
        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        if (!file.exists()) {
            SToastUtils.show(ctx, "图片路径错误");
            return;
        }
        HttpUtils.UpdateFileForOkGo(ctx, ctx, "https://api.courtapp.example/YDBSERVER/servlet/FileUploadAPIServlet", null,
                "CUST", files, new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // The upload reply uses its own format: result_code "0" means success,
                            // and result_data holds the array of stored file records. Any
                            // exception shows an upload-failed toast.
                            JSONObject result = JSON.parseObject(s);
                            String code = result.getString("result_code");
                            if ("0".equals(code)) {
                                ArrayList<UpdateImgBean> updateImgSMS = JSONUtil.parseArray(result.getString("result_data"), UpdateImgBean.class);
                                // Only a non-empty record list goes on to updateImage.
                                if (updateImgSMS.size() > 0) {
                                    updateImage(updateImgSMS);
                                }
                            } else {
                                SToastUtils.show(ctx, result.getString("result_msg"));
                            }
                        } catch (Exception e) {
                            SToastUtils.show(ctx, "上传图片失败");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the uploaded records as JSON under "photoArray" with type "0". On success it shows a
     * toast and posts the change event, but does not reload, because the new avatar is already
     * shown from the local file.
     */
    private void updateImage(ArrayList<UpdateImgBean> imgBeans) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "uploadImage");
        jsonObject.put("type", "0");
        jsonObject.put("photoArray", JSONUtil.toJSON(imgBeans) );
        jsonObject.put("userid", App.getInstance().getUserBean().userid);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.courtapp.example/api/ydb/account/uploadImage", dataMap,
                new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData baseData = BaseDataUtil.getDataNull(s);
                            if (baseData.status == 0) {
                                SToastUtils.show(ctx, "修改成功");
                                EventBus.getDefault().post(TAG, "userInfoChange");
                            } else {
                                SToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
