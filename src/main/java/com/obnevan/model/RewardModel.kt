/*
 * Paged result of reward entries; every field, including the rows, is nullable.
 */
package com.obnevan.model

data class RewardModel(val page: Int?, val total: Int?, val rows: List<RewardDetailModel>?)
