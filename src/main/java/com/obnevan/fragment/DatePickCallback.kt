/*
 * Connects the time picker to the car authentication form: a picked date is formatted by DateUtil
 * into the authenticationCar_tv4 field, while clear empties that field and dismisses the popup.
 */
package com.obnevan.fragment

import android.widget.TextView

import com.obnevan.R
import com.obnevan.utils.DateUtil
import com.obnevan.widget.TimePickViewPop

import java.util.Date

class DatePickCallback(private val fragment: AuthenticationCarFragment, private val pickViewPop: TimePickViewPop) : TimePickViewPop.CallBack {
    override fun clear() {
        fragment.view?.findViewById<TextView>(R.id.authenticationCar_tv4)!!.text = ""
        pickViewPop.pop.dismiss()
    }

    override fun getDate(date: Date) {
        fragment.view?.findViewById<TextView>(R.id.authenticationCar_tv4)!!.text = DateUtil.getDateString(date)
    }
}
