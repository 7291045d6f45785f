/*
 * Displays the car location layout, activity_car_location, on creation and holds no data or
 * behavior.
 */
package com.obnevan.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.obnevan.R

class CarLocationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_location)
    }



}
