/*
 * Shows one venue and the user's current position as two markers on an AMap map view, framed so
 * both are visible. The venue's coordinates, name, phone, address and id arrive as string extras,
 * and the activity forwards its lifecycle callbacks to the map view. Tapping a marker shows an
 * info window with its title and snippet, and tapping that window opens the venue detail page.
 * Tapping the map hides the window, and the navigation button hands the coordinates, name and
 * address to MapUtil.
 */
package com.ixtaro.newtennis.activity.ground;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.MapUtil;
import com.ixtaro.newtennis.utils.StringUtils;

public class GroundMapActivity extends BaseActivity implements View.OnClickListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener {
    public static final String TAG = GroundMapActivity.class.getSimpleName();

    private MapView mapView;
    private AMap aMap;

    /**
     * All are read as strings from the intent; lat and lng are converted to doubles only when the
     * map finishes loading.
     */
    private String lat, lng, address, stadiumName, stadiumTel, stadiumid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groundmap);
        lat = getIntentFromBundle("lat");
        lng = getIntentFromBundle("lng");
        address = getIntentFromBundle("address");
        stadiumName = getIntentFromBundle("stadiumName");
        stadiumTel = getIntentFromBundle("stadiumTel");
        stadiumid = getIntentFromBundle("stadiumid");

        mapView = (MapView) findViewById(R.id.mapView);
        // MapView needs onCreate with the saved state before the map is used. onResume, onPause,
        // onDestroy and onSaveInstanceState are forwarded below for the same reason.
        mapView.onCreate(savedInstanceState);
        setStatusBarLightMode(true, R.color.transparent, 0, true);

        initView();
    }

    private void initView() {
        findViewById(R.id.backIV).setOnClickListener(this);
        findViewById(R.id.navigationIV).setOnClickListener(this);

        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setOnMapLoadedListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // This stays null until a marker has been clicked, so a map tap before that does
                // nothing.
                if (curShowWindowMarker != null) {
                    curShowWindowMarker.hideInfoWindow();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIV:
                finish();
                break;
            case R.id.navigationIV:
                MapUtil.goMap(ctx, lat, lng, stadiumName, address);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMapLoaded() {
        // Adds the venue marker with hue 0 and a two-line snippet of phone and address, which
        // getInfoContents later shows.
        LatLng latLng = new LatLng(StringUtils.string2double(lat), StringUtils.string2double(lng));
        aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(stadiumName)
                .snippet("电话：" + stadiumTel + "\n地址：" + address)
                .icon(BitmapDescriptorFactory.defaultMarker(0.0F)));

        //起点
        LatLng locatonL = new LatLng(StringUtils.string2double(App.getInstance().getLocationBean().latitude), StringUtils.string2double(App.getInstance().getLocationBean().longitude));
        // The user's position comes from the app-wide location bean; its marker gets a custom icon
        // and no title.
        aMap.addMarker(new MarkerOptions().position(locatonL).icon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point)));

        // Bounds covering both points. moveCamera then fits them with 200 pixels of padding so
        // neither marker sits at the edge.
        LatLngBounds bounds = LatLngBounds.builder()
                .include(latLng) // 存放所有点的经纬度
                .include(locatonL)
                .build();

        /**
         * 缩放地图使所有 Marker 覆盖整个区域
         */
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));//为地图添加固定的显示区域，显示经纬度范围内的地图数据。
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Inflated once and reused for every marker; its texts and click listener are reset on each
     * call.
     */
    View infoWindow = null;

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null here makes the map use its default window frame and ask getInfoContents
        // for what goes inside.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        if (infoWindow == null) {
            infoWindow = LayoutInflater.from(ctx).inflate(R.layout.item_infowindow, null);
        }
        TextView title = (TextView) infoWindow.findViewById(R.id.titleTV);
        TextView content = (TextView) infoWindow.findViewById(R.id.contentTV);
        // The right-side icon is always hidden on this screen.
        infoWindow.findViewById(R.id.rightIV).setVisibility(View.GONE);
        title.setText(marker.getTitle());
        content.setText(marker.getSnippet());
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail page only for a non-empty id other than "-1". The id is this
                // screen's venue, whichever marker's window was tapped.
                if (!TextUtils.isEmpty(stadiumid) && !"-1".equals(stadiumid)) {
                    android.os.Bundle bundle = new android.os.Bundle();
                    bundle.putString("stadiumid", stadiumid);
                    IntentUtil.startActivity(ctx, GroundInfoActivity.class, bundle);
                }
            }
        });
        return infoWindow;
    }

    private Marker curShowWindowMarker;

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Remembered so a later map tap can hide this marker's window.
        curShowWindowMarker = marker;
        // Returning false keeps the map's default click handling, which shows the info window.
        return false;
    }

}
