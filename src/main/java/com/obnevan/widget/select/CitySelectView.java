/*
 * Builds a city picker in code with three parts: a current-city row, a three-column hot-city grid,
 * and the full city list with letter headers drawn by CustomItemDecoration. bindData fills all
 * three. For the full list it copies the cities into the shared cities field, sorts them by
 * letterOf and refreshes the adapter. CityAdapter and the header callback both read that same list
 * by position, so they stay in step. Every tap path ends in select, which passes a non-null city
 * to the listener if one is set.
 */
package com.obnevan.widget.select;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnevan.model.CityListModelItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ================================================
 * 城市选择: 当前城市, 热门城市 (three per row), then every city grouped under the upper-cased
 * first letter of its code. A tap on any of them reports that city to the OnCitySelectListener.
 * ================================================
 */
public class CitySelectView extends LinearLayout {

    private final TextView tvCurrent;
    private final RecyclerView rvHot;
    private final RecyclerView rvCity;
    /**
     * The one backing list for CityAdapter and the header callback. bindData replaces its contents
     * in place, so both always see the same order.
     */
    private final List<CityListModelItem> cities = new ArrayList<>();
    private OnCitySelectListener listener;
    private CityListModelItem currentCity;

    public CitySelectView(Context context) {
        this(context, null);
    }

    public CitySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addView(title("当前城市"));
        tvCurrent = row(context);
        // Reads currentCity when tapped, not when built, so a tap before bindData or with a null
        // current city passes null, and select drops it.
        tvCurrent.setOnClickListener(v -> select(currentCity));
        addView(tvCurrent);
        addView(title("热门城市"));
        rvHot = new RecyclerView(context);
        rvHot.setLayoutManager(new GridLayoutManager(context, 3));
        addView(rvHot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rvCity = new RecyclerView(context);
        rvCity.setLayoutManager(new LinearLayoutManager(context));
        rvCity.addItemDecoration(new CustomItemDecoration(context, new CustomItemDecoration.TitleDecorationCallback() {
            @Override
            public String getGroupId(int position) {
                // Group id and group name are both the first letter, so a header appears wherever
                // the letter changes in the sorted list.
                return letterOf(cities.get(position));
            }

            @Override
            public String getGroupName(int position) {
                return letterOf(cities.get(position));
            }
        }));
        rvCity.setAdapter(new CityAdapter());
        // Height 0 with weight 1 lets the full list take whatever height is left below the title
        // rows and the hot grid.
        addView(rvCity, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setOnCitySelectListener(OnCitySelectListener listener) {
        this.listener = listener;
    }

    /**
     * @param list    all cities; shown sorted by the first letter of their code
     * @param hotList 热门城市
     * @param current 当前(定位)城市
     */
    public void bindData(List<CityListModelItem> list, List<CityListModelItem> hotList, CityListModelItem current) {
        currentCity = current;
        tvCurrent.setText(current != null ? current.getName() : "");

        // Keeps the hot items themselves, because the hot adapter reports a tap only as a
        // CityInfoModel carrying a name, and the name must be mapped back to its
        // CityListModelItem.
        final List<CityListModelItem> hot = new ArrayList<>();
        List<CityInfoModel> hotNames = new ArrayList<>();
        if (hotList != null) {
            for (CityListModelItem item : hotList) {
                hot.add(item);
                hotNames.add(new CityInfoModel(item.getName()));
            }
        }
        HotRecyclerViewAdapter hotAdapter = new HotRecyclerViewAdapter(getContext(), hotNames);
        hotAdapter.setItemClickListener(data -> {
            // Takes the first item whose name matches, so hot cities that share a name all resolve
            // to the first of them.
            for (CityListModelItem item : hot) {
                if (item.getName().equals(data.getCityName())) {
                    select(item);
                    return;
                }
            }
        });
        rvHot.setAdapter(hotAdapter);

        cities.clear();
        if (list != null) {
            cities.addAll(list);
        }
        // A stable sort keeps the server's order inside each letter.
        Collections.sort(cities, (a, b) -> letterOf(a).compareTo(letterOf(b)));
        rvCity.getAdapter().notifyDataSetChanged();
    }

    private void select(CityListModelItem city) {
        // Drops the tap when no listener is set or there is no city, such as the current row
        // before bindData or with a null current city.
        if (listener != null && city != null) {
            listener.onCitySelect(city);
        }
    }

    private static String letterOf(CityListModelItem item) {
        String code = item.getCode();
        // Example: code "bj" gives "B", and a null or empty code gives "#", which sorts before
        // every capital letter.
        return code == null || code.isEmpty() ? "#" : code.substring(0, 1).toUpperCase();
    }

    private TextView title(String text) {
        TextView tv = row(getContext());
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#888888"));
        tv.setBackgroundColor(Color.parseColor("#F5F5F5"));
        return tv;
    }

    /**
     * Shared row style for the titles, the current city and the list items. Its
     * RecyclerView.LayoutParams lets the same view serve as a RecyclerView item.
     */
    private static TextView row(Context context) {
        TextView tv = new TextView(context);
        int padding = AppUtils.dp2px(12);
        tv.setPadding(AppUtils.dp2px(15), padding, AppUtils.dp2px(15), padding);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(row(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CityListModelItem item = cities.get(position);
            TextView tv = (TextView) holder.itemView;
            tv.setText(item.getName());
            // The click listener is set again on every bind because a recycled row still holds the
            // listener for the city it showed before.
            tv.setOnClickListener(v -> select(item));
        }

        @Override
        public int getItemCount() {
            return cities.size();
        }
    }
}
