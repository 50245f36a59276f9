package z14ui.client.rest.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for customers/otp/requests: the phone that gets the one-time code.
 */
public class OTPRequest {

    @SerializedName("phone")
    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
