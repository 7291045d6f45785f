package com.obnevan.utils

/** 字符串工具类 **/
object StringUtils {

    /** 列表、Map类型数据转换成字符串的分隔符 **/
    private val SEP1 = ","
    private val SEP2 = "|"
    private val SEP3 = "="

    /** 列表、Map类型数据转换 **/
    @SuppressWarnings("unchecked")
    fun ListToString(list: List<*>?): String {
        // Each non-null, non-empty element is written followed by ",", the last one included, and
        // nested lists or maps are inlined with their own separators; [1, null, "a"] gives "1,a,",
        // and a null or empty list gives "".
        val buffer = StringBuffer()
        if (list != null && list.size > 0) {
            var i = 0
            val size = list.size
            while (i < size) {
                val obj = list[i]
                if (obj == null || obj == "") {
                    i++
                    continue
                }
                if (obj is List<*>) {
                    buffer.append(ListToString(obj))
                    buffer.append(SEP1)
                } else if (obj is Map<*, *>) {
                    buffer.append(MapToString(obj))
                    buffer.append(SEP1)
                } else {
                    buffer.append(obj)
                    buffer.append(SEP1)
                }
                i++
            }
        }
        return buffer.toString()
    }

    @SuppressWarnings("unchecked")
    fun MapToString(map: Map<*, *>): String {
        // Entries appear in the map's iteration order as "key=value|", or "key,<nested>|" for list
        // or map values, so {a=1, b=2} gives "a=1|b=2|"; null keys are skipped and a null scalar
        // value throws at obj!!.
        val buffer = StringBuffer()
        for (key in map.keys) {
            if (key == null) {
                continue
            }

            val obj = map[key]
            if (obj is List<*>) {
                buffer.append(key.toString() + SEP1 + ListToString(obj))
                buffer.append(SEP2)
            } else if (obj is Map<*, *>) {
                buffer.append(key.toString() + SEP1 + MapToString(obj))
                buffer.append(SEP2)
            } else {
                buffer.append(key.toString() + SEP3 + obj!!)
                buffer.append(SEP2)
            }
        }

        return buffer.toString()
    }

    /** 第ciShu个'-'之后一位的位置，找不到时返回1 **/
    fun getPosition(str: String, ciShu: Int): Int {
        // For "a-b-c" with ciShu 2, the second '-' is at index 3, so 4 is returned; with fewer
        // dashes than ciShu, or ciShu of 0 or below, the result is 1.
        val ch = str.toCharArray()
        var bangs = 0
        val len = ch.size - 1
        var i = 0
        while (i <= len) {
            // 累计'-'出现的次数
            if (ch[i] == '-')
                bangs++
            if (bangs == ciShu)
            // 累计到第ciShu次时返回其后一位的位置
            {
                return i + 1
            }
            i++ // i累加1
        }
        return 1
    }

    /** 加密身份证号码 **/
    fun idEncrypt(id: String): String {
        if (id.isNotEmpty() && id.length >= 11) {
            // Each word character with six word characters before it and four after is masked, so
            // an 18-character ID keeps its first 6 and last 4: "123456789012345678" gives
            // "123456********5678".
            return Regex("(?<=\\w{6})\\w(?=\\w{4})").replace(id, "*")
        }
        return id
    }

    fun encodeHeadInfo(headInfo: String): String {
        val sb = StringBuffer()
        val length = headInfo.length
        for (i in 0 until length) {
            val c = headInfo[i]
            when {
                c.code > 31 && c.code < 127 -> sb.append(c)
                else -> // 非可打印ASCII字符编码
                    sb.append(String.format("\\u%04x", c.code))
            }
            // %04x为16进制小写字母
        }
        return sb.toString()
    }

}
