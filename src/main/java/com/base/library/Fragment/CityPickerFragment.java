/*
 * Lets the user pick a city from a full list or from search results, with location results passed
 * to the list adapter, and returns the pick to the host activity. onCreateView inflates the
 * layout, then initData loads cities through CityDataManager and builds both adapters. initView
 * then binds views and listeners to those adapters, so this order matters. Every pick goes through
 * finishWithCity, which sets RESULT_OK with the name under "picked_city" and finishes the
 * activity.
 */
package com.base.library.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.base.library.R;
import com.base.library.apapter.CityListAdapter;
import com.base.library.apapter.CitySearchAdapter;
import com.base.library.data.CityDataManager;
import com.base.library.model.KeyValuePair;
import com.base.library.net.AppContextProvider;
import com.base.library.util.EmptyCheckUtils;
import com.base.library.weight.SideLetterBar;
import com.base.library.widget.LocationHelper;

import java.util.List;

public class CityPickerFragment extends Fragment implements View.OnClickListener {
    /**
     * Set by onCreateView before initView, which finds every view in it.
     */
    View rootView;
    private CityDataManager mCityDataManager;
    private List<KeyValuePair> mCityList;
    private CityListAdapter mCityListAdapter;
    private CitySearchAdapter mSearchAdapter;
    private SideLetterBar mSideLetterBar;
    private EditText mSearchBox;
    private ImageView mClearButton;
    private ViewGroup mEmptyView;
    private ListView mListViewAllCities;
    private ListView mListViewSearchResult;
    private void initData() {
        mCityDataManager = new CityDataManager(getActivity());
        // init runs before getAllCities and before any search.
        mCityDataManager.init();
        mCityList = mCityDataManager.getAllCities();
        mCityListAdapter = new CityListAdapter(getActivity(), mCityList);
        mCityListAdapter.setOnCityClickListener(new CityListAdapter.CityListListener() {
            @Override
            public void onCityClick(String cityName) {
                finishWithCity(cityName);
            }

            @Override
            public void onLocateClick() {
                // Tapping the locate entry starts no location request here; it only updates the
                // adapter's state.
                mCityListAdapter.updateLocateState(111, null);
            }
        });
        // Starts with no data; changeData fills in the search results.
        mSearchAdapter = new CitySearchAdapter(getActivity(), null);
    }

    private void initView() {
        mListViewAllCities = (ListView) rootView.findViewById(R.id.listview_all_city);
        mListViewAllCities.setAdapter(mCityListAdapter);
        LocationHelper locationHelper = new LocationHelper();
        locationHelper.startLocation(AppContextProvider.getAppContext());
        // The helper is a local that is started before its callback is set; the callback reads the
        // city from the location object, not from the city argument.
        locationHelper.setCallback(new LocationHelper.LocationCallback() {


                @Override
                public void onLocationResult(String city, double latitude, double longitude, AMapLocation aMapLocation)
                 {

                    Log.e("tag", city);

                    // Only a non-empty location reaches the adapter, with code 888 and the
                    // location's own city.
                    if (EmptyCheckUtils.isNotEmpty(aMapLocation)){

                    mCityListAdapter.updateLocateState(888, aMapLocation.getCity());
                }
            }
        });
        TextView tvLetterOverlay = (TextView) rootView.findViewById(R.id.tv_letter_overlay);
        mSideLetterBar = (SideLetterBar) rootView.findViewById(R.id.side_letter_bar);
        mSideLetterBar.setOverlay(tvLetterOverlay);
        mSideLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Jumps the list to the first city under the touched letter.
                int firstCityPosition = mCityListAdapter.getLetterPosition(letter);
                mListViewAllCities.setSelection(firstCityPosition);
            }
        });
        mSearchBox = (EditText) rootView.findViewById(R.id.et_search);
        // The watcher uses views looked up further down; they are all assigned before initView
        // returns, so any typing afterwards finds them.
        mSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();

                // Empty text hides the clear button, the empty view and the results list.
                if (TextUtils.isEmpty(keyword)) {
                    mClearButton.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.GONE);
                    mListViewSearchResult.setVisibility(View.GONE);
                } else {
                    mClearButton.setVisibility(View.VISIBLE);
                    mListViewSearchResult.setVisibility(View.VISIBLE);
                    // Searches on each change; e.g. a keyword with no match shows the empty view
                    // while the results list keeps its previous data, since changeData is not
                    // called.
                    List<KeyValuePair> result = mCityDataManager.searchCity(keyword);
                    if (result == null || result.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mSearchAdapter.changeData(result);
                    }
                }
            }
        });
        mEmptyView = (ViewGroup) rootView.findViewById(R.id.empty_view);
        mListViewSearchResult = (ListView) rootView.findViewById(R.id.listview_search_result);
        mListViewSearchResult.setAdapter(mSearchAdapter);
        mListViewSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The key of the tapped pair is returned as the city name.
                finishWithCity(mSearchAdapter.getItem(position).getKey());
            }
        });
        mClearButton = (ImageView) rootView.findViewById(R.id.iv_search_clear);
        mClearButton.setOnClickListener(this);
    }

    private void finishWithCity(String cityName) {
        Intent data = new Intent();
        // The caller reads the chosen name under this key.
        data.putExtra("picked_city", cityName);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_search_clear) {
            // Clearing the text also fires the watcher's empty branch, which hides the same three
            // views.
            mSearchBox.setText("");
            mClearButton.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mListViewSearchResult.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         rootView = inflater.inflate(R.layout.cp_fragment_city_list, container, false);
        // initData must come before initView, which sets the adapters built there on the lists.
        initData();
        initView();
        return rootView;
    }
}
