/*
 * Declares a JCommonService subclass that adds no members of its own.
 */
package com.obnevan.service

import cn.jpush.android.service.JCommonService

class ObneVanService : JCommonService()
