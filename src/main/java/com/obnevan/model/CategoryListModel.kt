/*
 * A named ArrayList of ItemInfo, so all list operations apply directly.
 */
package com.obnevan.model

class CategoryListModel : ArrayList<ItemInfo>()
