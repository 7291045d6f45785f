/*
 * Combines a top-level items list with MchModel groups and counts, all non-null.
 */
package com.obnevan

import java.util.ArrayList

data class NewShopCarListModel(
    var list: ArrayList<items>,
    var mch_list: ArrayList<MchModel>,
    var page_count: Int,
    var plat_logo: String,
    var row_count: String
)
