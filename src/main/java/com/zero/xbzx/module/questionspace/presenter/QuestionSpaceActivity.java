/*
 * Shows a Baidu map centred on the device's location and places group markers around it. onCreate
 * prepares the map, then either builds an unstarted LocationClient through startLocating or first
 * asks for permissions. onStart, the permission result or the collection button starts the client.
 * Each fix from LocationReceiver writes the shared latitude and longitude fields, updates the
 * my-location layer with the sensor bearing and asks the binder for groups. showGroupMarkers and
 * the recentre button read those same coordinates. The binder is also asked for groups on every
 * onResume and two seconds after a granted permission.
 */
package com.zero.xbzx.module.questionspace.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroupChat;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.utils.LoadingDialogUtil;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.space.binder.QuestionSpaceDataBinder;
import com.zero.xbzx.module.space.view.QuestionSpaceViewDelegate;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the device location on a Baidu map and places group markers around it. Location starts
 * directly below API 23, and after a permission check from API 23 on.
 */
public class QuestionSpaceActivity extends AppBaseActivity<QuestionSpaceViewDelegate, QuestionSpaceDataBinder> {


    public BaiduMap baiduMap;
    private UiSettings uiSettings;
    /**
     * Both stay 0 until the first fix, so markers or a recentre before then use 0,0 as the base.
     */
    private double latitude;
    private double longitude;
    // 方向传感器数值
    private float bearing;
    private MyLocationConfiguration.LocationMode locationMode;
    private BitmapDescriptor markerIcon;
    private LocationClient locationClient;
    private LocationReceiver locationReceiver;
    public MapView mapView = null;
    /**
     * Time of the last accepted marker click, used to ignore repeat clicks within one second.
     */
    private long lastMarkerClickTime = 0;
    private OrientationHelper orientationHelper;
    private ImageView placeholderView;
    private Context context;

