/*
 * Maps a page tag string and its parameters to an Activity class and a Bundle of extras, then
 * starts that Activity. Each of the three startActivity overloads runs two when-blocks over the
 * same tag. The first picks the target class and the second fills the extras, so a tag's branches
 * in both blocks must agree. An unknown tag falls back to MainActivity with an empty bundle. The
 * overloads differ in the tags they know and in how parameters arrive: a ParamBean for Activity
 * and Context callers, a string Map for Fragment callers.
 */
package com.obnevan.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.obnevan.activity.AddCarActivity
import com.obnevan.activity.AuthenticationPersonActivity
import com.obnevan.activity.CouponManagerActivity
import com.obnevan.activity.CreditCardActivity
import com.obnevan.activity.GarageActivity
import com.obnevan.activity.GoodsDetailsActivity
import com.obnevan.activity.LiveVideoActivity
import com.obnevan.activity.LoginWithPhoneActivity
import com.obnevan.activity.MainActivity
import com.obnevan.activity.OrderDetailsActivity
import com.obnevan.activity.PayActivity
import com.obnevan.activity.RemoteLiveActivity
import com.obnevan.activity.StoreDetailActivity
import com.obnevan.activity.StoreListActivity
import com.obnevan.activity.StoreServiceOrderDetailsActivity
import com.obnevan.activity.SubmitOrderActivity
import com.obnevan.utils.removeExtraZero
import com.obnevan.utils.toPrice
import com.obnevan.widget.ProgressWebView
import java.math.BigDecimal

/**
 * Router holds no state; all routing lives in its companion object and is called as
 * Router.startActivity.
 */
class Router {

