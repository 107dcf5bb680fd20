/*
 * Holds the server id and URL of an uploaded file, read from JSON; a missing id becomes 0.
 */
package com.miretor.wingdriver.data

import org.json.JSONObject
import java.io.Serializable

class FileUploadData() : Serializable {
    var id: Long? = null
    var fileUrl: String? = null

    constructor(j: JSONObject) : this() {
        id = j.optLong("id", 0)
        fileUrl = j.optString("url")
    }
}
