/*
 * A mutable list of TravelHistoryItem entries, usable anywhere an ArrayList is expected.
 */
package com.obnevan.model

class TravelHistoryModel : ArrayList<TravelHistoryItem>()
