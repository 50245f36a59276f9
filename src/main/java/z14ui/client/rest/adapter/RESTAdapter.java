/*
 * Gives the app one object for every customer REST call. The constructor has BaseAdapter build a
 * Retrofit instance for BASE_COSTUMER_URL, then asks it for a generated RESTService proxy, and
 * each interface method forwards its arguments to that proxy unchanged. Every method returns an
 * unexecuted Retrofit Call, so no request is sent until the caller runs execute or enqueue on it.
 * The timeout constructor caps connect, read and write at the given number of seconds and turns
 * off retries on connection failure, while the no-argument one keeps OkHttp defaults.
 */
package z14ui.client.rest.adapter;

import static z14ui.client.rest.constants.RESTConstants.BASE_COSTUMER_URL;

import android.util.Log;

import java.util.List;

import retrofit2.Call;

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
import z14ui.client.rest.services.RESTService;

public class RESTAdapter extends BaseAdapter implements RESTService {

    /**
     * Generated proxy that does the real HTTP work; it is bound to the Retrofit built while this
     * object was being constructed.
     */
    private RESTService restService;

    public RESTAdapter() {
        super(BASE_COSTUMER_URL);
        // Must come straight after super: BaseAdapter keeps its Retrofit in a static field that
        // every adapter constructor replaces, so the service is taken at once from the instance
        // this constructor just built.
        restService = createService(RESTService.class);
    }

    /**
     * BaseAdapter reads timeout as seconds, so for example 30 gives 30-second connect, write and
     * read limits.
     */
    public RESTAdapter(long timeout) {
        super(BASE_COSTUMER_URL, timeout);
        restService = createService(RESTService.class);
    }

    @Override
    public Call<Wallet> getWallet(String token) {
        // Returns a Call that has not been sent yet; a Retrofit Call can be executed only once, so
        // use clone() to send the same request again.
        return restService.getWallet(token);
    }

    @Override
    public Call<List<DailyMenu>> getDailyMenu(String token, String range) {
        return restService.getDailyMenu(token, range);
    }

    @Override
    public Call<Purchase> postPurchaseRequest(String token, BuyBody buyBody) {
        return restService.postPurchaseRequest(token, buyBody);
    }

    @Override
    public Call<TicketPurchaseProcessData> patchPurchaseRequest(String token, String purchaseOid) {
        return restService.patchPurchaseRequest(token, purchaseOid);
    }

    @Override
    public Call<TicketPurchaseProcessData> postPurchaseRequestResult(String token, String result) {
        return restService.postPurchaseRequestResult(token, result);
    }

    @Override
    public Call<Ticket> getTicketImage(String token, String ticketId) {
        return restService.getTicketImage(token, ticketId);
    }

    @Override
    public Call<List<Ticket>> getTicketsList(String token, long date) {
        return restService.getTicketsList(token, date);
    }

    @Override
    public Call<PurchaseProcess> getPurchaseProcess(String token, String oid, String range) {
        return restService.getPurchaseProcess(token, oid, range);
    }

    @Override
    public Call<Catalog> getCatalogs(String token) {
        return restService.getCatalogs(token);
    }

    @Override
    public Call<Customer> getCustomer(String token) {
        return restService.getCustomer(token);
    }

    @Override
    public Call<Consume> getConsume(String token, String oid, String range) {
        return restService.getConsume(token, oid, range);
    }

    @Override
    public Call<ConsumeAggregation> getConsumeAggregation(String token, String type, String range) {
        return restService.getConsumeAggregation(token, type, range);
    }

    @Override
    public Call<Customer> desvinculatePhone(String token, String phone) {
        return restService.desvinculatePhone(token, phone);
    }

    @Override
    public Call<AppointmentSummary> getAppointmentsSummary(String token) {
        // Logs a debug line under the tag RESTAdapter before delegating; no other method here
        // logs.
        Log.d("RESTAdapter", "getAppointmentsSummary");
        return restService.getAppointmentsSummary(token);
    }

    @Override
    public Call<List<AppointmentCustomer>> getCustomerAppointments(String token) {
        return restService.getCustomerAppointments(token);
    }

    @Override
    public Call<AppointmentCustomer> doAppointment(String token, AppointmentRequest appointment) {
        return restService.doAppointment(token, appointment);
    }

    @Override
    public Call<AppointmentCustomer> cancelAppointment(String token, String appointmentOid) {
        return restService.cancelAppointment(token, appointmentOid);
    }



}
