/*
 * Opens navigation to a venue. goMap asks getMapApps which of the Baidu and Gaode map apps are
 * installed, then opens the web map page when there are none, goes straight to a single one, or
 * lets the user pick from an action sheet. Coordinates come in as strings, and the Baidu path
 * converts them with gcj02_To_Bd09 first.
 */
package com.ixtaro.newtennis.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;
import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapUtil {

  private static String getHtmlAddressUrl(String lat, String lng, String addr) {
    // Format slots 1 and 2 take longitude then latitude, so lat "39.9" and lng "116.4" yield
    // dest=116.4,39.9.
    String strUrl = "http://m.amap.com/navi/?dest=%1$s,%2$s&destName=%3$s" + "&hideRouteIcon=1&"
      + "key=YOUR_AMAP_KEY";// 高德
    // The address is URI-encoded so spaces and Chinese text survive in the query.
    return String.format(strUrl, lng, lat, Uri.encode(addr));
  }

  private static void goMapForBaiDu(Context context, String mLatitude, String mLongitude, String stadiumName, String mAddres) {
    String baiduUri = "baidumap://map/marker?location=%1$s,%2$s&title=%3$s&content=%4$s&traffic=on";
    try {
      // The parsed coordinates are converted to BD-09 first; the returned array holds latitude
      // first, which fills location in that order.
      double[] latlng = gcj02_To_Bd09(StringUtils.string2double(mLatitude), StringUtils.string2double(mLongitude));
      Intent intent = new Intent();
      intent.setData(Uri.parse(String.format(Locale.CHINA, baiduUri, latlng[0] + "", latlng[1] + "", Uri.encode(stadiumName), Uri.encode(mAddres))));
      // Pinning the package sends the intent to the Baidu app; if it can't start, the exception is
      // printed and nothing opens.
      intent.setPackage("com.baidu.BaiduMap");
      context.startActivity(intent);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void goMapForGaoDe(Context context, String mLatitude, String mLongitude, String stadiumName, String mAddres) {
    NaviPara naviPara = new NaviPara();
    //设置终点位置
    naviPara.setTargetPoint(new LatLng(StringUtils.string2double(mLatitude), StringUtils.string2double(mLongitude)));
    //设置导航策略
    naviPara.setNaviStyle(4);
    try {
      //调起高德地图导航
      AMapUtils.openAMapNavi(naviPara, context.getApplicationContext());
    }
    catch (AMapException e) {
      e.printStackTrace();
    }
  }

  /**
   * Equals π·3000/180, the scale applied inside the trig terms of gcj02_To_Bd09.
   */
  public static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

  /**
   * 火星坐标系(GCJ-02)转百度坐标系(BD-09)<br>
   * 谷歌、高德——>百度<br>
   * <br>
   * <ul>
   * <li>WGS-84：是国际标准，GPS坐标（Google Earth使用、或者GPS模块）</li>
   * <li>GCJ-02：中国坐标偏移标准，Google Map、高德、腾讯使用</li>
   * <li>BD-09：百度坐标偏移标准，Baidu Map使用</li>
   * </ul>
   */
  public static double[] gcj02_To_Bd09(double gg_lat, double gg_lon) {
    double x = gg_lon, y = gg_lat;
    // z is the radius plus a small sine term and theta is the angle plus a small cosine term; the
    // point is rebuilt from them and then shifted by fixed offsets.
    double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
    double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
    double bd_lon = z * Math.cos(theta) + 0.0065;
    double bd_lat = z * Math.sin(theta) + 0.006;
    double[] gps = { bd_lat, bd_lon };
    return gps;
  }

  /**
   * 打开地图导航
   */
  public static void goMap(final Context     context, final String      mLatitude,
                           final String      mLongitude, final String      stadiumName,
                           final String      mAddress) {
    final ArrayList<DialogMenuItem> mapTypesBeans = getMapApps(context);
    // With no supported app installed, it falls back to the web map page in whatever handles
    // ACTION_VIEW, using the address rather than the venue name as the destination.
    if (mapTypesBeans.size() == 0) {
      Uri mapUri = Uri.parse(getHtmlAddressUrl(mLatitude, mLongitude, mAddress));
      Intent loction = new Intent(Intent.ACTION_VIEW, mapUri);
      context.startActivity(loction);
    }
    else if (mapTypesBeans.size() == 1) {
      // Items are matched by their display text, so these names must match the ones set in
      // getMapApps.
      if ("百度地图".equals(mapTypesBeans.get(0).mOperName)) {
        goMapForBaiDu(context, mLatitude, mLongitude, stadiumName, mAddress);
      }
      else if ("高德地图".equals(mapTypesBeans.get(0).mOperName)) {
        goMapForGaoDe(context, mLatitude, mLongitude, stadiumName, mAddress);
      }
    }
    else {
      // With several apps, the listener captures the list so a tapped position maps back to its
      // app, and the dialog closes after either choice.
      final ActionSheetDialog dialog = new ActionSheetDialog(context, mapTypesBeans, null);
      dialog.title("选择地图").titleTextSize_SP(14f).show();
      dialog.setOnOperItemClickL(new OnOperItemClickL() {
        @Override
        public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
          if ("百度地图".equals(mapTypesBeans.get(position).mOperName)) {
            goMapForBaiDu(context, mLatitude, mLongitude, stadiumName, mAddress);
          }
          else if ("高德地图".equals(mapTypesBeans.get(position).mOperName)) {
            goMapForGaoDe(context, mLatitude, mLongitude, stadiumName, mAddress);
          }
          dialog.dismiss();
        }
      });
    }

  }

  /**
   * 本地安装的所有地图软件
   */
  public static ArrayList<DialogMenuItem> getMapApps(Context context) {
    PackageManager packageManager = context.getPackageManager();
    // Scans every installed package; flag 0 asks for no extra package details.
    List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);

    ArrayList<DialogMenuItem> mapApps = new ArrayList<>();
    if (packageInfos != null) {
      for (int i = 0; i < packageInfos.size(); i++) {
        String packName = packageInfos.get(i).packageName;

        if (packName.equals("com.baidu.BaiduMap")) {
          DialogMenuItem bean = new DialogMenuItem("百度地图", 0);
          mapApps.add(bean);
        }

        if (packName.equals("com.autonavi.minimap")) {
          DialogMenuItem bean = new DialogMenuItem("高德地图", 0);
          mapApps.add(bean);
        }
      }
    }
    return mapApps;
  }

}
