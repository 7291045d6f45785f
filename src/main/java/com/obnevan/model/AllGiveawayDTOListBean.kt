package com.obnevan.model

import java.math.BigDecimal

/*赠品*/
data class AllGiveawayDTOListBean(

        /*goods img*/
            var img: String?,

        /*goods price*/
            var price: BigDecimal?,

        /*goods statusDesc*/
            var statusDesc: String?,

        /*goods sum*/
            var sum: String?,

        /*goods title*/
            var title: String?
            )
