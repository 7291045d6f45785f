/*
 * Serializable holder for a nullable firm name, register number and business URL.
 */
package com.obnevan.model

import java.io.Serializable

data class BusLicenseModel(val firmName: String ?,val registerNo: String?, val businessUrl: String?) :Serializable
