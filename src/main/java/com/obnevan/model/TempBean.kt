/*
 * Holds a tree of mutable, nullable properties with no behavior: TempBean wraps a message, a code
 * and a list of NewMallData, which in turn holds Template entries whose Param carries layout, text
 * and list fields. Every class in the tree implements Serializable, so a whole TempBean can be
 * written with Java serialization. Nested classes are plain nested, not inner, so no instance
 * holds a hidden reference to its enclosing object.
 */
package com.obnevan.model

import java.io.Serializable

/**
 * Has no explicit serialVersionUID, so the default one is computed from the class shape; adding or
 * renaming a property makes previously serialized instances fail to load.
 */
class TempBean : Serializable {
    var msg: String? = null
    /**
     * Typed as Number rather than Int, so readers must convert, for example code?.toInt(), before
     * comparing.
     */
    var code: Number? = null
    var data: List<NewMallData>? = null

    class NewMallData : Serializable {

        var status: String? = null
        var info: String? = null
        var page_id: Number? = null
        /**
         * Each Template carries its own type and id; its settings live in the param list, not on
         * the Template itself.
         */
        var template: List<Template>? = null
        var time_all: List<Time_all>? = null
        var act_modal_list: List<String>? = null

        class Template : Serializable {

            var type: String? = null
            var id: Number? = null
            var param: List<Param>? = null


            /**
             * One flat class holds every possible setting, so any field not supplied stays null
             * and readers must null-check each one they use.
             */
            class Param : Serializable {

                var backgroundColorW: String? = null
                var backgroundColor: String? = null
                var color: String? = null
                var textPosition: String? = null
                var textBackgroundColor: String? = null
                var text: String? = null
                var borderRadius: Int? = null
                var interval: String? = null
                var count: String? = null
                var list_style: String? = null
                var col:Int?=null
                var is_slide: String? = null
                var is_cat: String? = null
                var cat_position: String? = null
                var cat_style: String? = null
                var title: String? = null
                var per: String? = null
                var space: String? = null
                /**
                 * list and banner_list share the ListData type, so their items have identical
                 * shape.
                 */
                var list: List<ListData>? = null
                var banner_list: List<ListData>? = null
                var default_list: List<Default_list>? = null
                /**
                 * nav_list reuses Default_list, the same type as default_list above.
                 */
                var nav_list: List<Default_list>? = null
                var style: String? = null
                var buy_content: String? = null
                var mark_list: String? = null
                var mark_url: String? = null
                var fill: Int? = null
                var cat_index: Int? = null
                var mark: Int? = null
                var minHeight: Int? = null
                var new_minHeight:Int?= null
                var n_minHeight:Int?= null
                var width:Int?=null
                var height:Int?=null
                var name:Int?=null
                var price:Int?=null
                var buy:Int?=null
                var buy_list:Int?=null
                var buy_default:String?=null
                var undefined:Int?=null
                var time:Int?=null

                class ListData : Serializable {
                    var name: String? = null
                    var cat_id: String? = null
                    var cat_name: String? = null
                    var url: String? = null
                    var pic_url: String? = null
                    var sort: String? = null
                    var open_type: String? = null
                    var page_name: String? = null
                    var title: String? = null
                    var width: Int? = null
                    var height: Int? = null
                    var goods_style: Int? = null
                    var goods_num: Int? = null
                    var top: Int? = null
                    var left: Int? = null
                    var new_width: Int? = null
                    var new_height: Int? = null
                    var new_left: Int? = null
                    var new_top: Int? = null
                    /**
                     * Nests goods items one level further, so a Template reaches a product through
                     * param, then list, then goods_list.
                     */
                    var goods_list: List<Goods_list>? = null

                    class Goods_list : Serializable {

                        /**
                         * Prices are mixed: original_price is a String while price is an Int, so
                         * the two cannot be compared without conversion.
                         */
                        var attr: String? = null
                        var pic_url: String? = null
                        var cover_pic: String? = null
                        var original_price: String? = null
                        var name: String? = null
                        var page_url: String? = null
                        var subtitle: String? = null
                        var price_content: String? = null
                        var id: Int? = null
                        var goods_id: Int? = null
                        var price: Int? = null
                        var vr_type: Int? = null
                        var mch_id: Int? = null
                        var use_attr: Int? = null
                        var is_negotiable: Int? = null
                        var sales: Int? = null
                        var service_list:List<String>?= null

                    }
                }
                /**
                 * Adds one wrapping level: its items sit in defaultList1s rather than directly in
                 * the list.
                 */
                class Default_list : Serializable {
                    var defaultList1s: List<DefaultList1>? = null

                    class DefaultList1 : Serializable {
                        /**
                         * Kotlin generates no getter or setter for a private var, so code outside
                         * DefaultList1 can neither read nor write height or the other private
                         * fields; Java serialization still writes them.
                         */
                        private var height: Int? = null
                        private var left: Int? = null
                        var name: String? = null
                        private var new_height: Int? = null
                        private var new_left: Int? = null
                        private var new_top: Int? = null
                        private var new_width: Int? = null
                        var open_type: String? = null
                        var page_name: String? = null
                        var pic_url: String? = null
                        var sort: String? = null
                        private var title: String? = null
                        private var top: Int? = null
                        var url: String? = null
                        private var width: Int? = null
                    }
                }
            }
        }

        class Time_all : Serializable {
            /**
             * Uses the same type, id and param shape as Template, but with its own separate Param
             * class.
             */
            var bargain_9: List<Bargain_9>? = null

            class Bargain_9 : Serializable {

                var type: String? = null
                var id: Number? = null
                var param: List<Param>? = null

                /**
                 * Declares no properties, so an instance holds no data and serializing it writes
                 * nothing but the object itself.
                 */
                class Param : Serializable {

                }
            }
        }
    }

}
