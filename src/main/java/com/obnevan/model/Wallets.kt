/*
 * Immutable record bundling three values, one for each status suffix 0, 1 and 2.
 */
package com.obnevan.model

data class Wallets(val status_0: Status0X,val status_1: Status1X,val status_2: Status2X)
