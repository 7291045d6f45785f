/*
 * Typed list of DeviceMessageItem entries; every override only forwards to ArrayList, so lookups
 * and removal behave exactly as in the parent list.
 */
package com.obnevan.model

class DeviceMessageModel : java.util.ArrayList<DeviceMessageItem>(){
    /**
     * Matching uses data class equals on rs, sn and ss; the JSON toString override plays no part
     * in it.
     */
    public override fun contains(element: DeviceMessageItem): Boolean {
        return super.contains(element)
    }

    public override val size: Int get() = super.size

    public override fun indexOf(element: DeviceMessageItem): Int {
        return super.indexOf(element)
    }

    public override fun lastIndexOf(element: DeviceMessageItem): Int {
        return super.lastIndexOf(element)
    }

    public override fun remove(element: DeviceMessageItem): Boolean {
        return super.remove(element)
    }
}
