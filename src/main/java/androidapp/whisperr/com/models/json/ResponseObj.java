/*
 * Generic reply envelope: Gson fills the body, statusCode and message fields from the matching
 * JSON keys, and the type parameter sets the body's type.
 */
package androidapp.whisperr.com.models.json;

import com.google.gson.annotations.SerializedName;

public class ResponseObj<Type> {

    @SerializedName("body")
    public Type body;
    @SerializedName("statusCode")
    public int statusCode;
    @SerializedName("message")
    public String message;

}
