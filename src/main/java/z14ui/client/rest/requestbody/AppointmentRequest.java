/*
 * Body that doAppointment sends, with Gson keys sittingOid and date. The date is a primitive long,
 * so it defaults to 0 when never set.
 */
package z14ui.client.rest.requestbody;

import com.google.gson.annotations.SerializedName;

public class AppointmentRequest {
	@SerializedName("sittingOid")
	private String sittingOid;

	@SerializedName("date")
	private long date;

	public String getSittingOid ()
	{
		return sittingOid;
	}

	public void setSittingOid (String sittingOid)
	{
		this.sittingOid = sittingOid;
	}

	public long getDate()
	{
		return date;
	}

	public void setDate (long date)
	{
		this.date = date;
	}
}
