/*
 * Turns a list of upload media items into a list of their url values in the same order, with a
 * plain-function alias for creatImgList(list) calls.
 */
package com.obnevan.utils

import com.obnevan.model.UpLoadImageLocalMedia

fun MutableList<UpLoadImageLocalMedia>.creatImgList(): MutableList<String> {
    return this.map { it.url } as MutableList<String>
}

// 以普通函数形式调用的写法：creatImgList(list)
@JvmName("creatImgListOf") fun creatImgList(list: MutableList<UpLoadImageLocalMedia>): MutableList<String> = list.creatImgList()
