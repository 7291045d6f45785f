/*
 * Mutable holder of payment-type fields: logo URL, name, class, code, all nullable.
 */
package com.obnevan.model

data class DataBean(
     var logoUrl: String?,
     var name: String?,
     var payTypeClass: String?,
     var payTypeCode: String?
)
