package z14ui.client.utils;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import z14ui.client.rest.constants.RESTConstants;
import z14ui.client.rest.model.Customer;

/**
 * Builds the JWT sent in the securityContext header: base64url header, payload
 * {"sub":phone,"iat":s,"exp":s} and signature, joined by dots.
 */
public class JWTBuilder {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final long VALIDITY_SECONDS = 3600L;

    private JWTBuilder() {
    }

    /**
     * Token for the calls made before the customer has a key pair, signed (HS256) with the
     * shared key.
     */
    public static String createJWToken(String phone) {
        try {
            String content = content("HS256", phone);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(RESTConstants.SHARED_KEY.getBytes(UTF_8), "HmacSHA256"));
            return content + "." + encode(mac.doFinal(content.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Token signed (RS256) with the customer's stored private key, whose public key the server
     * received when the phone was linked.
     */
    public static String createJWToken(Customer customer) {
        try {
            String content = content("RS256", customer.getPhone());
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(customer.getPrivateKey(), Base64.NO_WRAP)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(privateKey);
            signature.update(content.getBytes(UTF_8));
            return content + "." + encode(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String content(String algorithm, String phone) {
        long now = System.currentTimeMillis() / 1000L;
        String header = "{\"alg\":\"" + algorithm + "\",\"typ\":\"JWT\"}";
        String payload = "{\"sub\":" + JSONObject.quote(phone) + ",\"iat\":" + now + ",\"exp\":"
                + (now + VALIDITY_SECONDS) + "}";
        return encode(header.getBytes(UTF_8)) + "." + encode(payload.getBytes(UTF_8));
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