    companion object {

        /**
         * Tags are compared exactly and case-sensitively against targetPageTag, and a constant's
         * name and value can differ: PAGE_COUPON matches "CARD" and PAGE_GOOD_DETAIL matches
         * "GoodDetail".
         */
        const val PAGE_HOME = "HOME"
        const val PAGE_GOOD_ORDER = "GOOD_ORDER"
        const val PAGE_DISCOVER = "DISCOVER"
        const val PAGE_MINE = "MINE"
        const val PAGE_GOOD_DETAIL = "GoodDetail"
        const val PAGE_SERVICE_ORDER = "SERVICE_ORDER"
        const val PAGE_COUPON = "CARD"
        const val TCARD_VIDEO = "TCARD_VIDEO"
        const val PAGE_STORE = "STORE"
        const val PAGE_CAR_AUTHENTICATION = "CAR_AUTHENTICATION"
        const val PAGE_CREDIT = "CREDIT"
        const val PAGE_ACTIVITY = "ACTIVITY"
        const val PAGE_MALL = "MALL"
        const val PAGE_LOGIN = "LOGIN"
        const val PAGE_CAR_LIST = "CARLIST"
        const val PAGE_ADD_CAR = "ADDCAR"
        /**
         * 支付页面
         */
        const val PAGE_PAY = "PAY"

        /**
         * 远程视频
         */
        const val LIVE_BROADCAST = "LIVE_BROADCAST"
        /**
         * Only the Activity overload routes MALL_ORDER; the Fragment and Context overloads send it
         * to MainActivity with no extras.
         */
        const val MALL_ORDER = "MALL_ORDER"


        /**
         * A null param is tolerated, since every field read uses a safe call, so missing values
         * become empty or null extras. The one non-null assertion, in the PAY price branch, runs
         * only after the price was checked non-empty.
         */
        fun startActivity(activity: Activity,
                          targetPageTag: String,
                          param: ProgressWebView.JsCallAndroidBean.ParamBean?) {
            // Inside with(activity), the final startActivity call resolves to
            // Activity.startActivity(Intent), because only that one-argument form matches.
            with(activity) {
                //跳转目标类
                val targetClass = when (targetPageTag) {
                    PAGE_HOME -> MainActivity::class.java
                    PAGE_ACTIVITY -> LoadUrlActivity::class.java
                    // Here a store tag without an id opens StoreListActivity, as the Fragment and
                    // Context overloads do.
                    PAGE_STORE -> {
                        // param?.id.isNullOrEmpty() treats a null param, a null id and an empty id
                        // all as missing.
                        if (param?.id.isNullOrEmpty()) {
                            StoreListActivity::class.java
                        } else {
                            StoreDetailActivity::class.java
                        }
                    }
                    PAGE_DISCOVER -> MainActivity::class.java
                    PAGE_MINE -> MainActivity::class.java
                    PAGE_GOOD_ORDER -> OrderDetailsActivity::class.java
                    // With an id, the mall tag opens goods details; without one, it opens
                    // MainActivity, and the extras below add target_page "mall".
                    PAGE_MALL -> {
                        if (param?.id.isNullOrEmpty()) {
                            MainActivity::class.java
                        } else {
                            GoodsDetailsActivity::class.java
                        }
                    }
                    PAGE_SERVICE_ORDER -> StoreServiceOrderDetailsActivity::class.java
                    PAGE_COUPON -> CouponManagerActivity::class.java
                    PAGE_CAR_AUTHENTICATION -> AuthenticationPersonActivity::class.java
                    PAGE_CREDIT -> CreditCardActivity::class.java
                    PAGE_GOOD_DETAIL -> GoodsDetailsActivity::class.java
                    TCARD_VIDEO -> LiveVideoActivity::class.java
                    PAGE_LOGIN -> LoginWithPhoneActivity::class.java
                    PAGE_CAR_LIST -> GarageActivity::class.java
                    PAGE_PAY -> PayActivity::class.java
                    LIVE_BROADCAST -> RemoteLiveActivity::class.java
                    PAGE_ADD_CAR -> AddCarActivity::class.java
                    MALL_ORDER -> SubmitOrderActivity::class.java
                    else -> MainActivity::class.java
                }
                val intent = Intent(activity, targetClass)
                val bundle = Bundle()
                // This block must mirror the class choice above. For example, PAGE_MALL with id
                // "42" chose GoodsDetailsActivity and puts new_goods_id "42", while PAGE_MALL with
                // no id chose MainActivity and puts target_page "mall".
                when (targetPageTag) {
                    // store_detail_id is always put, as an empty string when there is no id, even
                    // though StoreListActivity was chosen in that case.
                    PAGE_STORE -> bundle.putString("store_detail_id", param?.id ?: "")
                    PAGE_HOME -> bundle.putString("target_page", "home")
                    // DISCOVER opens MainActivity with no target_page extra, unlike HOME and MINE.
                    PAGE_DISCOVER -> {
                    }
                    PAGE_MINE -> {
                        bundle.putString("target_page", "mine")
                    }
                    PAGE_MALL -> {
                        if (param?.id.isNullOrEmpty()) {
                            bundle.putString("target_page", "mall")
                        } else {
                            bundle.putString("new_goods_id", param?.id ?: "")
                        }
                    }
                    PAGE_GOOD_DETAIL -> bundle.putString("new_goods_id", param?.id ?: "")
                    PAGE_GOOD_ORDER -> {
                        // order_id is put as null when param or its id is null; Bundle.putString
                        // accepts null values.
                        bundle.putString("order_id", param?.id)
                    }
                    PAGE_SERVICE_ORDER -> bundle.putString("details_id", param?.id)

                    // TCARD_VIDEO and LIVE_BROADCAST both forward sn and imei, possibly null; no
                    // other overload routes these two tags.
                    TCARD_VIDEO -> {
                        bundle.putString("sn", param?.sn)
                        bundle.putString("imei", param?.imei)
                    }
                    PAGE_LOGIN -> {
                        // carwash is added only when non-empty, so otherwise the login screen
                        // finds no such key.
                        if (!param?.carWash.isNullOrEmpty()) {
                            bundle.putString("carwash", param?.carWash)
                        }
                    }
                    PAGE_ACTIVITY -> bundle.putString("loadUrl", param?.content)
                    LIVE_BROADCAST -> {
                        bundle.putString("sn", param?.sn)
                        bundle.putString("imei", param?.imei)
                    }
                    MALL_ORDER -> {
                        // spreeId is filled from the same param id field that the other tags use.
                        bundle.putString("spreeId", param?.id)
                        System.currentTimeMillis()

                    }
                    // order_type is remapped from param.type: "1" gives "3", "3" gives "2", and
                    // anything else, including "2", null or a null param, gives "1".
                    PAGE_PAY ->{
                        bundle.putString("orderNo",param?.orderId)
                        val payOrderType = when(param?.type){
                            "1" -> "3"
                            "3" -> "2"
                            else -> "1"
                        }
                        bundle.putString("order_type",payOrderType)
                        bundle.putString("order_bus_code",param?.businessClass)
                        // The price string is parsed as a BigDecimal and divided by 100, so "1250"
                        // becomes 12.5 before toPrice and removeExtraZero format it. A non-numeric
                        // string makes the BigDecimal constructor throw NumberFormatException.
                        // Dividing by 100 always terminates, so divide needs no rounding mode.
                        if (!param?.price.isNullOrEmpty()) {
                            bundle.putString("pay_price", BigDecimal(param!!.price)
                                .divide(BigDecimal(100))
                                .toPrice().removeExtraZero())
                        }

                    }
                }
                // putExtras copies the bundle's entries into the intent; tags that set nothing add
                // an empty bundle.
                startActivity(intent.putExtras(bundle))
            }
        }

        /**
         * Fragment overload that reads a string map. For STORE, MALL, GOOD_DETAIL, GOOD_ORDER,
         * SERVICE_ORDER and ACTIVITY, param!! throws NullPointerException on a null map; other
         * tags never read param. PAY, TCARD_VIDEO, LIVE_BROADCAST and MALL_ORDER are not listed
         * here, so they reach MainActivity with an empty bundle.
         */
        fun startActivity(activity: Fragment,
                          targetPageTag: String,
                          param: Map<String, String>?) {
            with(activity) {
                //跳转目标类
                val targetClass = when (targetPageTag) {
                    PAGE_HOME -> MainActivity::class.java
                    PAGE_ACTIVITY -> LoadUrlActivity::class.java
                    PAGE_STORE -> {
                        // An id entry that is absent or empty selects the list page, matching the
                        // store rule of the ParamBean overloads.
                        if (param!!.containsKey("id") && !param["id"].isNullOrEmpty()) {
                            StoreDetailActivity::class.java
                        } else {
                            StoreListActivity::class.java
                        }
                    }
                    PAGE_DISCOVER -> MainActivity::class.java
                    PAGE_MINE -> MainActivity::class.java
                    PAGE_MALL -> {
                        // Same id test as the store branch: a present, non-empty id opens goods
                        // details, otherwise MainActivity.
                        if (param!!.containsKey("id") && !param["id"].isNullOrEmpty()) {
                            GoodsDetailsActivity::class.java
                        } else {
                            MainActivity::class.java
                        }
                    }
                    PAGE_GOOD_ORDER -> OrderDetailsActivity::class.java
                    PAGE_SERVICE_ORDER -> StoreServiceOrderDetailsActivity::class.java
                    PAGE_COUPON -> CouponManagerActivity::class.java
                    PAGE_CAR_AUTHENTICATION -> AuthenticationPersonActivity::class.java
                    PAGE_CREDIT -> CreditCardActivity::class.java
                    PAGE_GOOD_DETAIL -> GoodsDetailsActivity::class.java
                    PAGE_LOGIN -> LoginWithPhoneActivity::class.java
                    PAGE_CAR_LIST -> GarageActivity::class.java
                    PAGE_ADD_CAR -> AddCarActivity::class.java
                    else -> MainActivity::class.java
                }
                // The intent is built from the Fragment's context property, reached through
                // with(activity).
                val intent = Intent(context, targetClass)
                val bundle = Bundle()
                when (targetPageTag) {
                    // Unlike the ParamBean overloads, store_detail_id is left out entirely when
                    // there is no usable id.
                    PAGE_STORE -> {
                        if (param!!.containsKey("id") && !param["id"].isNullOrEmpty()) {
                            bundle.putString("store_detail_id", param["id"])
                        }
                    }
                    PAGE_HOME -> bundle.putString("target_page", "home")
                    PAGE_DISCOVER -> {
                    }
                    PAGE_MINE -> {
                        bundle.putString("target_page", "mine")
                    }
                    PAGE_MALL -> {
                        // The branch here and the class choice above apply the same id test, so
                        // GoodsDetailsActivity always receives new_goods_id and MainActivity
                        // receives target_page "mall".
                        if (param!!.containsKey("id") && !param["id"].isNullOrEmpty()) {
                            bundle.putString("new_goods_id", param["id"])
                        } else {
                            bundle.putString("target_page", "mall")
                        }
                    }
                    PAGE_GOOD_DETAIL -> {
                        if (param!!.containsKey("id") && !param["id"].isNullOrEmpty()) {
                            bundle.putString("new_goods_id", param["id"])
                        }
                    }
                    PAGE_GOOD_ORDER -> {
                        if (param!!.containsKey("id") && !param["id"].isNullOrEmpty()) {
                            bundle.putString("order_id", param["id"])
                        }
                    }
                    PAGE_SERVICE_ORDER -> {
                        if (param!!.containsKey("id") && !param["id"].isNullOrEmpty()) {
                            bundle.putString("details_id", param["id"])
                        }
                    }
                    PAGE_ACTIVITY -> {
                        // loadUrl is taken from the "content" key, not "id", and is added only
                        // when that value is non-empty.
                        if (param!!.containsKey("content") && !param["content"].isNullOrEmpty()) {
                            bundle.putString("loadUrl", param["content"])
                        }
                    }

                }
                // Resolves to Fragment.startActivity(Intent) through the with(activity) receiver.
                startActivity(intent.putExtras(bundle))
            }
        }

        /**
         * Context overload that reads a ParamBean like the Activity overload and also handles PAY.
         * It has no routes for TCARD_VIDEO, LIVE_BROADCAST or MALL_ORDER, which fall to
         * MainActivity.
         */
        fun startActivity(context: Context,
                          targetPageTag: String,
                          param: ProgressWebView.JsCallAndroidBean.ParamBean?) {
            with(context) {
                //跳转目标类
                val intentTarget = when (targetPageTag) {
                    PAGE_HOME -> MainActivity::class.java
                    PAGE_ACTIVITY -> LoadUrlActivity::class.java
                    PAGE_STORE -> {
                        if (param?.id.isNullOrEmpty()) {
                            StoreListActivity::class.java
                        } else {
                            StoreDetailActivity::class.java
                        }
                    }
                    PAGE_DISCOVER -> MainActivity::class.java
                    PAGE_MINE -> MainActivity::class.java
                    PAGE_GOOD_ORDER -> OrderDetailsActivity::class.java
                    PAGE_MALL -> {
                        if (param?.id.isNullOrEmpty()) {
                            MainActivity::class.java
                        } else {
                            GoodsDetailsActivity::class.java
                        }
                    }
                    PAGE_SERVICE_ORDER -> StoreServiceOrderDetailsActivity::class.java
                    PAGE_COUPON -> CouponManagerActivity::class.java
                    PAGE_CAR_AUTHENTICATION -> AuthenticationPersonActivity::class.java
                    PAGE_CREDIT -> CreditCardActivity::class.java
                    PAGE_GOOD_DETAIL -> GoodsDetailsActivity::class.java
                    PAGE_LOGIN -> LoginWithPhoneActivity::class.java
                    PAGE_CAR_LIST -> GarageActivity::class.java
                    PAGE_PAY -> PayActivity::class.java
                    PAGE_ADD_CAR -> AddCarActivity::class.java
                    else -> MainActivity::class.java
                }
                val intent = Intent(context, intentTarget)
                val bundle = Bundle()
                when (targetPageTag) {
                    PAGE_STORE -> {
                        // As in the Activity overload, an empty store_detail_id is sent along with
                        // StoreListActivity when there is no id.
                        bundle.putString("store_detail_id", param?.id ?: "") //门店id
                    }
                    PAGE_HOME -> bundle.putString("target_page", "home")
                    PAGE_DISCOVER -> {
                    }
                    PAGE_MINE -> {
                        bundle.putString("target_page", "mine")
                    }
                    PAGE_MALL -> {
                        if (param?.id.isNullOrEmpty()) {
                            bundle.putString("target_page", "mall")
                        } else {
                            bundle.putString("new_goods_id", param?.id ?: "") //商品id
                        }
                    }
                    PAGE_GOOD_DETAIL -> {
                        bundle.putString("new_goods_id", param?.id ?: "")//商品id
                    }
                    PAGE_GOOD_ORDER -> {
                        bundle.putString("order_id", param?.id) //订单id
                    }
                    PAGE_SERVICE_ORDER -> bundle.putString("details_id", param?.id) //服务订单id
                    PAGE_ACTIVITY -> bundle.putString("loadUrl", param?.content) //加载地址
                    // Keep this PAY branch in step with the Activity overload's, so the order_type
                    // mapping and price formatting stay the same for both callers.
                    PAGE_PAY ->{
                        bundle.putString("orderNo",param?.orderId)
                        val payOrderType = when(param?.type){
                            "1" -> "3"
                            "3" -> "2"
                            else -> "1"
                        }
                        bundle.putString("order_type",payOrderType)
                        bundle.putString("order_bus_code",param?.businessClass)
                        if (!param?.price.isNullOrEmpty()) {
                            bundle.putString("pay_price", BigDecimal(param!!.price)
                                .divide(BigDecimal(100))
                                .toPrice().removeExtraZero())
                        }

                    }
                    PAGE_LOGIN -> {
                        if (!param?.carWash.isNullOrEmpty()) {
                            bundle.putString("carwash", param?.carWash)
                        }
                    }
                }
                // Starting an Activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK. This assignment replaces any flags already set on the
                // intent rather than adding to them.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent.putExtras(bundle))
            }
        }
    }

}
