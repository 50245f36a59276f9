package z14ui.client.rest.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for customers/keypublish/requests: the phone, its new public key and the one-time
 * code that proves the phone.
 */
public class PublicKeyPublicationRequest {

    @SerializedName("phone")
    private String phone;

    @SerializedName("publicKey")
    private String publicKey;

    @SerializedName("otp")
    private String otp;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
