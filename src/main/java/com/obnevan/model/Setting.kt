/*
 * Carries one integer field, is_order; data-class equality compares just that.
 */
package com.obnevan.model

data class Setting(val is_order: Int)
