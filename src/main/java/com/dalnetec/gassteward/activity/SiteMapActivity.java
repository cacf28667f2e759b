/*
 * Shows one site as a marker on an AMap map. Setup only happens when the inherited isLoin flag is
 * set: it reads the lonlat, siteName and siteId extras, creates the map view, and attaches the
 * map-loaded and marker-click listeners. Once the map has loaded, onMapLoaded parses the
 * coordinate string, adds a flat marker titled with the site name and moves the camera to it. The
 * lifecycle overrides pass each step to the MapView when it exists.
 */
package com.dalnetec.gassteward.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.utility.MyUtils;

/**
 * The map-loaded callback is implemented here so the marker and camera move wait until the map is
 * ready.
 */
@SuppressWarnings("deprecation")
public class SiteMapActivity extends UserActivity implements AMap.OnMapLoadedListener {
    private MapView mMapView;
    private AMap mAMap;
    private String siteId;
    private String lonlat;
    private String siteName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isLoin is false nothing is set up and mMapView stays null, which the lifecycle
        // overrides check for.
        if(isLoin)
        {
            setContentView(R.layout.activity_site_map);
            // lonlat is read as "longitude,latitude"; it is parsed in onMapLoaded.
            lonlat = (getIntent().getExtras() != null) ? getIntent().getExtras().getString("lonlat") : "";
            siteName = (getIntent().getExtras() != null) ? getIntent().getExtras().getString("siteName") : "";
            siteId = (getIntent().getExtras() != null) ? getIntent().getExtras().getString("siteId") : "";
            mMapView = (MapView) findViewById(R.id.map);
            // The saved state is passed to the map view before init() reads its map.
            mMapView.onCreate(savedInstanceState);
            init();
            initEvent();
        }
    }

    /**
     * 初始化 AMap 对象
     */
    private void init() {
        setHeadTitle("站点位置");
        // The guard makes sure the map is fetched and the load listener is attached only once.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            mAMap.setOnMapLoadedListener(this);
        }
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // 设置点击marker事件监听器
        AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
            // marker对象被点击时回调的接口
            // 返回 true 则表示接口已响应事件，否则返回false
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The info window shows the title set from siteName in onMapLoaded.
                marker.showInfoWindow();
                return true;
            }
        };

        // 绑定marker被点击事件
        mAMap.setOnMarkerClickListener(markerClickListener);
    }

    /**
     * 在地图加载完成后回调此方法
     */
    @Override
    public void onMapLoaded() {
        LatLng latLng = null;
        // Parsing only runs when MyUtils.isEntly accepts lonlat.
        if (MyUtils.isEntly(lonlat)) {
            try {
                String[] arr = lonlat.split(",");
                // The string must split into exactly two parts; for example "121.5,31.2" gives
                // LatLng(31.2, 121.5), while "121.5,31.2,0" gives three parts and no marker.
                if (arr.length == 2) {
                    latLng = new LatLng(Double.parseDouble(arr[1]), Double.parseDouble(arr[0]));
                }
            } catch (Exception e) {
                // A number that cannot be parsed leaves latLng null, so no marker is added and the
                // camera is not moved.
                e.printStackTrace();
            }
        }
        if (latLng != null) {
            // 设置 Marker 覆盖物
            MarkerOptions options = new MarkerOptions();
            // 设置Marker覆盖物的位置坐标
            options.position(latLng);
            // 设置Marker覆盖物的标题
            options.title(siteName);
            // The marker can be dragged, but no drag listener is set here, so a new position is
            // not stored.
            options.draggable(true);
            // 设置Marker覆盖物的图标，相同图案的图标的Marker覆盖物，可以使用同一个BitmapDescriptor 对象以节省内存空间
            options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.site)));
            // 将Marker设置为平贴地图效果
            options.setFlat(true);
            // 将Marker覆盖物添加到地图上
            mAMap.addMarker(options);
            // 传入指定的显示区域
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // The bounds contain just the one site point, and the camera is fitted to it with 50
            // pixels of padding.
            builder.include(latLng);
            LatLngBounds latLngBounds = builder.build();
            mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 50));
        }
    }

    /**
     * The map view hears each lifecycle step; mMapView is null when isLoin was not set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

}
