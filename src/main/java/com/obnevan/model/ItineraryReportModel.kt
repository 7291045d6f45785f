/*
 * Concrete ArrayList of itinerary report items whose overrides only forward to the superclass,
 * leaving list behaviour unchanged.
 */
package com.obnevan.model

class ItineraryReportModel:java.util.ArrayList<ItineraryReportItem>(){
	override fun contains(element: ItineraryReportItem): Boolean {
		return super.contains(element)
	}

	override val size: Int
		get() = super.size

	/**
	 * Matching uses data-class equals, so a copy that is equal in every field counts as found.
	 */
	override fun indexOf(element: ItineraryReportItem): Int {
		return super.indexOf(element)
	}

	override fun lastIndexOf(element: ItineraryReportItem): Int {
		return super.lastIndexOf(element)
	}

	override fun remove(element: ItineraryReportItem): Boolean {
		return super.remove(element)
	}

	override fun removeAt(index: Int): ItineraryReportItem {
		return super.removeAt(index)
	}
}
