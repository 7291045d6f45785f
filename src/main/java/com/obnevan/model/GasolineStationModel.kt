/*
 * A list of GasolineStationModelItem entries whose overrides each forward to ArrayList unchanged,
 * so it behaves as a plain ArrayList under its own type.
 */
package com.obnevan.model

class GasolineStationModel : ArrayList<GasolineStationModelItem>(){
    override val size: Int
        get() = super.size

    override fun contains(element: GasolineStationModelItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: GasolineStationModelItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: GasolineStationModelItem): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Removes only the first element equal to the argument and returns false when none matches.
     */
    override fun remove(element: GasolineStationModelItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): GasolineStationModelItem {
        return super.removeAt(index)
    }
}
