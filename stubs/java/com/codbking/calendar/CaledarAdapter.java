/* Stand-in for the codbking calendar library (not served by any registry): only the members this app calls. */
package com.codbking.calendar;

import android.view.View;
import android.view.ViewGroup;

/** Makes (or refills the recycled convertView of) the view of one day cell. */
public interface CaledarAdapter {
    View getView(View convertView, ViewGroup parentView, CalendarBean bean);
}
