/*
 * Lets the user pick a place near their location or search for one by keyword, then returns the
 * choice to the caller and closes. Location fixes from the AMap client fill the coordinate and
 * city fields. searchPoi turns those fields and the search text into an asynchronous AMap POI
 * query, and onPoiSearched rebuilds the shared tips list that SignAdapter displays. Tapping the
 * empty search box, or the keyboard appearing while the box is empty, switches the list to saved
 * history instead. Until showLoactionPermission sets the permission flag, each search attempt only
 * shows a toast.
 */
package com.kp5000.Main.aversion3.find.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chuangyuan.ycj.videolibrary.utils.VideoPlayUtils;

import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.aversion3.contact.dao.ConstactDao;
import com.kp5000.Main.aversion3.find.adapter.SignAdapter;
import com.kp5000.Main.aversion3.find.model.TipModel;
import com.kp5000.Main.aversion3.find.utils.LocationUtils;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.JsonUtils;
import com.base.library.util.LogUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.bar.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

public class SignAct extends SwipeBackBaseActivity implements PoiSearch.OnPoiSearchListener {

  @BindView(R.id.titleTv)
  TextView titleTv;
  @BindView(R.id.searchEt)
  EditText searchEt;
  @BindView(R.id.recyclerViewTip)
  RecyclerView recyclerViewTip;

  /**
   * Created in onCreate; onDestroy stops and destroys it.
   */
  public AMapLocationClient locationClient = null;
  /**
   * The last fixed position and area. They stay 0.0 and empty strings until the first location
   * callback, so an earlier search is centred on (0, 0) with an empty city code.
   */
  double latitude;
  double longitude;
  String city = "";
  /**
   * The list the adapter shows. showHistory and onPoiSearched clear and refill it in place, and
   * onItemClick indexes it by adapter position.
   */
  List<TipModel> tips = new ArrayList<>();
  String cityCode = "";
  String country = "";
  /**
   * The gate for searchPoi. Only showLoactionPermission sets it, and nothing resets it.
   */
  boolean locationPermissionGranted;
  SignAdapter adapter;
  @BindView(R.id.back_btn)
  ImageButton backBtn;
  @BindView(R.id.noDataTv)
  TextView noDataTv;
  @BindView(R.id.titleLL)
  LinearLayout titleLL;

  @Override
  public void setMyStatusBar() {
    StatusBarCompat.translucentStatusBar(this);
  }

