/*
 * A response that is just a mutable list of BannerList entries.
 */
package com.obnevan.model

class ActiveAdResponse : ArrayList<BannerList>()
