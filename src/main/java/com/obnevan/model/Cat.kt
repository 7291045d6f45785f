/*
 * Plain mutable holder of a numeric id, a name and a subtitle.
 */
package com.obnevan.model

data class Cat(var id: Int, var name: String, var subtitle: String) {

}