  /**
   * Sets the permission flag and runs the first search at once, using whatever location fields are
   * set so far.
   */
  @Override
  protected void showLoactionPermission() {
    locationPermissionGranted = true;
    searchPoi();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate so the value is already in place while the base class's onCreate
    // runs.
    myStatusBar = true;
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    // 页面刚进来，检查权限
    needLocationWithCheck();

    boolean networkAvailable = VideoPlayUtils.isNetworkAvailable(this);
    boolean wifi = VideoPlayUtils.isWifi(this);
    // The toast appears only when both checks report no connection, and the screen still loads
    // either way.
    if (!networkAvailable && !wifi) {
      AppToast.showShortText("检查到网络无法连接！");
    }
    ((LinearLayout.LayoutParams) titleLL.getLayoutParams()).topMargin = getStatusBarHeight();
    titleTv.setText("添加地点");
    backBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 3 is EditorInfo.IME_ACTION_SEARCH. Returning false leaves the keyboard's default
        // handling of the action in place.
        if (actionId == 3) {
          searchPoi();
        }
        return false;
      }
    });
    locationClient = new AMapLocationClient(this);
    // Each fix stores the area and coordinates before searching, so the query uses the new city
    // code and centre.
    new LocationUtils(locationClient, new AMapLocationListener() {
      @Override
      public void onLocationChanged(AMapLocation aMapLocation) {
        city = aMapLocation.getCity();
        country = aMapLocation.getCountry();
        cityCode = aMapLocation.getCityCode();
        latitude = aMapLocation.getLatitude();
        longitude = aMapLocation.getLongitude();
        searchPoi();
      }
    });
    searchEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text is searched here, and empty text is searched in afterTextChanged, so each
        // edit starts exactly one search. Clearing the box searches with an empty keyword, which
        // brings back nearby places.
        if (StringUtils.isNotEmptyString(s.toString())) {
          searchPoi();
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        if (s.toString().equals("")) {
          searchPoi();
        }
      }
    });
    initRecyclerView();
    addOnSoftKeyBoardVisibleListener(new IKeyBoardVisibleListener() {
      @Override
      public void onKeyBoardVisibleChanged(boolean visible, int height) {
        // When the keyboard is shown, the screen searches if there is text and lists saved history
        // if not. When the keyboard is hidden, it always searches, and with empty text that shows
        // nearby places instead of history.
        if (visible) {
          if (StringUtils.isNotEmptyString(searchEt.getText().toString())) {
            searchPoi();
          } else {
            showHistory();
          }
        } else {
          searchPoi();
        }
      }
    });
    searchEt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (StringUtils.isNotEmptyString(searchEt.getText().toString())) {
          searchPoi();
        } else {
          showHistory();
        }
      }
    });
  }

  /**
   * Replaces the list with the places saved under the addPosition preference key as a JSON array
   * of TipModel, and puts the header row first when any exist. With none saved, the empty-state
   * text is shown instead of the list.
   */
  private void showHistory() {
    tips.clear();
    String addPositionJs = SharedPrefUtil.getInstance(this).getString("addPosition");
    if (org.apache.commons.lang3.StringUtils.isNotBlank(addPositionJs)) {
      List<TipModel> list = JsonUtils.fromJson(addPositionJs, new TypeReference<List<TipModel>>() {
      }.getType());
      tips.addAll(list);
    }
    if (tips.size() == 0) {
      recyclerViewTip.setVisibility(View.GONE);
      noDataTv.setVisibility(View.VISIBLE);
    } else {
      addHeaderItem();
      recyclerViewTip.setVisibility(View.VISIBLE);
      noDataTv.setVisibility(View.GONE);
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * Puts a marker item with itemType 1 at index 0 unless the list is empty or already starts with
   * one, so repeated calls add only one. Example: [A, B] becomes [header, A, B], and a second call
   * sees itemType 1 at index 0 and leaves the list as it is.
   */
  private void addHeaderItem() {
    TipModel headerMode = new TipModel();
    headerMode.itemType = 1;
    if (tips.size() > 0 && tips.get(0).itemType != 1) {
      tips.add(0, headerMode);
    }
  }

  /**
   * Starts an asynchronous POI query whose results arrive in onPoiSearched on this activity. An
   * empty keyword is sent as it is, and onPoiSearched treats that case as a nearby-places listing.
   */
  private void searchPoi() {
    if (!locationPermissionGranted) {
      AppToast.showShortText("请先设置位置权限功能！");
    } else {
      String keyWord = searchEt.getText().toString();
      String searchCategoryFilter = "";
      // Joins every category name with '|' and adds no trailing separator. Names a, b and c give
      // "a|b|c", and an empty array gives an empty filter.
      for (int i = 0; i < ConstactDao.categoryNames.length; i++) {
        String name = ConstactDao.categoryNames[i];
        searchCategoryFilter += name;
        if (i != ConstactDao.categoryNames.length - 1) {
          searchCategoryFilter += "|";
        }
      }
      PoiSearch.Query query = new PoiSearch.Query(keyWord, searchCategoryFilter, cityCode);
      // keyWord表示搜索字符串，第二个参数表示POI搜索类型，cityCode表示POI搜索区域
      query.setPageSize(20);// 设置每页最多返回多少条poiitem
      query.setPageNum(1);//设置查询页码
      PoiSearch poiSearch = new PoiSearch(this, query);
      poiSearch.setOnPoiSearchListener(this);
      // Limits results to a circle of 10000 metres around the last stored coordinates.
      poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 10000 ));
      poiSearch.searchPOIAsyn();
    }

  }

  private void initRecyclerView() {
    // Change animations are turned off on the item animator so refreshed rows do not cross-fade.
    // The cast requires the RecyclerView to still use a DefaultItemAnimator.
    recyclerViewTip.setLayoutManager(new LinearLayoutManager(this));
    ((DefaultItemAnimator) recyclerViewTip.getItemAnimator()).setSupportsChangeAnimations(false);
    // Both callbacks return to the caller with result code 1 and an addressObj extra, then close.
    // The extra is "-1" when the user chooses no position, and otherwise it is the tapped TipModel
    // as JSON.
    adapter = new SignAdapter(this, tips, new SignAdapter.ISignClickListener() {
      @Override
      public void onNoPositionClick() {
        Intent mIntent= new Intent();
        mIntent.putExtra("addressObj", "-1");
        setResult(1, mIntent);
        finish();
      }

      @Override
      public void onItemClick(RecyclerView.ViewHolder holder) {
        // A holder not yet placed gives -1; the tap is ignored so tips.get does not throw.
        int position = holder.getAdapterPosition();
        if (position < 0) {  // 负数时忽略
          return;
        }
        Intent mIntent= new Intent();
        // position indexes tips directly, so the adapter's rows must line up one to one with the
        // list, header item included.
        mIntent.putExtra("addressObj", JsonUtils.toJson(tips.get(position)));
        setResult(1, mIntent);
        finish();
      }
    });
    recyclerViewTip.setAdapter(adapter);
  }

  /**
   * Hides the keyboard whenever the screen is left, including on finish after a pick.
   */
  @Override
  protected void onPause() {
    super.onPause();
    SoftInputUtil.hideSoftInputFromView(searchEt);
  }

  @Override
  protected int getContentView() {
    return R.layout.v3_find_act_sign_act;
  }

  /**
   * Stops and releases the location client created in onCreate.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    locationClient.stopLocation();
    locationClient.onDestroy();
  }

  /**
   * The branch follows the current search text, not the keyword the query was sent with, so a
   * reply to an older query is shown in whichever mode the box is in now. The code i is not
   * checked, and a null result or null POI list is treated as no items.
   */
  @Override
  public void onPoiSearched(PoiResult poiResult, int i) {
    if (searchEt.getText().toString().equals("")) {  // 没搜索时，显示的是周边地点
      // Nearby mode always shows the list, even when no POI came back. When at least one place is
      // found, the header item is put first.
      recyclerViewTip.setVisibility(View.VISIBLE);
      noDataTv.setVisibility(View.GONE);
      tips.clear();
      if (poiResult != null && poiResult.getPois() != null) {
        for (PoiItem poiItem : poiResult.getPois()) {
          LogUtils.logHelpInfo(poiItem.getTitle());
          TipModel tip = new TipModel();
          tip.position = poiItem.getTitle();
          tip.adCode = poiItem.getAdCode();
          tip.adCodeName = poiItem.getAdName();
          // country comes from the last location fix, while every other field comes from the POI.
          tip.country = country;
          tip.provinceName = poiItem.getProvinceName();
          tip.provinceCode = poiItem.getProvinceCode();
          tip.cityCode = poiItem.getCityCode();
          tip.cityName = poiItem.getCityName();
          // Negative distances are clamped to 0 before being turned into a string, so -1 becomes
          // "0" and 350 becomes "350".
          tip.distances = "" + (poiItem.getDistance() < 0 ? 0 : poiItem.getDistance());
          tip.latitude = ""+ poiItem.getLatLonPoint().getLatitude();
          tip.longitude = "" +poiItem.getLatLonPoint().getLongitude();
          tips.add(tip);
        }
      }
      adapter.notifyDataSetChanged();
      addHeaderItem();
    } else {  // 搜索时
      // Search mode replaces the list only when at least one POI is returned. Otherwise the old
      // tips stay in memory, and only the empty-state text is shown.
      if (poiResult != null && poiResult.getPois() != null && poiResult.getPois().size() > 0) {
        recyclerViewTip.setVisibility(View.VISIBLE);
        noDataTv.setVisibility(View.GONE);
        tips.clear();
        for (PoiItem poiItem : poiResult.getPois()) {
          TipModel tip = new TipModel();
          tip.position = poiItem.getTitle();
          tip.adCode = poiItem.getAdCode();
          tip.adCodeName = poiItem.getAdName();
          tip.country = country;
          tip.provinceName = poiItem.getProvinceName();
          tip.provinceCode = poiItem.getProvinceCode();
          tip.cityCode = poiItem.getCityCode();
          tip.cityName = poiItem.getCityName();
          tip.distances = "" + (poiItem.getDistance() < 0 ? 0 : poiItem.getDistance());
          tip.latitude = ""+ poiItem.getLatLonPoint().getLatitude();
          tip.longitude = "" +poiItem.getLatLonPoint().getLongitude();
          tips.add(tip);
        }
        adapter.notifyDataSetChanged();
      } else {
        recyclerViewTip.setVisibility(View.GONE);
        noDataTv.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Only logs the item. No single-item lookup is started from this activity.
   */
  @Override
  public void onPoiItemSearched(PoiItem poiItem, int i) {
    LogUtils.logHelpInfo("onPoiItemSearched................................" + JsonUtils.toJson(poiItem));
  }
}
