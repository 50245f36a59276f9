/*
 * Two POST calls that send the token in the securityContext header together with a request body.
 * Both map the reply to OTPResponse, the key publication request included.
 */
package z14ui.client.rest.services;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import z14ui.client.rest.model.OTPResponse;
import z14ui.client.rest.requestbody.OTPRequest;
import z14ui.client.rest.requestbody.PublicKeyPublicationRequest;

public interface RESTSetupService {
	@POST("customers/otp/requests")
	Call<OTPResponse> requestOTP(@Header("securityContext") String token, @Body OTPRequest requestBody);

	@POST("customers/keypublish/requests")
	Call<OTPResponse> keyPublishOTP(@Header("securityContext") String token, @Body PublicKeyPublicationRequest keyRequest);
}
