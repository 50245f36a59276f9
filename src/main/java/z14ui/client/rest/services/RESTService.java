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
 * sends its first argument in the securityContext header, whatever the parameter is called
 * (wallet, text, code).
 */
public interface RESTService {
	@GET("wallets")
	Call<Wallet> getWallet(@Header("securityContext") String wallet);

	@GET("customers/me")
	Call<Customer> getCustomer(@Header("securityContext") String wallet);

	/**
	 * The timestamp travels as a path segment, so it reaches the server as a plain decimal number
	 * in the URL.
	 */
	@GET("tickets/list/activesForWallet/{timeStamp}")
	Call<List<Ticket>> getTicketsList(@Header("securityContext") String text, @Path("timeStamp") long storage);

	@GET("tickets/ticketMobile/byId/{id}")
	Call<Ticket> getTicketImage(@Header("securityContext") String text, @Path("id") String code);

	@POST("purchases/requests")
	Call<Purchase> postPurchaseRequest(@Header("securityContext") String wallet, @Body BuyBody buyBody);

	/**
	 * Same path as the PATCH below; only the HTTP method differs.
	 */
	@POST("purchases/requests/{id}")
	Call<TicketPurchaseProcessData> postPurchaseRequestResult(@Header("securityContext") String code, @Path("id") String id);

	@PATCH("purchases/requests/{id}")
	Call<TicketPurchaseProcessData> patchPurchaseRequest(@Header("securityContext") String code, @Path("id") String id);

	@GET("catalogs")
	Call<Catalog> getCatalogs(@Header("securityContext") String wallet);

	/**
	 * encoded = false makes Retrofit URL-encode dateRange itself, so pass the raw value without
	 * escaping it first.
	 */
	@GET("purchases/list/summarized/forWallet/{walletOid}/byRange")
	Call<PurchaseProcess> getPurchaseProcess(@Header("securityContext") String wallet, @Path(value = "walletOid") String walletOid, @Query(value = "dateRange", encoded = false) String dateRange);

	@GET("tickets/list/summarized/forWallet/{walletOid}/byRange")
	Call<Consume> getConsume(@Header("securityContext") String text, @Path(value = "walletOid") String walletOid, @Query(value = "dateRange", encoded = false) String range);

	/**
	 * The phone value is URL-encoded into the path segment rather than sent in a body.
	 */
	@PUT("customers/unpairPhone/{phone}")
	Call<Customer> desvinculatePhone(@Header("securityContext") String goneHeader, @Path("phone") String securityToken);

	/**
	 * The trailing slash is part of the relative URL and is sent as written.
	 */
	@GET("appointments/list/forMe/")
	Call<List<AppointmentCustomer>> getCustomerAppointments(@Header("securityContext") String text);

	@GET("appointments/dailyaccounts/list/withNoAppointmentText/summarized/byRange")
	Call<AppointmentSummary> getAppointmentsSummary(@Header("securityContext") String text);

	@POST("appointments/requests")
	Call<AppointmentCustomer> doAppointment(@Header("securityContext") String text, @Body AppointmentRequest requestBody);

	@DELETE("appointments/{appointmentOid}")
	Call<AppointmentCustomer> cancelAppointment(@Header("securityContext") String text, @Path("appointmentOid") String oid);

	@GET("tickets/list/usage/forWallet/byDateAggregationType/{aggregationType}/byRange")
	Call<ConsumeAggregation> getConsumeAggregation(@Header("securityContext") String text, @Path(value = "aggregationType") String aggregationType, @Query(value = "dateRange", encoded = false) String range);

	@GET("dailymenus/list/byRange")
	Call<List<DailyMenu>> getDailyMenu(@Header("securityContext") String text, @Query(value = "dateRange", encoded = false) String range);
}
