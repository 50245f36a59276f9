/*
 * Gson-mapped response holding one flag read from the JSON key requestOk; if the key is absent,
 * the flag stays false.
 */
package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

public class OTPResponse {

    @SerializedName("requestOk")
    private boolean isRequestOk;

    public boolean isRequestOk() {
        return isRequestOk;
    }

    public void setRequestOk(boolean requestOk) {
        isRequestOk = requestOk;
    }
}
