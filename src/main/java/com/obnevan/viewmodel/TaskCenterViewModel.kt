/*
 * Loads the task-center overview and exposes it through LiveData. On code 0 the model is published
 * and also turned into a week of sign-in days; otherwise the message goes to errorMsgLiveData.
 * Both callback paths clear isLoadingLiveData, which nothing in this class sets to true.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CustomCheckedDay
import com.obnevan.model.TaskCenterModel
import com.obnevan.utils.DateUtil

class TaskCenterViewModel(application: Application) : BaseViewModel(application) {

    val isLoadingLiveData = MutableLiveData<Boolean>()
    val errorMsgLiveData = MutableLiveData<String>()
    val taskModelLiveData = MutableLiveData<TaskCenterModel?>()
    val signedListLiveData = MutableLiveData<List<CustomCheckedDay>>()

    /**
     * 获取任务
     */
    fun taskCenterOverView() {
        baseRepository?.taskCenterOverView(RemoteCallback({
            // This call treats code 0 as success, unlike the device calls in this package, which
            // check status 1.
            if (it.code == 0) {
                taskModelLiveData.value = it.data
                signedListLiveData.value = resolveSigned(it.data)

            } else {
                errorMsgLiveData.value = it.message
            }
            isLoadingLiveData.value = false
        }, {
            isLoadingLiveData.value = false
        }))
    }


    /**
     * Builds one entry per date from DateUtil.getDatesByWeek, then marks the entries that match a
     * check-in record. A null week yields an empty list.
     */
    private fun resolveSigned(data: TaskCenterModel?): List<CustomCheckedDay> {
        val checkedDays = DateUtil.getDatesByWeek() ?: emptyList()
        val customCheckedDays = mutableListOf<CustomCheckedDay>()
        for (index in checkedDays.indices) {
            val customCheckedDay = CustomCheckedDay()
            customCheckedDay.showDate = DateUtil.formatTaskSignDate(checkedDays[index])
            customCheckedDay.date = checkedDays[index]
            // Index 6 is the seventh date, so isLast is flagged only when the week has at least
            // seven entries.
            if (index == 6) {
                customCheckedDay.isLast = true
            }
            customCheckedDays.add(customCheckedDay)
        }

        data?.let {
            val signedList = it.checkInVOList  //签到集合
            if (signedList != null) {
                if (signedList.isEmpty()) {
                    return customCheckedDays
                }
                signedList.forEach {
                    // Each check-in record is compared against every day. Duplicate records for
                    // one date just set isChecked again, and isCheckIn values other than 1 never
                    // clear it.
                    customCheckedDays.forEach { checked ->
                        if (it.date.equals(checked.date)) {
                            val sign = it.isCheckIn
                            if (sign != null && 1 == sign) {
                                checked.isChecked = true
                            }
                        }

                    }
                }
            }
        }
        return customCheckedDays
    }
}
