/*
 * Turns a layout resource id and its inflated root view into the matching binding class. It also
 * answers the runtime's reverse lookups: from a root tag to a layout id, and from a
 * bindable-variable id to its name. getDataBinder first maps the resource id to a small local
 * constant through INTERNAL_LAYOUT_ID_LOOKUP, then checks the root's tag against the expected
 * "layout/NAME_0" string before building the Impl class. The two nested lookup tables are filled
 * in static initializers and are then only read. collectDependencies hands the runtime the
 * base-adapters mapper so that it is consulted too.
 */
package com.obnevan;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obnevan.databinding.ActivityAvBindingImpl;
import com.obnevan.databinding.ActivityCarInfoDetailBindingImpl;
import com.obnevan.databinding.IncludeTitleWhiteBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this app's data-binding layouts to their binding classes. The root view of each such
 * layout carries the tag "layout/NAME_0", which is checked before the binding is created.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * mean "not one of this app's layouts".
   */
  private static final int LAYOUT_ACTIVITYAV = 1;

  private static final int LAYOUT_ACTIVITYCARINFODETAIL = 2;

  private static final int LAYOUT_INCLUDETITLEWHITE = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnevan.R.layout.activity_av, LAYOUT_ACTIVITYAV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnevan.R.layout.activity_car_info_detail, LAYOUT_ACTIVITYCARINFODETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnevan.R.layout.include_title_white, LAYOUT_INCLUDETITLEWHITE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown resource id yields 0, fails the > 0 test and falls through to return null, which
    // lets the merged mapper try other mappers.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      // The tag check guards against binding a view inflated from a different layout; a null tag
      // and a wrong tag fail with different exceptions.
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_ACTIVITYAV: {
          if ("layout/activity_av_0".equals(tag)) {
            return new ActivityAvBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_av is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYCARINFODETAIL: {
          if ("layout/activity_car_info_detail_0".equals(tag)) {
            return new ActivityCarInfoDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_car_info_detail is invalid. Received: " + tag);
        }
        case LAYOUT_INCLUDETITLEWHITE: {
          if ("layout/include_title_white_0".equals(tag)) {
            return new IncludeTitleWhiteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_title_white is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Only <merge> layouts bind several root views; none of this app's layouts is one.
    return null;
  }

  /**
   * For a tag not in the table, or a null tag, this returns 0, the same "no layout" value the
   * switch above treats as unknown.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id other than the two registered ones.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As nested static classes, these tables are initialized on first use, not when the mapper is
   * loaded.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.avModel, "avModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_av_0", com.obnevan.R.layout.activity_av);
      sKeys.put("layout/activity_car_info_detail_0", com.obnevan.R.layout.activity_car_info_detail);
      sKeys.put("layout/include_title_white_0", com.obnevan.R.layout.include_title_white);
    }
  }
}
