/*
 * Base activity that hosts an AMap MapView. onCreate inflates the subclass layout, finds the
 * MapView by the id from getMapView and creates it, then sets the map style and UI controls; each
 * later lifecycle callback is passed on to that view. Subclasses use the shared mAMap through the
 * camera helpers, the marker helpers and location registration. The isFirstMove flag is shared by
 * the camera methods: the first moveToSpecifiedLocation uses zoom 16, unless an earlier
 * moveToLocation or zoomToBounds already cleared the flag. The activity is also the info window
 * adapter and builds each window from a layout that shows the marker title.
 */
package com.sybefen.fscommon_res.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.mibetra.fs.common_utils.FSScreen;
import com.sybefen.fscommon_res.R;
import com.sybefen.fxlog.module.CrmLog;
import com.sybefen.location.api.FsLocationListener;
import com.sybefen.location.api.FsLocationResult;
import com.sybefen.location.api.IFsMultiLocationManager;
import com.sybefen.location.impl.FsMultiLocationManager;

import java.util.List;

public abstract class FCBaseAMapActivity extends FCBaseActivity implements AMap.InfoWindowAdapter {

    private static final String TAG = FCBaseAMapActivity.class.getSimpleName();
    protected MapView mMapView = null;
    private AMap mAMap;
    /**默认缩放等级*/
    private final int DEFAULT_ZOOM = 16;
    /**
     * Obtained lazily from FsMultiLocationManager.getInstance on the first startLocation call;
     * until then it stays null, which makes stopLocation a no-op.
     */
    private IFsMultiLocationManager mFsMultiLocationManager = null;
    private boolean isFirstMove = true; // 是否是第一次移动地图
    private UiSettings mUiSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, and the id from getMapView must name a
        // MapView inside it, otherwise the cast or the calls that follow fail.
        setContentView(getContentView());

        setIgnoreMultitouch(false);

