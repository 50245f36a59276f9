/*
 * Declares the app's REST calls for Retrofit to implement. Each method returns an unsent Call,
 * which runs only when the caller executes or enqueues it, and the response body is converted into
 * the declared model type. Paths without a leading slash resolve against the base URL, which
 * Retrofit requires to end in a slash.
 */
package z14ui.client.rest.services;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import z14ui.client.rest.model.AppointmentCustomer;
import z14ui.client.rest.model.AppointmentSummary;
import z14ui.client.rest.model.Catalog;
import z14ui.client.rest.model.Consume;
import z14ui.client.rest.model.ConsumeAggregation;
import z14ui.client.rest.model.Customer;
import z14ui.client.rest.model.DailyMenu;
import z14ui.client.rest.model.Purchase;
import z14ui.client.rest.model.PurchaseProcess;
import z14ui.client.rest.model.Ticket;
import z14ui.client.rest.model.TicketPurchaseProcessData;
import z14ui.client.rest.model.Wallet;
import z14ui.client.rest.requestbody.AppointmentRequest;
import z14ui.client.rest.requestbody.BuyBody;

/**
 * Retrofit endpoints, relative to the base URL the Retrofit instance is built with. Every call
 * sends its first argument, the security token, in the securityContext header.
 */
public interface RESTService {
	@GET("wallets")
	Call<Wallet> getWallet(@Header("securityContext") String token);

	@GET("customers/me")
	Call<Customer> getCustomer(@Header("securityContext") String token);

	/**
	 * The timeStamp long is written into the path as its decimal digits.
	 */
	@GET("tickets/list/activesForWallet/{timeStamp}")
	Call<List<Ticket>> getTicketsList(@Header("securityContext") String token, @Path("timeStamp") long timeStamp);

	@GET("tickets/ticketMobile/byId/{id}")
	Call<Ticket> getTicketImage(@Header("securityContext") String token, @Path("id") String ticketId);

	/**
	 * The BuyBody is serialized by the converter the Retrofit instance was built with and is sent
	 * as the request body.
	 */
	@POST("purchases/requests")
	Call<Purchase> postPurchaseRequest(@Header("securityContext") String token, @Body BuyBody buyBody);

	/**
	 * This call and patchPurchaseRequest use the same purchases/requests/{id} path with no body
	 * and differ only in HTTP method. Both map the reply to TicketPurchaseProcessData.
	 */
	@POST("purchases/requests/{id}")
	Call<TicketPurchaseProcessData> postPurchaseRequestResult(@Header("securityContext") String token, @Path("id") String id);

	@PATCH("purchases/requests/{id}")
	Call<TicketPurchaseProcessData> patchPurchaseRequest(@Header("securityContext") String token, @Path("id") String id);

	@GET("catalogs")
	Call<Catalog> getCatalogs(@Header("securityContext") String token);

	/**
	 * With encoded = false, Retrofit percent-encodes dateRange, so callers pass the raw range
	 * text. The same holds for the other dateRange queries below.
	 */
	@GET("purchases/list/summarized/forWallet/{walletOid}/byRange")
	Call<PurchaseProcess> getPurchaseProcess(@Header("securityContext") String token, @Path(value = "walletOid") String walletOid, @Query(value = "dateRange", encoded = false) String dateRange);

	@GET("tickets/list/summarized/forWallet/{walletOid}/byRange")
	Call<Consume> getConsume(@Header("securityContext") String token, @Path(value = "walletOid") String walletOid, @Query(value = "dateRange", encoded = false) String range);

	/**
	 * A PUT with no body. The phone value goes into the path, and Retrofit URL-encodes it.
	 */
	@PUT("customers/unpairPhone/{phone}")
	Call<Customer> desvinculatePhone(@Header("securityContext") String token, @Path("phone") String phone);

	/**
	 * The trailing slash is part of the requested path.
	 */
	@GET("appointments/list/forMe/")
	Call<List<AppointmentCustomer>> getCustomerAppointments(@Header("securityContext") String token);

	@GET("appointments/dailyaccounts/list/withNoAppointmentText/summarized/byRange")
	Call<AppointmentSummary> getAppointmentsSummary(@Header("securityContext") String token);

	@POST("appointments/requests")
	Call<AppointmentCustomer> doAppointment(@Header("securityContext") String token, @Body AppointmentRequest requestBody);

	/**
	 * Sends a DELETE for the given appointment oid and expects an AppointmentCustomer in the
	 * reply.
	 */
	@DELETE("appointments/{appointmentOid}")
	Call<AppointmentCustomer> cancelAppointment(@Header("securityContext") String token, @Path("appointmentOid") String oid);

	@GET("tickets/list/usage/forWallet/byDateAggregationType/{aggregationType}/byRange")
	Call<ConsumeAggregation> getConsumeAggregation(@Header("securityContext") String token, @Path(value = "aggregationType") String aggregationType, @Query(value = "dateRange", encoded = false) String range);

	@GET("dailymenus/list/byRange")
	Call<List<DailyMenu>> getDailyMenu(@Header("securityContext") String token, @Query(value = "dateRange", encoded = false) String range);
}
