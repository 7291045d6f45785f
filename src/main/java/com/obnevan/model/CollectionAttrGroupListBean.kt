package com.obnevan.model

class CollectionAttrGroupListBean {
	var attr_group_id: Int = 0
	var attr_group_name: String? = null
	// Holds the package-level AttrListBean, not the nested class below
	var attr_list: List<com.obnevan.model.AttrListBean>? = null

	/**
	 * Inside this class the bare name AttrListBean means this type, hence the qualified type
	 * above.
	 */
	class AttrListBean {
		var attr_id: Int = 0
		var attr_name: String? = null
	}
}
