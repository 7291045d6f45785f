package com.obnevan.model

/**
 * 搜索页默认分类 (HotSearchModel.default_cat). No screen reads its fields yet.
 */
class DefaultCatBean
