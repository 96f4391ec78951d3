/*
 * Android screen that shows an AMap 2D map in one of two modes, chosen by the "map_type" intent
 * extra: picking a place to send, or viewing a given target and routing to it through an installed
 * map app. In pick mode, device fixes feed the map's location layer. Each camera stop triggers a
 * reverse-geocode, and its nearby POIs fill the list. Tapping a POI moves the camera and sets a
 * flag so that move does not geocode again. Send crops the centre of the map view to a JPEG, saves
 * it to external storage, uploads it on a background task, and returns the coordinates, address
 * and image URL as the activity result. In view mode, the latest device fix is kept as the route
 * origin, and a route URI is built for one of three map apps.
 */
package com.kp5000.Main.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.utils.MapTranslateUtils;
import com.kp5000.Main.utils.OssUtils;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.view.PubilcListWindow;
import com.kp5000.Main.view.listener.OnPopListItemListener;
import com.vvpen.ppf.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AmapMapAct extends SwipeBackBaseActivity implements AMapLocationListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener {
    private MapView mapView;
    private AMap aMap;
    private OnLocationChangedListener onLocationChangedListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private GeocodeSearch geocodeSearch;
    /**
     * Default label that is returned when no geocode or POI tap has replaced it. A reverse-geocode
     * result or a tapped POI's title overwrites it, and finishUpload sends it back as the
     * "address" extra.
     */
    private String address = "位置";
    private View mapBackground;

    private List<PoiItem> poiItems;
    private AmapMapAdapter poiAdapter;
    private ListView poiListView;
    private RelativeLayout checkedLayout;
    private TextView addressText;
    private TextView refreshText;
    private ImageView centerIcon;
    private ImageView checkedIcon;
    private ImageButton findPathButton;
    private LinearLayout titleLayout = null;
    /**
     * Both at -1 means no camera stop has been seen yet. The first stop fills them even when
     * ignoreCameraChange is set, so a picked point exists before any geocode finishes.
     */
    private double resultLatitude = -1, resultLongitude = -1; // 传出经,纬度
    /**
     * In view mode, only the first successful fix is forwarded to the location layer and recentres
     * the camera on the target. Camera moves made by taps in pick mode also clear it.
     */
    private boolean isFirstLoc = true; // 是否首次定位
    /**
     * -1 means the geocoded address row is chosen rather than a POI. The adapter gets the same
     * index so it can mark the selected row.
     */
    private int selectedPoiIndex = -1;
    /**
     * Set by a POI tap just before it moves the camera. The next camera stop consumes it, so that
     * move neither re-geocodes nor replaces the list. onRegeocodeSearched also reads it, to skip
     * list updates while a tap is pending.
     */
    private volatile boolean ignoreCameraChange = false;
    // 257: 选择并发送位置, 258: 查看目标位置
    private int mapType = 0;
    private String targetAddress;
    private double targetLatitude;
    private double targetLongitude;
    private double currentLatitude;
    private double currentLongitude;
    private String currentAddress;
    /**
     * Centre of the last camera stop that was not caused by a POI tap. Tapping the address row
     * moves back here and makes it the result.
     */
    private double selectedLatitude;
    private double selectedLongitude;
    /**
     * Written on the background thread by uploadImage and read by finishUpload on the UI thread
     * after the task completes.
     */
    private String imageUrl;
    /**
     * Starts non-empty, so the route button refuses to navigate until a successful fix clears it.
     * A failed fix replaces it with the error code and message.
     */
    String locationError = "错误";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mapView = (MapView) findViewById(R.id.bmap_View);
        checkedLayout = (RelativeLayout) findViewById(R.id.rl_adapter_checked);
        poiListView = (ListView) findViewById(R.id.bmap_listview);

        poiItems = new ArrayList<>();
        poiAdapter = new AmapMapAdapter(poiItems, LayoutInflater.from(this));
        poiListView.setAdapter(poiAdapter);
        addressText = (TextView) findViewById(R.id.adapter_address);
        refreshText = (TextView) findViewById(R.id.bmap_refresh);
        centerIcon = (ImageView) findViewById(R.id.bmap_center_icon);
        titleLayout = (LinearLayout) findViewById(R.id.right_title_layout);
        checkedIcon = (ImageView) findViewById(R.id.iv_icon_checked);
        mapBackground = findViewById(R.id.rl_map_bg);

        // The MapView receives the saved state here, before getMap is called below and before any
        // overlay or listener is attached to the map.
        mapView.onCreate(savedInstanceState);

        findPathButton = (ImageButton)findViewById(R.id.ib_find_path);
        initTitleBar();
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        Intent intent = getIntent();
        // With any value other than 257 or 258, neither branch runs. The map then shows without a
        // location layer, a camera listener or a marker.
        mapType = intent.getIntExtra("map_type", 0);
        if (mapType == 257) {
            // 定位当前位置
            initPickLocation();
            findPathButton.setVisibility(View.GONE);
        } else if (mapType == 258) {
            // Missing extras default to 0, so the camera and marker would be placed at latitude 0,
            // longitude 0.
            targetLatitude = intent.getDoubleExtra("latitude", 0);
            targetLongitude = intent.getDoubleExtra("longitude", 0);
            targetAddress = intent.getStringExtra("address");
            refreshText.setVisibility(View.GONE);
            centerIcon.setVisibility(View.GONE);
            checkedIcon.setVisibility(View.GONE);
            findPathButton.setVisibility(View.VISIBLE);
            // A literal "null" string is treated like a blank address, so the label is emptied
            // rather than showing that word.
            if (!StringUtils.isBlank(targetAddress) && !targetAddress.equals("null")) {
                addressText.setText(targetAddress);
            } else {
                addressText.setText("");
            }
            showTargetLocation(targetLatitude, targetLongitude, targetAddress);
        }
        poiListView.setOnItemClickListener(new MyItemClickListener());
        // Tapping the address row in pick mode returns to the last user-chosen centre and clears
        // the POI selection. The move is not flagged, so its camera stop geocodes that point again
        // and rebuilds the list.
        checkedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapType == 257) {
                    LatLng ll = new LatLng(selectedLatitude, selectedLongitude);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 16f));
                    isFirstLoc = false;
                    checkedIcon.setVisibility(View.VISIBLE);
                    selectedPoiIndex = -1;

                    resultLatitude = selectedLatitude;
                    resultLongitude = selectedLongitude;
                    poiAdapter.setSelectedPosition(selectedPoiIndex);
                    poiAdapter.notifyDataSetChanged();

                } else if (mapType == 258) {
                    checkedIcon.setVisibility(View.GONE);
                }
            }
        });
        findPathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route is refused while the address label still reads the default placeholder
                // text.
                if (addressText.getText().equals("位置")){
                    Toast.makeText(AmapMapAct.this, "目的地位置无效", Toast.LENGTH_SHORT).show();
                }else {
                    // Checks run in a fixed order: network first, then whether a device fix has
                    // succeeded, then which map apps are installed. Only the first failing check
                    // shows its message.
                    if (!isNetworkAvailable(AmapMapAct.this)) {
                        Toast.makeText(AmapMapAct.this, "网络未连接", Toast.LENGTH_SHORT).show();
                    } else if (!TextUtils.isEmpty(locationError)) {
                        Toast.makeText(AmapMapAct.this, locationError, Toast.LENGTH_SHORT).show();
                    } else {
                        boolean detect = detectMapApps();
                        if (detect) {
                            // Exactly one installed app is opened directly. With two or three
                            // installed, the chooser lets the user pick.
                            if (installedMapCount == 1) {
                                if (baiduInstalled) {
                                    // 百度地图
                                    double[] startBD = MapTranslateUtils.bd09Convert(currentLatitude, currentLongitude);
                                    double[] endBD = MapTranslateUtils.bd09Convert(targetLatitude, targetLongitude);
                                    goToBaiduMap(AmapMapAct.this, startBD[0] + "", startBD[1] + "", currentAddress, endBD[0] + "", endBD[1] + "", targetAddress, "transit", "3", "0", "1");
                                } else if (tencentInstalled) {
                                    // qq地图
                                    goToQqMap(AmapMapAct.this, "bus", currentAddress, currentLatitude + "", currentLongitude + "", targetAddress, targetLatitude + "", targetLongitude + "");
                                } else if (amapInstalled) {
                                    // 高德地图
                                    goToAmapNavi(AmapMapAct.this, "示例应用", currentLatitude + "", currentLongitude + "", currentAddress, targetLatitude + "", targetLongitude + "", targetAddress, "0", "2");
                                }

                            } else {
                                showMapChooser();
                            }
                        } else {
                            Toast.makeText(AmapMapAct.this, "手机上没有安装地图App", Toast.LENGTH_LONG).show();
                        }

                    }
                }


            }
        });
    }

    /**
     * Rebuilt on every chooser call. Its order sets the row positions, and the click handler maps
     * a position back to an app by reading the label at that index.
     */
    private ArrayList<String> mapAppNames = new ArrayList<>();
    private void showMapChooser() {
        mapAppNames.clear();
        if (amapInstalled) mapAppNames.add("高德地图");
        if (baiduInstalled) mapAppNames.add("百度地图");
        if (tencentInstalled) mapAppNames.add("腾讯地图");
        PubilcListWindow pubilcListWindow = new PubilcListWindow(this, new OnPopListItemListener() {
            @Override
            public void onPopItemClick(PubilcListWindow window, int position) {
                window.dismiss();
                // Switching on the label rather than the raw position keeps the mapping correct
                // whichever subset of apps is installed. For example, with only Baidu and Tencent
                // installed, position 0 is Baidu.
                switch (mapAppNames.get(position)) {
                    case "百度地图":
                        Log.d("AmapMapAct", "onClick: 安装了百度地图");
                        double[] startBD = MapTranslateUtils.bd09Convert(currentLatitude, currentLongitude);
                        double[] endBD = MapTranslateUtils.bd09Convert(targetLatitude, targetLongitude);
                        goToBaiduMap(AmapMapAct.this, startBD[0] + "", startBD[1] + "", currentAddress, endBD[0] + "", endBD[1] + "", targetAddress, "transit", "3", "0", "1");
                        break;
                    case "高德地图":
                        Log.d("AmapMapAct", "onClick: 安装了高德地图");
                        Log.d("AmapMapAct", "onClick: latitude:" + targetLatitude + "  longitude:" + targetLongitude + "address" + targetAddress);
                        goToAmapNavi(AmapMapAct.this, "示例应用", currentLatitude + "", currentLongitude + "", currentAddress, targetLatitude + "", targetLongitude + "", targetAddress, "0", "2");

                        break;
                    case "腾讯地图":
                        Log.d("AmapMapAct", "onClick: 安装了腾讯地图");
                        // qq地图
                        goToQqMap(AmapMapAct.this, "bus", currentAddress, currentLatitude + "", currentLongitude + "", targetAddress, targetLatitude + "", targetLongitude + "");

                        break;
                }
            }

            @Override
            public void onCancleClick(PubilcListWindow window) {
                window.dismiss();
            }
        });
        pubilcListWindow.setListData(mapAppNames).show();
    }

    /**
     * Filled by detectMapApps. The count restarts from zero on each call, but the three flags are
     * only ever set to true there.
     */
    private int installedMapCount = 0;
    private boolean baiduInstalled;
    private boolean amapInstalled;
    private boolean tencentInstalled;

    //检测地图应用是否安装
    private boolean detectMapApps() {
        installedMapCount = 0;
        // Each check lists every installed package through isPackageInstalled, so one detection
        // lists them three times.
        if (isPackageInstalled(this, "com.baidu.BaiduMap")) {
            baiduInstalled = true;
            installedMapCount++;
        }
        if (isPackageInstalled(this, "com.autonavi.minimap")) {
            amapInstalled = true;
            installedMapCount++;
        }
        if (isPackageInstalled(this, "com.tencent.map")) {
            tencentInstalled = true;
            installedMapCount++;
        }
        return baiduInstalled || amapInstalled || tencentInstalled;
    }

    //初始化顶部状态栏
    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.center_title);
        title.setText("位置信息");
        setRightTitle("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh label is visible while a reverse-geocode is pending or has failed,
                // so sending is blocked until an address has arrived.
                if (refreshText.getVisibility() == View.VISIBLE)
                    Toast.makeText(AmapMapAct.this, "网络不可用,位置获取失败", Toast.LENGTH_SHORT).show();
                else {
                    showLoadingDialog("正在发送中，请稍等。。。");
                    captureMapView();
                }
            }
        });
        setLeftTitle(R.drawable.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //截屏保存
    private void captureMapView() {
        // Draws the map container into an RGB_565 bitmap, which has no alpha and uses two bytes
        // per pixel. The container must already be laid out, because zero width or height makes
        // createBitmap throw.
        final Bitmap bitmap = Bitmap.createBitmap(mapBackground.getWidth(), mapBackground.getHeight(), Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        mapBackground.draw(canvas);
        int cropWidth = SysUtil.dip2px(AmapMapAct.this.getApplicationContext(), 200);
        // Only the width is clamped to the bitmap. The crop is centred: for a 1080x1200 px view
        // and a 400x200 px crop, it starts at x = (1080-400)/2 = 340 and y = (1200-200)/2 = 500.
        if (cropWidth > bitmap.getWidth()) cropWidth = bitmap.getWidth();
        int cropHeight = SysUtil.dip2px(AmapMapAct.this.getApplicationContext(), 100);
        Bitmap finalBitMap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2, (bitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        saveBitmap(finalBitMap);
    }

    private void saveBitmap(Bitmap needSaveBitmap) {
        FileOutputStream fileOutputStream = null;
        String filepath = null;
        // File names carry the time to the second, so two sends within the same second write to
        // the same path, and the later one overwrites the earlier.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        if (needSaveBitmap != null) {
            try {
                filepath = Environment.getExternalStorageDirectory() + "/exampleapp/map/" + format.format(new Date()) + ".jpg";
                File file = new File(Environment.getExternalStorageDirectory() + "/exampleapp/map/");
                boolean save;
                // The result of mkdirs is not checked. If the folder cannot be created, opening
                // the stream throws FileNotFoundException, and that case dismisses the dialog
                // below.
                if (!file.exists())
                    file.mkdirs();
                fileOutputStream = new FileOutputStream(filepath);
                save = needSaveBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                try {
                    fileOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The upload runs only if compress reported success. If the file cannot be opened,
                // the loading dialog shown by the send button is dismissed. If it cannot be
                // written, no task starts, and the dialog stays up.
                if (save) new EditAsyncTask().execute(new String[]{filepath});
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                dismissLoadingDialog();
                Toast.makeText(AmapMapAct.this, "位置截图保存失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * A raw AsyncTask: execute is given a String[] as its varargs array, so doInBackground
     * receives that same array, and the cast to String[] succeeds.
     */
    class EditAsyncTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return uploadImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            finishUpload((String) o);
        }

        /**
         * 非UI线程
         * 上传文件图片
         *
         * @param params
         */
        protected String uploadImage(String... params) {
            // The stored name is a generated unique id plus ".jpg", independent of the local
            // timestamped file name. The local path in params[0] is the source that gets uploaded.
            String filename = OssUtils.generateUniqueName() + ".jpg";
            String url = OssUtils.uploadFile("example-bucket", filename, params[0]);
            // The setting backend.url, when given, points the upload store's addresses at the backends' stand-in.
            imageUrl = System.getProperty("backend.url") != null ? System.getProperty("backend.url") + "example-bucket/" + url : "https://example-bucket.oss.example/" + url;
            return imageUrl;
        }

        /**
         * 上传完成，返回结果
         *
         * @param retParams
         */
        protected void finishUpload(String retParams) {
            // Runs on the UI thread. The launching intent is reused as the result carrier, with
            // latitude, longitude, address and imgPath extras added before the screen finishes.
            // The URL comes from the field, which holds the same value as retParams.
            dismissLoadingDialog();
            Intent intent = getIntent();
            intent.putExtra("latitude", resultLatitude);
            intent.putExtra("longitude", resultLongitude);
            Log.d("AmapMapAct", "onPostExecute: " + resultLatitude + "::" + resultLongitude);
            intent.putExtra("address", address);
            intent.putExtra("imgPath", imageUrl);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Shows the given drawable in the left title slot and makes the whole left layout clickable.
     */
    protected void setLeftTitle(int resid, android.view.View.OnClickListener onClickListener) {
        ImageView image = (ImageView) findViewById(R.id.left_title_image);
        image.setVisibility(View.VISIBLE);
        image.setImageResource(resid);
        LinearLayout layout = (LinearLayout) findViewById(R.id.left_title_layout);
        layout.setOnClickListener(onClickListener);
    }

    /**
     * Shows the given text in the right title slot and puts the listener on its layout, which view
     * mode hides.
     */
    private void setRightTitle(String resid, android.view.View.OnClickListener onClickListener) {
        TextView image = (TextView) findViewById(R.id.right_title_text);
        image.setVisibility(View.VISIBLE);
        image.setText(resid);
        LinearLayout layout = (LinearLayout) findViewById(R.id.right_title_layout);
        layout.setOnClickListener(onClickListener);
    }

    /**
     * Hides the send title and turns on the location layer, which makes the map call activate and
     * start location updates. It then centres on the target at zoom 16 and adds a fixed marker
     * there.
     */
    private void showTargetLocation(double latitude, double longitude, String addrStr) {
        titleLayout.setVisibility(View.GONE);
        // 显示当前位置图标
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_yourself_lication));//设置定位蓝点图标
        myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        LatLng cenpt = new LatLng(latitude, longitude);

        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cenpt, 16f));

        MarkerOptions option = new MarkerOptions();
        option.position(cenpt).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_local)).draggable(false);
        aMap.addMarker(option);

    }

    /**
     * Zooms to 16 before any fix arrives. GeocodeSearch is created after the camera listener is
     * registered, and the listener reads it only on a later camera stop.
     */
    private void initPickLocation() {
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_yourself_lication));//设置定位蓝点图标
        myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Log.e("camera", cameraPosition.target.latitude + "||" + cameraPosition.target.longitude);
                LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                // If either coordinate of the stop exactly equals the fixed value written here,
                // the stop is skipped: no geocode runs and the result is left unchanged.
                if (latLonPoint.getLatitude() == 39.91669 || latLonPoint.getLongitude() == 116.397163) return;
                // Asks for the address and POIs within 200 metres of the camera centre, in AMap
                // coordinates.
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                if (resultLatitude == -1 && resultLongitude == -1) {
                    resultLatitude = cameraPosition.target.latitude;
                    resultLongitude = cameraPosition.target.longitude;
                }
                // The flag is consumed by exactly one camera stop. A tap's move is skipped here,
                // and the next user drag geocodes again.
                if (ignoreCameraChange) {
                    ignoreCameraChange = false;
                } else {
                    selectedLatitude = cameraPosition.target.latitude;
                    selectedLongitude = cameraPosition.target.longitude;
                    // Hides the list and address row and shows the refresh label until
                    // onRegeocodeSearched answers.
                    checkedLayout.setVisibility(View.GONE);
                    refreshText.setVisibility(View.VISIBLE);
                    poiListView.setVisibility(View.GONE);
                    geocodeSearch.getFromLocationAsyn(query);
                    resultLatitude = cameraPosition.target.latitude;
                    resultLongitude = cameraPosition.target.longitude;
                }
            }
        });
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause ()，实现地图生命周期管理
        mapView.onPause();
        // Stopping location on pause also drops the listener, so fixes that arrive later are
        // ignored, and the next activate builds a new client.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        // Fixes are ignored while no map listener is attached, for example after deactivate.
        if (onLocationChangedListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                locationError = "";
                // Pick mode forwards every fix to the location layer. View mode instead keeps each
                // fix as the route origin.
                if (mapType == 257) {
                    onLocationChangedListener.onLocationChanged(amapLocation);
                } else if (mapType == 258) {
                    currentLatitude = amapLocation.getLatitude();
                    currentLongitude = amapLocation.getLongitude();
                    currentAddress = amapLocation.getAddress();
                    Log.d("AmapMapAct", "onLocationChanged: 执行定位了....."+currentAddress +currentLatitude +"--" +currentLongitude);
                    // Only the first fix goes to the layer. The camera is then moved to the target
                    // rather than the device, so the destination stays in view.
                    if (isFirstLoc) {
                        onLocationChangedListener.onLocationChanged(amapLocation);
                        LatLng ll = new LatLng(targetLatitude, targetLongitude);
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 16f));
                        isFirstLoc = false;
                    }
                }

            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                locationError = "当前位置获取失败:" + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.onLocationChangedListener = onLocationChangedListener;
        // The client is built only once per activate and deactivate cycle. A repeated activate
        // just replaces the listener.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 开始定位
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        onLocationChangedListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_baidumap;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        Log.e("1111", "1111");
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Only result code 1000 with a non-null formatted address is handled. Any other result
        // leaves the refresh label visible, so sending stays blocked.
        if (i == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                // If a POI was tapped after this query started, the pending flag keeps the list
                // and label unchanged. The refresh label is still hidden.
                if (!ignoreCameraChange) {
                    List<PoiItem> poiItemList = regeocodeResult.getRegeocodeAddress().getPois();
                    // The shared list is cleared and refilled in place, because the adapter was
                    // built on this same list object.
                    poiItems.clear();
                    poiItems.addAll(poiItemList);
                    selectedPoiIndex = -1;
                    poiAdapter.setSelectedPosition(selectedPoiIndex);
                    poiAdapter.notifyDataSetChanged();
                    checkedLayout.setVisibility(View.VISIBLE);
                    addressText.setText(addressName);
                    address = addressName;
                    poiListView.setVisibility(View.VISIBLE);
                    checkedIcon.setVisibility(View.VISIBLE);
                }
                refreshText.setVisibility(View.GONE);
                Log.e("address", addressName);
            }
        }
    }

    //判断手机是否安装了指定包名的APP
    private boolean isPackageInstalled(Context context, String packageName) {
        // Collects the names of all installed packages and then checks membership. A null list
        // from the package manager counts as nothing installed.
        PackageManager localPackageManager=context.getPackageManager();
        List<PackageInfo> packages = localPackageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo pn = packages.get(i);
                pName.add(pn.packageName);

            }

        }
        return pName.contains(packageName);
    }

    /**
     * A POI tap selects that row, makes its title the address, moves the camera there and makes it
     * the result. Tapping the row that is already selected does nothing.
     */
    private class MyItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PoiItem poiItem = poiItems.get(position);
            if (selectedPoiIndex != position) {
                // Set before moveCamera, so the camera stop that the move causes neither
                // re-geocodes nor rebuilds the list.
                ignoreCameraChange = true;
                poiAdapter.setSelectedPosition(position);
                address = poiItems.get(position).getTitle();
                poiAdapter.notifyDataSetChanged();
                checkedIcon.setVisibility(View.GONE);
                selectedPoiIndex = position;
                LatLonPoint llp = poiItems.get(position).getLatLonPoint();
                LatLng ll = new LatLng(llp.getLatitude(), llp.getLongitude());
                resultLatitude = ll.latitude;
                resultLongitude = ll.longitude;
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 16f));
                isFirstLoc = false;
            }
        }
    }

    /**
     * 匹配高德地图
     */
    public static void goToAmapNavi(Context context, String sourceApplication, String slat, String slon, String sname, String dlat, String dlon,
                                    String dname, String dev, String t) {
        // Builds an androidamap route URI from the given values, appended as they are, with no URL
        // encoding.
        StringBuffer stringBuffer = new StringBuffer("androidamap://route?sourceApplication=").append(sourceApplication);
        stringBuffer.append("&slat=").append(slat).append("&slon=").append(slon).append("&sname=")
                .append(sname).append("&dlat=").append(dlat).append("&dlon=").append(dlon)
                .append("&dname=").append(dname)
                .append("&dev=").append(dev)
                .append("&t=").append(t);
        Log.d("AmapMapAct", "goToNaviActivity: " + stringBuffer.toString());
        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
        intent.addCategory("android.intent.category.DEFAULT");
        // Restricting the intent to the AMap package means startActivity throws
        // ActivityNotFoundException if that app is absent.
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }

    private void goToBaiduMap(Context context, String slat, String slon, String sname, String dlat, String dlon, String dname,
                              String mode, String sy, String index, String target) {
        // The intent has no action or package, so the system resolves it from the baidumap URI
        // alone.
        Intent intent = new Intent();
        StringBuilder location = new StringBuilder();
        location.append("baidumap://map/direction?")
                .append("origin=name:").append(sname).append("|latlng:").append(slat).append(",").append(slon).append("&destination=name:")
                .append(dname).append("|latlng:").append(dlat).append(",").append(dlon)
                .append("&mode=").append(mode)
                .append("&sy=").append(sy)
                .append("&index=").append(index)
                .append("&target=").append(target);
        intent.setData(Uri.parse(location.toString().trim()));
        Log.d("AmapMapAct", "goToBaiduMap: " + location.toString());
        context.startActivity(intent);
    }

    private void goToQqMap(Context context, String type, String fromName, String fromCoordLat, String fromCoordLon, String toName
            , String toCoordLat, String toCoordLon) {
        // Builds a qqmap routeplan URI. Each coordinate pair is written as "lat,lon", and names
        // are appended without encoding.
        StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan?type=");
        stringBuffer.append(type).append("&from=").append(fromName).append("&fromcoord=")
                .append(fromCoordLat + ",").append(fromCoordLon).append("&to=").append(toName)
                .append("&tocoord=")
                .append(toCoordLat + ",").append(toCoordLon);
        Intent intent = new Intent();
        intent.setData(Uri.parse(stringBuffer.toString()));
        context.startActivity(intent);
    }
    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (connectivity == null) ? null
                : connectivity.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected. A missing
        // ConnectivityManager counts as offline.
        return !(info == null || !info.isConnected());
    }
}
