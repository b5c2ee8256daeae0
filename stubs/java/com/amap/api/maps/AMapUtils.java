// Stand-in for AMap 3D map SDK: com.amap.api.maps.AMapUtils. openAMapNavi hands the navigation over
// to the AMap app through its public URI scheme and fails when that app is not installed.
package com.amap.api.maps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.NaviPara;

import java.util.Locale;

public class AMapUtils {
    private static final String AMAP_PACKAGE = "com.autonavi.minimap";

    public static void openAMapNavi(NaviPara naviPara, Context context) throws AMapException {
        String uri = String.format(Locale.US, "androidamap://navi?sourceApplication=%s&lat=%f&lon=%f&dev=0&style=%d",
                context.getPackageName(), naviPara.getTargetPoint().latitude, naviPara.getTargetPoint().longitude,
                naviPara.getNaviStyle());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(AMAP_PACKAGE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new AMapException("移动设备上未安装高德地图或高德地图版本较旧");
        }
        context.startActivity(intent);
    }
}
