/*
 * Lets the user pick a place from nearby points of interest, found either around the current
 * position or by a typed keyword, and returns the pick to the caller as an activity result. launch
 * passes the earlier pick's name, coordinates and subtitle as extras, and onResolveIntent reads
 * them back. onCreate builds the list and starts a nearby search, and LocationHelper answers
 * through onSuccess or onFail. onSuccess reshapes the result by searchMode, may add back the
 * earlier pick, and copies it into locationItems, which the adapter shares. onItemClick turns the
 * tapped row into extras under the same four keys and finishes.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.ms.R;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.location.amap.LocationHelper;
import app.location.amap.LocationInfo;
import app.location.amap.PoiItem2;
import app.location.amap.SearchCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博定位
 * */
public class WeiboLocationActivity extends TitlebarActivity implements SearchCallback, AdapterView.OnItemClickListener {
    private TextView searchButton;
    private EditText searchEditText;
    private XListView listView;
    private LocationAdapter adapter;
    private List<PoiItem2> locationItems = new ArrayList<>();

    /**
     * Obtained during field initialization, so it gets whatever currentActivity holds when the
     * instance is built; stopped in onPause and destroyed in onDestroy.
     */
    private LocationHelper locationSearcher = LocationHelper.getInstance(currentActivity);

    /**
     * The same four keys serve both the launch extras and the result extras; the name returned
     * under this key may be "city,title", which onResolveIntent splits again.
     */
    public static final String KEY_LOCATION_NAME = "title";
    public static final String KEY_LOCATION_NAME_DETAIL = "sub_title";
    public static final String KEY_LONGITUDE = "lng";
    public static final String KEY_LATITUDE = "lat";

    /**
     * Static, so it outlives the instance: onItemClick sets it true only for a pick made in search
     * mode, and the next instance's onSuccess reads it to decide whether to show the passed-in
     * place again.
     */
    private static boolean fromSearch = false;

    /**
     * Read by onSuccess and onItemClick, so a response or tap is handled by the mode current at
     * that moment.
     */
    private int searchMode = 0; // 0,定位；1,搜索
    private String searchKeyword;

    private String locationName;
    private String locationLng;
    private String locationLat;
    private String locationSubTitle;

    /**
     * id becomes the request code; the caller gets RESULT_OK with the four keys. Coordinates
     * travel as strings and are parsed with Double.parseDouble in onSuccess, so a non-empty value
     * must be numeric.
     */
    public static void launch(Activity context, int id, String locationName, String locationLng, String locationLat, String locationSubTitle) {
        Intent intent = new Intent(context, WeiboLocationActivity.class);
        intent.putExtra(KEY_LOCATION_NAME, locationName);
        intent.putExtra(KEY_LONGITUDE, locationLng);
        intent.putExtra(KEY_LATITUDE, locationLat);
        intent.putExtra(KEY_LOCATION_NAME_DETAIL, locationSubTitle);
        context.startActivityForResult(intent, id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_location);
        setTitle(R.string.show_location);

        // initData must run before initListener because it assigns listView; startLocate comes
        // last so the adapter exists before any search callback arrives.
        initData();
        initListener();
        initViews();
        startLocate();
    }

    private void initData() {
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(false);
        adapter = new LocationAdapter(locationItems);

        listView.setAdapter(adapter);
    }

