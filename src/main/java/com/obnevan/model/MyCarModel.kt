/*
 * A named list type of MyCarModelItem that works anywhere an ArrayList does.
 */
package com.obnevan.model

class MyCarModel: ArrayList<MyCarModelItem>()