    /**
     * Receives clicks for the view ids registered in bindEventListener.
     */
    private void handleClick(View v) {
        int id=v.getId();
        if (id == R.id.iv_back_all_title) {
            finish();
        } else if (id == R.id.tv_education_rules) {
            Intent intent = new Intent(this, TeacherSpaceRuleActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_team_info) {
            // The group screen opens only when the binder holds group info. It is launched from
            // the application context, which is why FLAG_ACTIVITY_NEW_TASK is set.
            if (mBinder.getGroupInfo() != null) {
                Intent intent = new Intent(App.getInstance().getContext(), TeacherGroupInfoActivity.class);
                intent.putExtra(TeacherGroupInfoActivity.EXTRA_GROUP_INFO
                        , mBinder.getGroupInfo());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getInstance().getContext().startActivity(intent);
            }

        } else if (id== R.id.rl_working_information) {
            // 暂无处理
        } else if (id== R.id.tv_my_collection) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestLocationPermission();
            } else {
                startLocating();
            }
            // A client just built starts here; one waiting for the permission starts with its result.
            if (locationClient != null && !locationClient.isStarted()) {
                locationClient.start();
            }

        } else if (id== R.id.ll_location_model) {
            // Resets the zoom to 11 and then animates to the last fix.
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(11.0f));
            LatLng center = new LatLng(latitude, longitude);
            MapStatusUpdate centerUpdate = MapStatusUpdateFactory
                    .newLatLng(center);
            baiduMap.animateMapStatus(centerUpdate);
        }  else if (id== R.id.iv_position) {
            Intent intent = new Intent(this, TeacherJobListActivity.class);
            startActivity(intent);
        }

    }

    // 定位结果回调
    public class LocationReceiver extends BDAbstractLocationListener {
        /**
         * Belongs to one receiver instance, and startLocating creates a new receiver each time, so
         * the map is recentred again after every rebuild.
         */
        private boolean firstFix = true;
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Every fix overwrites the shared coordinates that marker placement and recentring
            // read.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            MyLocationData locationData = new MyLocationData.Builder().direction(bearing)
                    .accuracy(location.getRadius()).latitude(latitude).longitude(longitude).build();
            if (null != baiduMap) {
                baiduMap.setMyLocationData(locationData);
            }
            // The configuration is rebuilt on every fix from the current locationMode and
            // markerIcon.
            MyLocationConfiguration config = new MyLocationConfiguration(locationMode, true, markerIcon);
            if (null != baiduMap) {
                baiduMap.setMyLocationConfigeration(config);
            }
            if (mBinder != null && mViewDelegate != null) {
                // Every fix triggers a new group request, so markers can be refreshed on each
                // location update.
                mBinder.requestGroups(true, "", QuestionSpaceActivity.this);
            }
            // 初次定位时更新地图中心点
            if (this.firstFix) {
                MapStatusUpdate position = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
                if (null != baiduMap) {
                    baiduMap.setMapStatus(position);
                }
                this.firstFix = false;
            }

        }

    }

    private void setBearing(float value) {
        bearing = value;
    }

    private void showLoading() {
        mBinder.setLoading(true);
    }

    private void hideLoading() {
        mBinder.setLoading(false);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = QuestionSpaceActivity.this;
        // The two actions switch the binder's loading flag on and off.
        mViewDelegate.setLoadingActions(this, () -> showLoading(), () -> hideLoading());
        mapView = mViewDelegate.mapView;
        placeholderView = mViewDelegate.placeholderView;
        baiduMap = mapView.getMap();
        if (baiduMap != null) {
            uiSettings = baiduMap.getUiSettings();
        }
        //去百度logo
        View child = mapView.getChildAt(1);
        if ((child != null) && ((child instanceof ImageView) || (child instanceof ZoomControls))) {
            child.setVisibility(View.INVISIBLE);
        }
        // 启用地图所有手势操作
        uiSettings.setAllGesturesEnabled(true);
        // 隐藏缩放控件和比例尺, 禁用指南针, 设置缩放层级
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        uiSettings.setCompassEnabled(false);
        // First sets zoom level 11, then an overlook of 0 so the map is shown flat rather than
        // tilted.
        MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(11.0f);
        if (baiduMap != null) {
            baiduMap.setMapStatus(status);
        }
        MapStatus flatStatus = new MapStatus.Builder().overlook(0).build();
        MapStatusUpdate flatUpdate = MapStatusUpdateFactory.newMapStatus(flatStatus);
        if (baiduMap != null) {
            baiduMap.setMapStatus(flatUpdate);
        }
        // Runtime permissions are checked from SDK_INT 23 on. Below that, location starts
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestLocationPermission();
        } else {
            startLocating();
        }
    }


    /**
     * Creates and configures the client but does not start it. onStart, a granted permission
     * result or the collection button starts it. A call stops and replaces any client and receiver
     * made earlier, and keeps the orientation helper made earlier.
     */
    public void startLocating() {
        // The locating dialog stays up until showGroupMarkers dismisses it.
        LoadingDialogUtil.show(this, R.string.base_locating);
        // Undoes the hidden map and visible placeholder that requestLocationPermission sets while
        // permission is pending.
        mapView.setVisibility(View.VISIBLE);
        placeholderView.setVisibility(View.GONE);
        try {
            // 默认地图定位模式
            locationMode = MyLocationConfiguration.LocationMode.NORMAL;
            // 实例化定位服务并注册监听
            if (locationClient != null) {
                // The old client is stopped before the field is overwritten, because its reference
                // is lost after this.
                locationClient.stop();
            }
            locationClient = new LocationClient(getApplicationContext());
            locationReceiver = new LocationReceiver();
            locationClient.registerLocationListener(locationReceiver);
            // 设置定位参数
            final LocationClientOption option = new LocationClientOption();
            // 设置定位服务坐标类型为百度坐标
            option.setCoorType("bd09ll");
            // 返回结果包含地址信息
            option.setIsNeedAddress(true);
            // 启用GPS定位, 使用低功耗定位模式
            option.setOpenGps(true);
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
            locationClient.setLocOption(option);
            // 传感器方向变化时更新方向值
            if (orientationHelper == null) {
                orientationHelper = new OrientationHelper(context);
            }
            // The listener is replaced on each call, but the helper only starts delivering in
            // onStart.
            orientationHelper.setOnOrientationListener(new OrientationHelper.OnOrientationListener() {

                @Override
                public void onOrientationChanged(float x) {
                    setBearing(x);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Each marker sits at the current location plus the group's getRandom1/getRandom2 offsets. For
     * example, latitude 30.00 plus 0.01 gives 30.01. The markers placed before are cleared first; a
     * null or empty list only clears the map. The map is changed on the main thread.
     */
    public void showGroupMarkers(final ArrayList<AoGroupChat> groupChats) {
        // Dismissed before the list check, so an empty or null result also closes the locating
        // dialog.
        LoadingDialogUtil.dismiss();
        if (groupChats != null && groupChats.size() > 0) {
            runOnUiThread(() -> {
                    // Clears every overlay before adding the new markers.
                    baiduMap.clear();
                    for (int i = 0; i < groupChats.size(); i++) {
                        // The group's offsets are added to the last fix, e.g. longitude 120.00
                        // plus 0.02 gives 120.02.
                        double markerLatitude = QuestionSpaceActivity.this.latitude+groupChats.get(i).getRandom1();
                        double markerLongitude = QuestionSpaceActivity.this.longitude+groupChats.get(i).getRandom2();
                        LatLng point = new LatLng(markerLatitude, markerLongitude);
                        //构建Marker图标
                        BitmapDescriptor icon = BitmapDescriptorFactory
                                .fromResource(R.drawable.help_ic_launcher_icon);
                        //构建MarkerOption，用于在地图上添加Marker
                        MarkerOptions options = new MarkerOptions()
                                .position(point).icon(icon);
                        //在地图上添加Marker，并显示
                        final Marker marker = (Marker) baiduMap.addOverlay(options);
                        // The group is stored under "info" so the click handler can read it back
                        // from the marker.
                        Bundle extras = new Bundle();
                        extras.putSerializable("info", groupChats.get(i));
                        marker.setExtraInfo(extras);

                        // The map keeps a single marker-click listener, so each loop pass replaces
                        // the previous one with an identical listener.
                        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                long clickTime = System.currentTimeMillis();
                                // Clicks within 1000 ms of the last accepted one are ignored. For
                                // example, with the last click at 4500 a click at 5000 gives 500,
                                // which is not above 1000, so it is skipped. The click is consumed
                                // either way.
                                if (clickTime - lastMarkerClickTime > 1000) {
                                    // interval 1000ms
                                    lastMarkerClickTime = clickTime;
                                    //跳转
                                    AoGroupChat  chat   = (AoGroupChat) marker.getExtraInfo().getSerializable("info");

                                    ToastUtils.show("跳转");

                                }
                                return true;
                            }

                    });

                    }

            });
        } else {
            // Checked because onDestroy sets baiduMap to null.
            if (baiduMap != null) {
                baiduMap.clear();
            }
        }
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(v -> handleClick(v)
                , R.id.iv_back_all_title, R.id.tv_education_rules, R.id.rl_team_info, R.id.rl_working_information, R.id.tv_my_collection, R.id.rl_team_info, R.id.ll_location_model,R.id.iv_position);
    }

    @Override
    protected Class<QuestionSpaceViewDelegate> getViewDelegateClass() {
        return QuestionSpaceViewDelegate.class;
    }

    @Override
    public QuestionSpaceDataBinder getDataBinder() {
        return new QuestionSpaceDataBinder(this);
    }

    /**
     * Locating starts only when all three permissions are already granted. Otherwise they are
     * requested with code 100 and the placeholder replaces the map until the result arrives.
     */
    public void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            startLocating();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}, 100);
            mapView.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        try {
            baiduMap.setMyLocationEnabled(false);
            if (null != this.locationClient) {
                // The listener is unregistered and the client stopped before the map view is
                // destroyed, so no fix reaches a destroyed map.
                this.locationClient.unRegisterLocationListener(locationReceiver);
                this.locationClient.stop();
            }
            // Set to null so the receiver's null checks skip map updates after destruction.
            baiduMap = null;
            if (mapView != null) {
                mapView.onDestroy();
                mapView = null;
            }
            if (orientationHelper != null) {
                orientationHelper.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pairs with mapView.onResume in onResume.
            mapView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Only the first result, coarse location, is checked. For example, results of granted,
            // denied, denied still start locating.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocating();
                // startLocating leaves the new client unstarted, so it is started here.
                locationClient.start();
                // Runs once after 2000 ms on the Timer's own thread. showGroupMarkers moves its
                // map work to the UI thread through runOnUiThread.
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        if (mBinder != null && mViewDelegate != null) {
                            mBinder.requestGroups(true, "", QuestionSpaceActivity.this);
                        }

                    }
                };
                Timer timer = new Timer();
                timer.schedule(task, 2000);
            } else {
                // A refusal keeps the placeholder in place of the map.
                mapView.setVisibility(View.GONE);
                placeholderView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Groups are requested on every resume, even before the first fix.
        mBinder.requestGroups(true, "", QuestionSpaceActivity.this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (baiduMap != null) {
            // Enables the my-location layer that the receiver feeds with location data.
            baiduMap.setMyLocationEnabled(true);
        }
        // A client created here has no listener registered. Fixes reach the map only through a
        // client built in startLocating, which stops this one.
        if (locationClient == null) {
            locationClient = new LocationClient(getApplicationContext());
        }
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
        if (orientationHelper == null) {
            orientationHelper = new OrientationHelper(context);
        }
        // Started on every onStart; the helper is stopped only in onDestroy.
        orientationHelper.start();
    }
}
