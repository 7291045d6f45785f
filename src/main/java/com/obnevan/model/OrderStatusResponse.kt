/*
 * Serves as a list of OrderStatus values itself; each override only calls the ArrayList version,
 * so it behaves like a plain list.
 */
package com.obnevan.model

class OrderStatusResponse : ArrayList<OrderStatus>(){
    override fun contains(element: OrderStatus): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: OrderStatus): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: OrderStatus): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: OrderStatus): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): OrderStatus {
        return super.removeAt(index)
    }

    /**
     * Works the same as removeAt: it throws when position is outside 0 until size.
     */
    fun removeByIndex(position:Int): OrderStatus {
        return removeAt(position)
    }
}
