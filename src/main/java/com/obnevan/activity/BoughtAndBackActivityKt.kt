@file:JvmName("BoughtAndBackActivityKt")

package com.obnevan.activity

const val KEY_PARCEL_BEAN = "KEY_PARCEL_BEAN"

//店铺ID
const val KEY_STORE_ID = "KEY_STORE_ID"

//类别ID
const val KEY_CAT_ID = "key_type_id"

//分享链接
const val KEY_SHARE_URL = "KEY_SHARED_URL"

//图标链接
const val KEY_ICON_URL = "KEY_ICON_URL"
