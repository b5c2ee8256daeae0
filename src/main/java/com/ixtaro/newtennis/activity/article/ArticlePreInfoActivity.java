/*
 * Routes a note to the right detail screen. Using the "tennisnoteid" and "commType" extras, it
 * posts a request built from the current user id and the note id, and reads ntype and other fields
 * from the reply. It then opens one of three detail activities and finishes itself. If the status
 * is non-zero, it shows the server message and stays open; any exception during parsing is printed
 * and the screen also stays open.
 */
package com.ixtaro.newtennis.activity.article;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.articleshop.ArticleShopInfoActivity;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class ArticlePreInfoActivity extends BaseActivity {

    public static final String TAG = ArticlePreInfoActivity.class.getSimpleName();

    private String tennisnoteid;
    private String commType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLightMode();
        setContentView(R.layout.activity_articlepreinfo);

        // Both extras are only forwarded; the destination screen receives commType unchanged.
        tennisnoteid = getIntentFromBundle("tennisnoteid");
        commType = getIntentFromBundle("commType");

        initView();
        getData();
    }

    private void initView() {
        setBack();
    }

    private void getData() {
        // The request body names the server operation in "biz". SignUtils.sortedMapSign turns the
        // JSON into the SortedMap that is actually posted.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetNoteTypeById");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("tennisnoteid", tennisnoteid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app-server.example/api/ydb/tennisNote/apiGetNoteTypeById", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Called first, so the loading state is dismissed even when parsing below
                    // throws.
                    ArticlePreInfoActivity.this.hideLoading();
                    final BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    // A status of 0 means success; if t is null, the getString calls below throw
                    // and the catch handles it.
                    if (baseData.status == 0) {
                        // This local shadows the field, so navigation uses the id returned by the
                        // server.
                        String tennisnoteid = baseData.t.getString("tennisnoteid");
                        String title = baseData.t.getString("title");
                        String templateCode = baseData.t.getString("templateCode");
                        String targettype = baseData.t.getString("targettype");
                        String ntype = baseData.t.getString("ntype");
                        String targetid = baseData.t.getString("targetid");
                        Bundle bundle = new Bundle();
                            // Constant-first equals means a missing ntype (null) falls through to
                            // the default ArticleInfoActivity branch. For example, "3" opens
                            // ArticleInfoForPlayActivity and "4" opens ArticleShopInfoActivity.
                            if("3".equals(ntype)) {
                                bundle.putString("tennisnoteid", tennisnoteid);
                                bundle.putString("commType", commType);
                                IntentUtil.startActivityNoAnim(ArticlePreInfoActivity.this.ctx, ArticleInfoForPlayActivity.class, bundle);
                            }else if("4".equals(ntype)){
                                bundle.putString("tennisnoteid", tennisnoteid);
                                bundle.putString("commType", commType);
                                IntentUtil.startActivityNoAnim(ArticlePreInfoActivity.this.ctx, ArticleShopInfoActivity.class, bundle);
                            } else {
                                bundle.putString("tennisnoteid", tennisnoteid);
                                // Only the default branch forwards templateCode.
                                bundle.putString("templateCode", templateCode);
                                bundle.putString("commType", commType);
                                IntentUtil.startActivityNoAnim(ArticlePreInfoActivity.this.ctx, ArticleInfoActivity.class, bundle);
                            }
                            // Finishing after the start means Back from the detail screen skips
                            // this routing screen.
                            ArticlePreInfoActivity.this.finish();
                    } else {
                        // The screen stays open showing only the back button, so the user must
                        // leave manually.
                        SToastUtils.show(ArticlePreInfoActivity.this.ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
