/*
 * Checks a server for a newer app version and, when one exists, asks the user in a dialog before
 * downloading it. updateVersion signs a request and hands it to UpdateAppManager. parseJson
 * compares the server's versionCode with the installed one, and hasNewApp opens showDiyDialog,
 * whose confirm button calls goUpdate. The isShow flag decides whether the loading UI and the
 * "already latest" toast appear. isShowDownloadProgress, fixed at construction, decides whether
 * download progress is drawn in a horizontal dialog.
 */
package com.ixtaro.newtennis.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.net.OkGoUpdateHttpUtil;
import com.ixtaro.newtennis.view.HProgressDialogUtils;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.util.SortedMap;

/**
 * 文件描述：AppUpdateUtils
 */
public class AppUpdateUtils {

    private BaseActivity activity = null;
    private Context ctx = null;
    private boolean isShowDownloadProgress = true;  //是否显示下载进度

    public AppUpdateUtils(Context ctx, BaseActivity activity, boolean isShowDownloadProgress) {
        this.ctx = ctx;
        this.activity = activity;
        this.isShowDownloadProgress = isShowDownloadProgress;
    }

    public void updateVersion(final boolean isShow) {
        // Downloads are stored in an AppUpdate folder under the path from
        // FileUtils.getDownLoadPath.
        String path = FileUtils.getDownLoadPath() + "/AppUpdate";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiUpdateEdition");
        //对参数进行签名
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        new UpdateAppManager
                .Builder()
                //当前Activity
                .setActivity(activity)
                .setHttpManager(new OkGoUpdateHttpUtil())
                //更新地址
                .setUpdateUrl("https://update.example/api/ydb/data/apiUpdateEdition")
                .setPost(false)
                .setParams(dataMap)
                .setTargetPath(path)
                .build()
                .checkNewApp(new UpdateCallback() {
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(json, JSONObject.class);
                        // Any status other than 0 returns the bean without setting any of the
                        // fields below.
                        if (baseData.status == 0) {
                            JSONObject object = baseData.t;
                            int nowVersionCode = AppUtil.getVersionCode(ctx);
                            // Example: installed code 12 and server versionCode "13" give 13 > 12,
                            // so update is "Yes". Equal codes, or a lower server code, give "No".
                            int newVersionCode = StringUtils.string2Int(object.getString("versionCode"));
                            updateAppBean.setUpdate(newVersionCode > nowVersionCode ? "Yes" : "No")
                                    .setNewVersion(object.getString("versionName"))
                                    .setApkFileUrl(object.getString("downloadUrl"))
                                    .setUpdateLog(object.getString("content"))
                                    .setTargetSize(object.getString("target_size"))
                                    .setConstraint(false);
                        }
                        return updateAppBean;
                    }


                    @Override
                    public void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        if (updateApp.isConstraint()) {
                            //强制更新

                        }
                        // The custom dialog replaces the library's own prompt, and the user's
                        // choice there decides whether a download starts.
                        showDiyDialog(updateApp, updateAppManager);
                    }

                    @Override
                    public void onBefore() {
                        // The loading UI appears only for a user-started check (isShow true) when
                        // an activity was supplied. onAfter repeats the same test so show and hide
                        // stay paired.
                        if (activity != null && isShow) {
                            activity.showLoading();
                        }
                    }

                    @Override
                    public void onAfter() {
                        if (activity != null && isShow) {
                            activity.hideLoading();
                        }
                    }

                    @Override
                    public void noNewApp(String error) {
                        // A silent check ends with no message when no update is found, and the
                        // error string is never shown.
                        if (isShow) {
                            SToastUtils.show(ctx, "当前已经是最新版本");
                        }
                    }
                });
    }

    /**
     * 自定义弹出框
     *
     * @param updateApp
     * @param updateAppManager
     */
    private void showDiyDialog(final UpdateAppBean updateApp, final UpdateAppManager updateAppManager) {
        String targetSize = updateApp.getTargetSize();
        String updateLog = updateApp.getUpdateLog();
        // The message is the size line followed by the log, and either part is skipped when empty.
        // Example: size "12M" and log "fixes" give the size line, two line breaks, then "fixes".
        // If both are empty, the body is blank.
        String msg = "";

        if (!TextUtils.isEmpty(targetSize)) {
            msg = "新版本大小：" + targetSize + "\n\n";
        }

        if (!TextUtils.isEmpty(updateLog)) {
            msg += updateLog;
        }

        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.title("下载新版本").//
                content(msg)//
                .showAnim(new ZoomInEnter()).//
                dismissAnim(new ZoomOutExit()).
                contentTextSize(14f).
                btnText("不想更新", "立即更新").//
                btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        // Taps outside the dialog do not dismiss it; both buttons below dismiss it themselves.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The left button only closes the dialog, and no download begins.
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        //自定义下载
                        dialog.dismiss();
                        // Confirm closes the dialog first and then hands the same manager to
                        // goUpdate.
                        goUpdate(updateAppManager);
                    }
                });
    }

    private void goUpdate(UpdateAppManager updateAppManager) {
        // With progress enabled, download gets a callback that drives HProgressDialogUtils.
        // Otherwise the manager's default download runs with no progress UI from this class.
        if (isShowDownloadProgress) {
            updateAppManager.download(new DownloadService.DownloadCallback() {
                @Override
                public void onStart() {
                    HProgressDialogUtils.showHorizontalProgressDialog(activity, "下载进度", false);
                }

                @Override
                public void onProgress(float progress, long totalSize) {
                    // Progress is treated as a 0–1 fraction: 0.456 becomes 45.6, which rounds to
                    // 46.
                    HProgressDialogUtils.setProgress(Math.round(progress * 100));
                }

                @Override
                public void setMax(long totalSize) {

                }

                @Override
                public boolean onFinish(File file) {
                    // The progress dialog is closed on both finish and error, so it never outlives
                    // the download.
                    HProgressDialogUtils.cancel();
                    return true;
                }

                @Override
                public void onError(String msg) {
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                    HProgressDialogUtils.cancel();
                }

                @Override
                public boolean onInstallAppAndAppOnForeground(File file) {
                    return false;
                }
            });
        } else {
            updateAppManager.download();
        }
    }
}
