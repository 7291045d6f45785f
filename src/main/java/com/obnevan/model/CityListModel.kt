/*
 * ArrayList subclass of CityListModelItem entries that adds no members.
 */
package com.obnevan.model

import java.util.ArrayList

class CityListModel : ArrayList<CityListModelItem>(){
}
