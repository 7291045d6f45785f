/*
 * Groups a nullable list of items with an id, logo and name.
 */
package com.obnevan

import java.util.ArrayList

data class MchModel(var id: Int?, var list:ArrayList<items>?,var logo:String?,var name:String?)
