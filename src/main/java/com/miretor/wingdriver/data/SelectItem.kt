/*
 * Represents a selectable entry with an id, a name and a code plus parent and grandparent codes.
 * It is built by several constructors or from JSON, and toJSON writes back the same snake_case
 * keys the JSON constructor reads.
 */
package com.miretor.wingdriver.data

import java.io.Serializable

import org.json.JSONObject

class SelectItem : Serializable {
    var id: Long? = null
    var name: String? = null
    var code: String? = null
    var parentCode: String? = null
    var gparentCode: String? = null
    var result: Boolean? = null
    var selectedIndex: Int= 0

    constructor(){}

    constructor( integer: Int?,
                 name: String ) {
        // Throws NullPointerException when integer is null.
        id = integer!!.toLong()
        this.name=name
    }

    constructor(id: Long?, name: String) {
        this.id = id
        this.name = name
    }
    constructor(id: Long?, name: String, code: String) {
        this.id = id
        this.name = name
        this.code = code
    }

    constructor(j: JSONObject) {
        // For absent keys the opt calls give 0 for id and an empty string for the text fields.
        id = j.optLong("id")
        name = j.optString("name")
        code = j.optString("code")
        parentCode = j.optString("parent_code")
        gparentCode = j.optString("gparent_code")
    }

    fun toJSON(): JSONObject {
        val json = JSONObject()
        json.put("id", id)
        json.put("name", name)
        json.put("code", code)
        json.put("parent_code", parentCode)
        json.put("gparent_code", gparentCode)
        return json
    }

    override fun toString(): String {
        // Returns the text "null" when name is unset.
        return name.toString()
    }
}
