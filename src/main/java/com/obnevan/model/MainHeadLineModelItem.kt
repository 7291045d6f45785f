package com.obnevan.model

/**
 * 首页头条 entry (MainHeadLineModel). No screen reads its fields yet.
 */
class MainHeadLineModelItem
