/*
 * Names a mutable list type of OilPriceModelItem entries, adding no members.
 */
package com.obnevan.model

class OilPriceModel : ArrayList<OilPriceModelItem>()
