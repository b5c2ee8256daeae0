/*
 * Shows the grounds handed over in the groundlist extra as red markers on an AMap map, plus a
 * marker at the user's stored location, and opens a ground's detail screen from its info window.
 * The activity forwards its lifecycle callbacks to the MapView, which AMap needs to create,
 * resume, pause, save and destroy the map. Markers are added only once the map reports it has
 * loaded, and the camera is then fitted to them. Each ground marker carries its stadiumid as its
 * attached object, which the info window's click handler uses. The location marker carries an
 * empty string, so its window opens nothing.
 */
package com.ixtaro.newtennis.activity.search;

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
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.bean.GroundBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.StringUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

/**
 * 场地搜索 - 地图显示
 *
 */
public class MapGroundActivity extends BaseActivity implements
        AMap.OnMapLoadedListener,
        AMap.InfoWindowAdapter,
        AMap.OnMarkerClickListener {
    public final static String TAG = MapGroundActivity.class.getSimpleName();

    private MapView mapView;
    private AMap aMap;//地图对象
    private ArrayList<GroundBean> mGroundList;
    private ArrayList<Marker> mMarkers = new ArrayList<>();

    private Marker curShowWindowMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapground);
        // Without the list there is nothing to show, so the screen closes before the map is
        // created.
        mGroundList = (ArrayList<GroundBean>) getIntent().getSerializableExtra("groundlist");
        if (mGroundList == null) {
            finish();
            return;
        }
        setStatusBarLightMode(true, R.color.transparent, 0, true);
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);//调用onCreate并传递参数savedInstanceState来创建地图

        initView();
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
        // Each marker this screen added is removed before the map itself is destroyed.
        for (Marker mark : mMarkers) {
            mark.remove();
        }
        // mapView is not set when the activity finished early in onCreate
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    private void initView() {
        setBack();

        // The map object is fetched once from the view.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        aMap.setOnMapLoadedListener(this);//地图加载完成时回调接口
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        aMap.setOnMarkerClickListener(this);//设置点击marker事件监听器接口

        // Tapping the map hides the window of the marker last clicked, which onMarkerClick tracks.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (curShowWindowMarker != null) {
                    curShowWindowMarker.hideInfoWindow();
                }
            }
        });
    }

    @Override//SDK在地图所有的元素（如Marker、InfoWindow、折线、圆等）添加完成后回调接口
    public void onMapLoaded() {
        // With no grounds, no markers are added and the camera does not move, not even to the
        // user's location.
        if (mGroundList.size() == 0) return;
        addToMap();
        zoomToSpan();
    }

    /**
     * 给定坐标位置，添加对应Marker
     */
    public void addToMap() {
        try {
            for (int i = 0; i < mGroundList.size(); i++) {
                GroundBean groundBean = mGroundList.get(i);
                // Grounds with a missing latitude or longitude get no marker. getLatLngBounds
                // skips the same grounds, so the bounds match the markers.
                if (TextUtils.isEmpty(groundBean.lat) || TextUtils.isEmpty(groundBean.lng)) continue;
                Marker marker = aMap.addMarker(new MarkerOptions().position(
                        new LatLng(StringUtils.string2double(groundBean.lat),
                                StringUtils.string2double(groundBean.lng)))
                        .title(groundBean.stadiumName)
                        .snippet("电话：" + groundBean.stadiumTel + "\n地址：" + groundBean.stadiumAddress)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                // The stadiumid stored here is what the info window reads to open the detail
                // screen.
                marker.setObject(groundBean.stadiumid);
                mMarkers.add(marker);
            }
            // Adds a marker at the user's location with the GPS icon. Its empty object marks it as
            // not clickable through to a detail screen.
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(StringUtils.string2double(App.getInstance().getLocationBean().latitude)
                            , StringUtils.string2double(App.getInstance().getLocationBean().longitude)))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point)));
            marker.setObject("");
            mMarkers.add(marker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 调整镜头，让这些Marker都可以显示出来
     */
    public void zoomToSpan() {
        if (aMap != null) {
            LatLngBounds bounds = getLatLngBounds();
            // Fits the camera to the ground bounds with a padding of 50, then recentres on the
            // user's location. newLatLng changes only the centre, so the zoom from the bounds step
            // is kept.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
            LatLng locatonL = new LatLng(StringUtils.string2double(App.getInstance().getLocationBean().latitude)
                    , StringUtils.string2double(App.getInstance().getLocationBean().longitude));
            aMap.moveCamera(CameraUpdateFactory.newLatLng(locatonL));
        }
    }

    /**
     * 获取范围
     */
    private LatLngBounds getLatLngBounds() {
        // The bounds cover ground points only; the user's location is not included.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int i = 0; i < mGroundList.size(); i++) {
            GroundBean groundBean = mGroundList.get(i);
            if (TextUtils.isEmpty(groundBean.lat) || TextUtils.isEmpty(groundBean.lng)) continue;
            LatLng point = new LatLng(StringUtils.string2double(groundBean.lat),
                    StringUtils.string2double(groundBean.lng));
            builder.include(point);
        }
        return builder.build();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null lets AMap draw its default frame around the view that getInfoContents
        // supplies.
        return null;
    }

    /**
     * One inflated view is shared by every marker. Its text and click listener are reset on each
     * call so that they match the marker being shown.
     */
    View infoWindow = null;

    @Override
    public View getInfoContents(final Marker marker) {
        if (infoWindow == null) {
            infoWindow = LayoutInflater.from(ctx).inflate(R.layout.item_infowindow, null);
        }
        TextView title = (TextView) infoWindow.findViewById(R.id.titleTV);
        TextView content = (TextView) infoWindow.findViewById(R.id.contentTV);
        // The arrow icon in the shared layout is hidden on this screen.
        infoWindow.findViewById(R.id.rightIV).setVisibility(View.GONE);

        title.setText(marker.getTitle());
        content.setText(marker.getSnippet());

        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The location marker's empty object, or any marker with no object, stops here.
                // Ground markers open the detail screen with their stadiumid and log an analytics
                // event.
                if (marker.getObject() == null || TextUtils.isEmpty(marker.getObject().toString())) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("stadiumid", "" + marker.getObject());
                IntentUtil.startActivity(ctx, GroundInfoActivity.class, bundle);
                TCAgent.onEvent(ctx, "寻找场地地图_场馆详情");
            }
        });

        return infoWindow;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        curShowWindowMarker = marker;
        // Returning false keeps AMap's default marker click handling, which shows the info window.
        // The marker is remembered so that a tap on the map can hide that window.
        return false;
    }
}
