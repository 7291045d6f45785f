/*
 * Holds store entries as a mutable list by extending ArrayList directly.
 */
package com.obnevan.model

class HomeStoreModel : ArrayList<HomeStoreModelItem>()
