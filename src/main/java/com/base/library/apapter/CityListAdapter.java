/*
 * Row 0 is the location row, so every other position is the city index plus one. Each row is a
 * vertical LinearLayout built in code, holding a letter header and a name. getView shows the
 * header only when a city's first pinyin letter differs from the previous city's, which relies on
 * the list being sorted by value. updateLocateState decides what row 0 shows and what a tap on it
 * reports to the listener.
 */
package com.base.library.apapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.library.model.KeyValuePair;

import java.util.List;

/**
 * All cities for the city picker: first a row with the located city, then the cities in pinyin
 * order, each first one of a letter under that letter. A tap on a city, or on the located city,
 * picks it; a tap on the location row before a city is known asks for locating.
 */
public class CityListAdapter extends BaseAdapter {

    /** Location states given to updateLocateState. */
    public static final int LOCATING = 111;
    /**
     * LOCATED is the only state the code checks; any other value counts as still locating.
     */
    public static final int LOCATED = 888;

    public interface CityListListener {
        void onCityClick(String cityName);

        void onLocateClick();
    }

    private final Context context;
    private final List<KeyValuePair> cities;
    private CityListListener listener;
    /**
     * Row 0 shows the locating text until updateLocateState passes LOCATED with a non-null city.
     */
    private int locateState = LOCATING;
    private String locatedCity;

    public CityListAdapter(Context context, List<KeyValuePair> cities) {
        this.context = context;
        this.cities = cities;
    }

    public void setOnCityClickListener(CityListListener listener) {
        this.listener = listener;
    }

    /**
     * The city is stored whatever the state, but row 0 shows it only when the state is LOCATED.
     */
    public void updateLocateState(int state, String city) {
        locateState = state;
        locatedCity = city;
        notifyDataSetChanged();
    }

    /** The list position of the first city under the letter; 0 (the location row) when none. */
    public int getLetterPosition(String letter) {
        // Values are lower-case pinyin, so "B" becomes "b"; if the first value starting with "b"
        // is at index 3, the result is 4. "定" matches no value and returns 0, the location row,
        // while an empty letter matches the first city.
        String lower = letter.toLowerCase();
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getValue().startsWith(lower)) {
                return i + 1;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        // The extra row is for the location, so an empty city list still has one row.
        return cities.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 returns the located city as a String, which may be null; other positions
        // return a KeyValuePair.
        return position == 0 ? locatedCity : cities.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static String letterOf(KeyValuePair city) {
        // An empty pinyin value goes under "#"; otherwise the first character is upper-cased.
        return city.getValue().isEmpty() ? "#" : city.getValue().substring(0, 1).toUpperCase();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view is assumed to be a row built by this method.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // Converts 12 dp to pixels; the letter header uses half of it above and below.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            TextView letterView = new TextView(context);
            letterView.setPadding(padding, padding / 2, padding, padding / 2);
            letterView.setTextColor(Color.GRAY);
            letterView.setBackgroundColor(0xfff2f2f2);
            TextView nameView = new TextView(context);
            nameView.setPadding(padding, padding, padding, padding);
            row.addView(letterView);
            row.addView(nameView);
        }
        // The children are found by index, so the order of the addView calls above matters.
        TextView letterView = (TextView) row.getChildAt(0);
        TextView nameView = (TextView) row.getChildAt(1);
        if (position == 0) {
            // Rows are reused, so a header hidden for a city must be shown again here.
            letterView.setVisibility(View.VISIBLE);
            letterView.setText("定位城市");
            nameView.setText(locateState == LOCATED && locatedCity != null ? locatedCity : "正在定位...");
            // The listener is read when the tap happens, so one set after binding still gets it.
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    if (locateState == LOCATED && locatedCity != null) {
                        listener.onCityClick(locatedCity);
                    } else {
                        listener.onLocateClick();
                    }
                }
            });
            return row;
        }
        final KeyValuePair city = cities.get(position - 1);
        String letter = letterOf(city);
        // Position 1 always has a header; otherwise it is compared with the city before it, at
        // index position - 2. With "beijing" then "baoding", both are "B", so the second row has
        // no header.
        boolean first = position == 1 || !letter.equals(letterOf(cities.get(position - 2)));
        // GONE takes up no space, and the visibility is set on every bind because rows are reused.
        letterView.setVisibility(first ? View.VISIBLE : View.GONE);
        letterView.setText(letter);
        nameView.setText(city.getKey());
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCityClick(city.getKey());
                }
            }
        });
        return row;
    }
}
