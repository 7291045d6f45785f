package com.obnevan.model

/**
 * 装修模板轮播项. In the template param, banner_list entries have the same shape as list entries
 * (see TempBean: "list and banner_list share ListData"), so this is ListHomeBean.
 */
typealias BannerListBean = ListHomeBean
