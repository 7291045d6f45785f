package com.obnevan.utils

import com.obnevan.model.UpLoadImageLocalMedia

fun MutableList<UpLoadImageLocalMedia>.creatImgList(): MutableList<String> {
    // map builds a new list, so edits to the result leave this list unchanged.
    return this.map { it.url } as MutableList<String>
}
