/*
 * Gives a list of CarWashGoodsInfoModelItem entries its own type, adding nothing.
 */
package com.obnevan.model

class CarWashGoodsInfoModel :ArrayList<CarWashGoodsInfoModelItem>()
