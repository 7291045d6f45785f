/*
 * ArrayList subclass holding CoinRate entries; it adds no members.
 */
package com.obnevan.model

import java.util.ArrayList

class CoinRateResponse : ArrayList<CoinRate>(){
}
