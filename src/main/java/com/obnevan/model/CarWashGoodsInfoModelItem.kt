/*
 * Pairs one CarWashInfoDTO with one GiveawayDTO; neither may be null.
 */
package com.obnevan.model

data class CarWashGoodsInfoModelItem(
    val carWashInfoDTO: CarWashInfoDTO,
    val giveawayDTO: GiveawayDTO
)
