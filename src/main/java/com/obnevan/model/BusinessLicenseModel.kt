/*
 * Data class pairing a nullable firm name and register number, compared field by field.
 */
package com.obnevan.model

data class BusinessLicenseModel(val firmName: String?, val registerNo: String?)
