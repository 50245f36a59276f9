/*
 * Forwards the two setup calls, an OTP request and a public-key publication, to a Retrofit proxy
 * built for BASE_SETUP_URL, and returns unsent Calls.
 */
package z14ui.client.rest.adapter;

import static z14ui.client.rest.constants.RESTConstants.BASE_SETUP_URL;

import retrofit2.Call;

import z14ui.client.rest.model.OTPResponse;
import z14ui.client.rest.requestbody.OTPRequest;
import z14ui.client.rest.requestbody.PublicKeyPublicationRequest;
import z14ui.client.rest.services.RESTSetupService;

/**
 * The type Rest setup adapter.
 */
public class RESTSetupAdapter  extends BaseAdapter implements RESTSetupService {

    private RESTSetupService restService;

    /**
     * Instantiates a new Rest setup adapter.
     */
    public RESTSetupAdapter() {
        super(BASE_SETUP_URL);
        // Taken right after super because each adapter construction replaces BaseAdapter's static
        // Retrofit; this class has no timeout constructor, so OkHttp defaults apply.
        restService = createService(RESTSetupService.class);
    }

    @Override
    public Call<OTPResponse> requestOTP(String token, OTPRequest body){
        return restService.requestOTP(token, body);
    }

    @Override
    public Call<OTPResponse> keyPublishOTP(String token, PublicKeyPublicationRequest body){
        return restService.keyPublishOTP(token, body);
    }

}