        mMapView = (MapView) findViewById(getMapView());
        // MapView.onCreate must run before getMap is called in initAMap; it receives the state
        // that onSaveInstanceState stores below.
        mMapView.onCreate(savedInstanceState);
        // initAMap must run before initGdMapUiSettings, which reads mAMap and only logs if it is
        // still null.
        initAMap();
	    initGdMapUiSettings();
    }


    /**
     * Sets the normal map type and a custom my-location icon with a translucent circle, and
     * registers this activity as the info window adapter so that getInfoWindow builds marker
     * popups.
     */
    private void initAMap(){
        mAMap = mMapView.getMap();
        mAMap.setMapType(AMap.MAP_TYPE_NORMAL);

        MyLocationStyle style = new MyLocationStyle();
        style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_signin_positioning));
        style.strokeColor(Color.argb(90, 0, 90, 1));
        style.radiusFillColor(Color.argb(20, 0, 90, 1));
        style.strokeWidth(1.0f);
        mAMap.setMyLocationStyle(style);
        mAMap.setInfoWindowAdapter(this);
    }

	/**
	 * Hides the built-in my-location button, zoom controls and scale bar, and moves the logo to
	 * the bottom-left; getUiSettings returns the kept UiSettings, which stays null if this method
	 * bailed out.
	 */
	private void initGdMapUiSettings() {
		if (mAMap == null) {
			CrmLog.w(TAG, "fail initGdMapUiSettings, mAMap is null.");
			return;
		}
		mUiSettings = mAMap.getUiSettings();
		mUiSettings.setMyLocationButtonEnabled(false);
		mUiSettings.setZoomControlsEnabled(false);
		mUiSettings.setScaleControlsEnabled(false);
		mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
	}

	protected abstract int getContentView();
    protected abstract int getMapView();

    public AMap getAMap() {
        return mAMap;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * Each call registers the listener with the singleton manager; stopLocation must be given the
     * same listener instance to unregister it.
     */
    public void startLocation(FsLocationListener fsLocationListener) {
        if (mFsMultiLocationManager == null) {
            mFsMultiLocationManager = FsMultiLocationManager.getInstance();
        }
        mFsMultiLocationManager.registerLocationListener(fsLocationListener);
    }

    public void stopLocation(FsLocationListener fsLocationListener) {
        if (mFsMultiLocationManager != null) {
            mFsMultiLocationManager.unRegisterLocationListener(fsLocationListener);
        }
    }

    /**
     * 定位成功以后更新地图并移动到合适的位置
     */
    public void moveToSpecifiedLocation(FsLocationResult fsLocationResult) {
        if (fsLocationResult != null) {
            LatLng myLocation = new LatLng(fsLocationResult.getLatitude(), fsLocationResult.getLongitude());
            moveToSpecifiedLocation(myLocation);
        }
    }

    /**
     * Zoom choice: the first call uses 16; later calls keep the current zoom when it is strictly
     * between 13 and 21, so 18 stays 18 while 12 or 21 falls back to 16; a null camera position
     * also gives 16.
     */
    public void moveToSpecifiedLocation(LatLng myLatLng) {
	    CameraPosition camera = mAMap.getCameraPosition();
        if (isFirstMove) { // 第一次移动
            isFirstMove = false;
	        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, DEFAULT_ZOOM));
        } else if (camera != null) {
            float zoom = camera.zoom;
            if (zoom > 13.0f && zoom < 21.0f) {
                mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, zoom));
            } else {
                mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, DEFAULT_ZOOM));
            }
        } else {
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, DEFAULT_ZOOM));
        }
    }
    /**
     * 移动到指定位置，并按照当前的缩放程度
     */
	public void moveToLocation(LatLng center) {
		// Keeps the current zoom when a camera position exists, otherwise uses 16.
		CameraPosition cameraPosition = mAMap.getCameraPosition();
		float zoom = DEFAULT_ZOOM;
		if (cameraPosition != null) {
			zoom = cameraPosition.zoom;
		}
		moveToLocation(center, zoom);
	}
    /**
     * 移动到指定的位置和缩放程度
     */
    public void moveToLocation(LatLng center, float zoom) {
    	// A null center is ignored and leaves isFirstMove unchanged.
    	if (center != null) {
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
            isFirstMove = false;
    	}
    }

    /**
     * 缩放以包括指定的区域
     */
    public void zoomToBounds(LatLngBounds latLngBounds) {
        zoomToBounds(latLngBounds, 10);
    }

    /**
     * 缩放以包括指定的区域
     * @param padding  屏幕上所有的space地图需要保持，以像素为单位
     */
    public void zoomToBounds(LatLngBounds latLngBounds, int padding) {
        if (latLngBounds != null) {
            // moveCamera jumps without animation, unlike the other camera helpers here.
            mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, padding));
            isFirstMove = false;
        }
    }

    /**
     * 计算包括所有{@link Marker}的区域，列表为空时返回null
     */
    public LatLngBounds getMarkerBounds(List<Marker> marks) {
        LatLngBounds latLngBounds = null;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // A null or empty list returns null; otherwise the bounds are built from every marker
        // position.
        if (marks != null && marks.size() != 0) {
            for (int i = 0; i < marks.size(); i++) {
                builder.include(marks.get(i).getPosition());
            }
            latLngBounds = builder.build();
        }
        return latLngBounds;
    }

    /**
     * 添加当前位置
     */
    public Marker addMyLocationMarker(FsLocationResult myLocation) {
        Marker marker = null;
        if (myLocation == null) {
            CrmLog.w(TAG, "fail to addMyLocationMarker, myLocation = null");
        } else {
           // Converts to LatLng and delegates, so both overloads log and return null on null
           // input.
           marker = addMyLocationMarker(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
        }
        return marker;
    }

	public Marker addMyLocationMarker(LatLng myLocation) {

		Marker marker = null;
		if (myLocation == null) {
			CrmLog.w(TAG, "fail to addMyLocationMarker, myLocation = null");
		} else {
			// Draws a translucent circle centred on the location, whose radius is the value
			// FSScreen.dip2px gives for 50; the circle is added to the map but not returned, so
			// the caller only holds the marker.
			CircleOptions circle = new CircleOptions().strokeWidth(1f).fillColor(Color.argb(20, 0, 90, 210))
				.strokeColor(Color.argb(90, 0, 90, 210))
				.radius(FSScreen.dip2px(this, 50f)) // 50dp
				.center(new LatLng(myLocation.latitude, myLocation.longitude));
			mAMap.addCircle(circle);
			// The 0.5, 0.5 anchor centres the icon on the point.
			MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.5f)
				.position(myLocation)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.fcrm_icon_my_location));
			marker = mAMap.addMarker(markerOption);
		}
		return marker;
	}

    /**
     * 添加一个Marker
     */
    public Marker addOneMarker(FsLocationResult latLngPoint, String title, int image) {
        Marker marker = null;
        if (latLngPoint != null) {
            LatLng choiceLatLng = new LatLng(latLngPoint.getLatitude(), latLngPoint.getLongitude());
            marker = addOneMarker(title, image, choiceLatLng);
        }
        return marker;
    }

	public Marker addOneMarker(String title, int image, LatLng choiceLatLng) {
		Marker marker = null;
		// Needs both a position and a non-zero drawable id; otherwise it logs both values and
		// returns null.
		if (choiceLatLng != null && image != 0) {
			MarkerOptions markerOptions = new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromResource(image))
					.setInfoWindowOffset(0, FSScreen.dip2px(this, -5f))
					.position(choiceLatLng)
					.title(title);
			marker = mAMap.addMarker(markerOptions);
		} else {
			CrmLog.w(TAG, "not add marker, latLng= " + choiceLatLng + ",iconResId= " + image);
		}
		return marker;
	}

    /**
     * 第一个Marker显示为选中图标并置顶，第二个Marker恢复为普通图标
     */
    public void refreshFocusedMarker(Marker pastMarkerLocation, Marker curMarkerLocation) {
        // Nothing changes when both markers are the same marker by id. Otherwise the first
        // argument gets the focused icon and is raised to the top, and the second gets the normal
        // icon; a null argument is skipped.
        if (pastMarkerLocation == null || curMarkerLocation == null || !TextUtils.equals(pastMarkerLocation.getId(), curMarkerLocation.getId())) {
            if (pastMarkerLocation != null) {
                pastMarkerLocation.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.fcrm_icon_coordinate_focused));
                // 将该marker置于最上层
                pastMarkerLocation.setToTop();
            }
            if (curMarkerLocation != null) {
                curMarkerLocation.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.fcrm_icon_coordinate));
            }
        }
    }

    /**
     * 高度自定义Marker的InfoWindow
     */
    @Override
    public View getInfoWindow(final Marker marker) {
        // A new view is inflated on every call; the more-address icon is hidden and only the
        // marker title is shown.
        View customView = getLayoutInflater().inflate(R.layout.nearby_infowindow_layout, null);
        customView.findViewById(R.id.iv_more_address).setVisibility(View.GONE);
        TextView markerTextView = (TextView) customView.findViewById(R.id.marker_text);
        markerTextView.setText(marker.getTitle());
        // 设置背景为透明
        customView.setBackgroundColor(Color.TRANSPARENT);
        return customView;
    }

    /**
     * 返回为null，即不处理
     */
    @Override
    public View getInfoContents(Marker marker) {
        // Returns null; the window itself comes from getInfoWindow.
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback is passed on to the MapView after the superclass call, so the
        // map view follows the activity's state.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }
}
