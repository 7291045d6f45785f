/*
 * Copies the plate number from the input popup into the authenticationCar_tv1 field; empty input
 * leaves the field unchanged.
 */
package com.obnevan.fragment

import android.widget.EditText

import com.obnevan.R
import com.obnevan.widget.InputPlantNoPop

class PlantNoTextChangedCallback(private val fragment: AuthenticationCarFragment) : InputPlantNoPop.CallBack {
    override fun textChanged(plantNo: String) {
        if (plantNo.isNotEmpty()) {
            fragment.view?.findViewById<EditText>(R.id.authenticationCar_tv1)!!.setText(plantNo)
        }
    }
}
