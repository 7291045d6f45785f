/*
 * A mutable list of DataBean entries that starts empty from its no-argument constructor.
 */
package com.obnevan.model

import java.util.ArrayList

class PayModel : ArrayList<DataBean>{
    constructor():super()
}
