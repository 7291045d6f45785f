package com.obnevan.model

/**
 * 热搜列表项 (HotSearchModel.list). No screen reads its fields yet.
 */
class HotSearchListBean
