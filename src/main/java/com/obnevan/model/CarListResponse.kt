/*
 * Gives a list of CarInfo entries its own type, adding no members.
 */
package com.obnevan.model

class CarListResponse :ArrayList<CarInfo>()
