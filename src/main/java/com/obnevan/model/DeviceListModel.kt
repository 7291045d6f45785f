/*
 * Typed list of DeviceListModelItem entries; every override only forwards to ArrayList, so lookups
 * and removal behave exactly as in the parent list.
 */
package com.obnevan.model

class DeviceListModel : java.util.ArrayList<DeviceListModelItem>(){
    /**
     * The search methods compare with data class equals, so all sixteen properties must match,
     * including isOnline, whose runtime type decides its equality.
     */
    public override fun contains(element: DeviceListModelItem): Boolean {
        return super.contains(element)
    }

    public override val size: Int get() = super.size

    public override fun indexOf(element: DeviceListModelItem): Int {
        return super.indexOf(element)
    }

    public override fun lastIndexOf(element: DeviceListModelItem): Int {
        return super.lastIndexOf(element)
    }

    public override fun remove(element: DeviceListModelItem): Boolean {
        return super.remove(element)
    }
}
