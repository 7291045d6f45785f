/*
 * Paged goods-list query parameters; paging defaults to page 1 with 10 items.
 */
package com.obnevan.model

class GoodsListRequestBody : BaseRequestBody() {
    var categoryId: String?=null
    var sortMet: Boolean?=null
    var sortMethod:String?=null
    var title:String?=null
    var sorts:String?=null
    var pageNum=1
    var pageSize=10
}