    private void initViews() {
        final ImageView cancelBtn = (ImageView) findViewById(R.id.txtCancel);
        cancelBtn.setVisibility(View.GONE);
        searchButton = (TextView) findViewById(R.id.btn_search);
        searchButton.setVisibility(View.GONE);
        //关键字搜索
        searchEditText = (EditText) findViewById(R.id.search_edittext);
        // Send, done and search actions all hide the bar and search; returning true consumes the
        // action.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideSearchBar();
                searchLocation(searchEditText.getText().toString());
                return true;
            }
            return false;
        });
        // Only the ACTION_DOWN of Enter is handled, so one key press searches once rather than
        // also on key-up.
        searchEditText.setOnKeyListener((v, keyCode, event) -> {
            if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                hideSearchBar();
                searchLocation(searchEditText.getText().toString());
                return true;
            }
            return false;
        });
        // The search button appears only after the field is tapped and is hidden again by
        // hideSearchBar.
        searchEditText.setOnClickListener(v -> searchButton.setVisibility(View.VISIBLE));

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {//当编辑框的字符为0时，隐藏cancelBtn
                    cancelBtn.setVisibility(View.GONE);
                } else {
                    cancelBtn.setVisibility(View.VISIBLE);
                }

            }
        });

        //取消搜索
        cancelBtn.setOnClickListener(v -> {
            // Setting empty text fires afterTextChanged, which hides the cancel button again.
            searchEditText.setText("");
            hideSearchBar();
        });

        //点击搜索按钮后，搜索关键字
        searchButton.setOnClickListener(v -> {
            searchLocation(searchEditText.getText().toString());
            hideSearchBar();
        });
    }

    private void initListener() {
        listView.setOnItemClickListener(this);
    }

    private void startLocate() {
        showProgress(getString(R.string.location_doing));
        searchMode = 0;
        searchKeyword = "";
        locationSearcher.searchNearbyAll(this);
    }

    /**
     * An empty keyword falls back to startLocate, which resets searchMode to 0 and the keyword to
     * "", so clearing the box and searching restores the nearby list.
     */
    private void searchLocation(String keyword) {
        searchMode = 1;
        searchKeyword = keyword;
        if (!TextUtils.isEmpty(keyword)) {
            showProgress(getString(R.string.search_doing));
            locationSearcher.searchNearby(keyword, this);
        } else {
            startLocate();
        }
    }

    @Override
    protected void onDestroy() {
        locationSearcher.destroyClient();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationSearcher.stopLocation();
    }

    private void hideSearchBar() {
        searchButton.setVisibility(View.GONE);
        // Closes the soft keyboard after the search button is hidden.
        BaseActivity.closeInputMethod(currentActivity);
    }

    @Override
    public void onSuccess(LocationInfo locationInfo, List<PoiItem2> list) {
        dismissProgress();

        // In locate mode the current city, with the reported coordinates, is put first, so index 0
        // is always that city row in this mode.
        if (searchMode == 0) {
            // 当前位置
            PoiItem2 currentItem = new PoiItem2();
            currentItem.setCity(locationInfo.getCity());
            currentItem.setLongitude(locationInfo.getLongitude());
            currentItem.setLatitude(locationInfo.getLatitude());
            currentItem.setTitle(locationInfo.getCity());
            list.add(0, currentItem);
        }

        // Runs only when the earlier pick came from search, a name was passed in, and that name is
        // not just the current city. isInArray stays true unless some result already has that
        // title; when true the earlier place is added as its own row, using the passed coordinates
        // or, if empty, the current ones.
        if (fromSearch && !TextUtils.isEmpty(locationName) &&
                !locationName.equals(locationInfo.getCity())) {
            boolean isInArray = true;
            for (PoiItem2 item : list) {
                if (locationName.equals(item.getTitle())) {
                    isInArray = false;
                    break;
                }
            }

            if (isInArray) {
                PoiItem2 currentItem = new PoiItem2();
                currentItem.setCity(locationInfo.getCity());
                if (TextUtils.isEmpty(locationLng)) {
                    currentItem.setLongitude(locationInfo.getLongitude());
                } else {
                    currentItem.setLongitude(Double.parseDouble(locationLng));
                }
                if (TextUtils.isEmpty(locationLat)) {
                    currentItem.setLatitude(locationInfo.getLatitude());
                } else {
                    currentItem.setLatitude(Double.parseDouble(locationLat));
                }
                // A subtitle that starts with the create-new-position text is dropped, so a place
                // made from a keyword shows no such prompt as its detail.
                if (!TextUtils.isEmpty(locationSubTitle) && !locationSubTitle.startsWith(getString(R.string.create_new_position))) {
                    currentItem.setSubTitle(locationSubTitle);
                }

                currentItem.setTitle(locationName);
                // Index 1 relies on locate mode having put the current-city row at 0; in search
                // mode with an empty result list the row goes at index 0 instead.
                list.add(Math.min(1, list.size()), currentItem);
            }
        }

        // Search mode always appends one last row offering to create a place from the keyword;
        // onItemClick treats the last index as this row.
        if (searchMode == 1) {
            // 未找到位置时，可用关键字新建位置
            PoiItem2 currentItem = new PoiItem2();
            currentItem.setCity(locationInfo.getCity());
            currentItem.setLongitude(locationInfo.getLongitude());
            currentItem.setLatitude(locationInfo.getLatitude());
            currentItem.setTitle(getString(R.string.no_find_position));
            currentItem.setSubTitle(getString(R.string.create_new_position) + searchKeyword);
            list.add(currentItem);
        }

        // locationItems is the list the adapter was built with, so it is cleared and refilled in
        // place; setSelectedTitle then notifies the adapter, which redraws it.
        locationItems.clear();
        locationItems.addAll(list);
        // Marks with a check every row whose title equals the passed-in name.
        adapter.setSelectedTitle(locationName);
    }

    @Override
    public void onFail() {
        dismissProgress();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // The list has a header row at position 0, so adapter position maps to locationItems
            // index position - 1; any exception here (such as a tap on the header) is logged and the
            // screen stays open.
            PoiItem2 item = locationItems.get(position - 1);
            String title = item.getTitle();
            String subtitle = item.getSubTitle();
            // Coordinates go back as strings to match the string extras launch sends.
            String lng = String.valueOf(item.getLongitude());
            String lat = String.valueOf(item.getLatitude());
            String city = item.getCity();
            fromSearch = false;
            if (searchMode == 1) {
                fromSearch = true;
                // The last row in search mode is the create-new row, so its title becomes the
                // keyword; for keyword "Park" the returned name is built from "Park".
                if (position - 1 == locationItems.size() - 1) {
                    title = searchKeyword;
                }
            }
            String cityTitle = title;
            // The city is prefixed unless empty or equal to the title: city "Beijing", title
            // "Park" gives "Beijing,Park", while the current-city row returns just "Beijing".
            if (!TextUtils.isEmpty(city) && !city.equals(title)) {
                cityTitle = city + "," + title;
            }
            Intent intent = new Intent();
            intent.putExtra(KEY_LOCATION_NAME, cityTitle);
            intent.putExtra(KEY_LOCATION_NAME_DETAIL, subtitle);
            intent.putExtra(KEY_LONGITUDE, lng);
            intent.putExtra(KEY_LATITUDE, lat);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            FLog.e("MomentLocationActivity.ListView.onItemClick", e, null);
        }
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        locationName = intent.getStringExtra(KEY_LOCATION_NAME);
        locationLng = intent.getStringExtra(KEY_LONGITUDE);
        locationLat = intent.getStringExtra(KEY_LATITUDE);
        locationSubTitle = intent.getStringExtra(KEY_LOCATION_NAME_DETAIL);
        // Reverses the "city,title" join: "Beijing,Park" becomes "Park", a name with no comma is
        // kept whole, and "A,B,C" keeps only "B".
        if (locationName != null) {
            String[] locActs = locationName.split(",");
            if (locActs.length >= 2) {
                locationName = locActs[1];
            }
        }
    }

    /**
     * Renders rows from locationItems and shows a check on the row whose title matches
     * selectedTitle.
     */
    private class LocationAdapter extends BaseListAdapter<PoiItem2> {
        private String selectedTitle;

        public LocationAdapter(List<PoiItem2> dataList) {
            super(dataList);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_location_item;
        }

        @Override
        protected void bindView(ViewHolder holder, PoiItem2 item, int position) {
            View divider = holder.getView(R.id.view_divider);
            RelativeLayout.LayoutParams paramsDivider = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            // The first row's divider runs flush left; every other row's divider is inset 16dp,
            // converted to pixels with the display metrics.
            if (position == 0) {
                paramsDivider.leftMargin = 0;//items处于第几个时，就改变它的显示范围
            } else {
                paramsDivider.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, divider.getResources().getDisplayMetrics());
            }
            divider.setLayoutParams(paramsDivider);

            View checkIcon = holder.getView(R.id.img_check);
            if (!TextUtils.isEmpty(selectedTitle) && selectedTitle.equals(item.getTitle())) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.GONE);
            }
            holder.getTextView(R.id.txt_location_title).setText(item.getTitle());
            TextView subtitleTv = holder.getTextView(R.id.txt_location_subtitle);
            // Rows with an empty subtitle hide the subtitle view, so the title stands alone.
            if (TextUtils.isEmpty(item.getSubTitle())) {
                subtitleTv.setVisibility(View.GONE);
            } else {
                subtitleTv.setVisibility(View.VISIBLE);
                subtitleTv.setText(item.getSubTitle());
            }
        }

        /**
         * Notifies the adapter so both the check marks and any refilled data are redrawn.
         */
        public void setSelectedTitle(String selectedTitle) {
            this.selectedTitle = selectedTitle;
            notifyDataSetChanged();
        }
    }
}
