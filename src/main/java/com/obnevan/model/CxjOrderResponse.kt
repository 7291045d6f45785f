/*
 * Gives a list of orders its own type, adding no members.
 */
package com.obnevan.model

class CxjOrderResponse : ArrayList<CxjOrder>()
