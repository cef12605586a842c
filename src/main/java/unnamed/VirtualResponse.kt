/*
 * Holds a status code, body text and header lists that Gson maps from fields of the same names,
 * with equality based on all three values.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class VirtualResponse {

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("body")
    var body: String? = null

    @SerializedName("headers")
    var headers: List<List<String>>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VirtualResponse) return false

        if (status != other.status) return false
        if (body != other.body) return false
        if (headers != other.headers) return false

        return true
    }

    /**
     * Kotlin's nullable hashCode gives 0 for a null body or headers, consistent with equals, which
     * treats two nulls as equal.
     */
    override fun hashCode(): Int {
        var result = status
        result = 31 * result + body.hashCode()
        result = 31 * result + headers.hashCode()
        return result
    }

    override fun toString(): String {
        return "VirtualResponse(status=$status, body=$body, headers=$headers)"
    }


}
