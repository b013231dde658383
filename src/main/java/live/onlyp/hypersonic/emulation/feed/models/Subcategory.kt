/*
 * Pairs a subcategory code with its name, both read by Gson.
 */
package live.onlyp.hypersonic.emulation.feed.models

import com.google.gson.annotations.SerializedName

data class Subcategory(
    @SerializedName("code")
    val code: String,
    @SerializedName("name")
    val name: String
)
