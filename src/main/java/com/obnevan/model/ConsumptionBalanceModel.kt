/*
 * A typed list of balance items whose overrides only call ArrayList, so the list behaves like a
 * plain ArrayList.
 */
package com.obnevan.model

/**
 * contains, indexOf, lastIndexOf and remove use data-class equality, so two items match when all
 * five fields are equal.
 */
class ConsumptionBalanceModel : ArrayList<ConsumptionBalanceItem>() {
    override fun contains(element: ConsumptionBalanceItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: ConsumptionBalanceItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: ConsumptionBalanceItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: ConsumptionBalanceItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): ConsumptionBalanceItem {
        return super.removeAt(index)
    }
}
