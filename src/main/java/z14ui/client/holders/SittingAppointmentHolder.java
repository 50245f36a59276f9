/*
 * Caches the widgets of one row, backed by a SittingAppointmentModel, and manages a set of five
 * colour indicator views. The constructor looks each widget up once. Afterwards, activeColor keeps
 * at most one indicator visible for the row's state. Text fields are exposed through getters and
 * setters, and the caller fills them. appointmentDone and appointmentDoneImage have getters only,
 * so they stay bound to the views found at construction.
 */
package z14ui.client.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import z14ui.client.R;
import z14ui.client.model.SittingAppointmentModel;

public class SittingAppointmentHolder extends RecyclerView.ViewHolder {
	private View view;
	private LinearLayout firstLine;
	private LinearLayout secondLine;
	private TextView sittingOid;
	private TextView appointmentOid;
	private TextView sittingLabel;
	private TextView freeAppointments;
	private TextView appointmentDone;
	private ImageView appointmentDoneImage;
	private SittingAppointmentModel item;
	/**
	 * The five indicator views are meant to be exclusive. activeColor is the only code here that
	 * changes their visibility.
	 */
	private View colorBlue;
	private View colorDarkGrey;
	private View colorGreen;
	private View colorYellow;
	private View colorRed;

	public SittingAppointmentHolder(View view) {
		super(view);
		this.view = view;
		firstLine = view.findViewById(R.id.firstline);
		secondLine = view.findViewById(R.id.secondLine);

		colorBlue = view.findViewById(R.id.colorBlue);
		colorDarkGrey = view.findViewById(R.id.colorGrey);
		colorGreen = view.findViewById(R.id.colorGreen);
		colorYellow = view.findViewById(R.id.colorYellow);
		colorRed = view.findViewById(R.id.colorRed);

		sittingOid = view.findViewById(R.id.sitting_oid);
		appointmentOid = view.findViewById(R.id.appointment_oid);
		sittingLabel = view.findViewById(R.id.sitting_label);
		freeAppointments = view.findViewById(R.id.free_appointments);
		appointmentDone = view.findViewById(R.id.appointment_done);
		appointmentDoneImage = view.findViewById(R.id.appointment_done_image);
	}

	public View getView() {
		return view;
	}

	public SittingAppointmentModel getItem() {
		return item;
	}

	public void setItem(SittingAppointmentModel item) {
		this.item = item;
	}

	public LinearLayout getFirstLine() {
		return firstLine;
	}

	public void setFirstLine(LinearLayout firstLine) {
		this.firstLine = firstLine;
	}

	public LinearLayout getSecondLine() {
		return secondLine;
	}

	public void setSecondLine(LinearLayout secondLine) {
		this.secondLine = secondLine;
	}

	public TextView getSittingOid() {
		return sittingOid;
	}

	public void setSittingOid(TextView sittingOid) {
		this.sittingOid = sittingOid;
	}

	public TextView getAppointmentOid() {
		return appointmentOid;
	}

	public void setAppointmentOid(TextView appointmentOid) {
		this.appointmentOid = appointmentOid;
	}

	public TextView getSittingLabel() {
		return sittingLabel;
	}

	public void setSittingLabel(TextView sittingLabel) {
		this.sittingLabel = sittingLabel;
	}

	public TextView getFreeAppointments() {
		return freeAppointments;
	}

	public void setFreeAppointments(TextView freeAppointments) {
		this.freeAppointments = freeAppointments;
	}

	public TextView getAppointmentDone() {
		return appointmentDone;
	}

	public ImageView getAppointmentDoneImage() {
		return appointmentDoneImage;
	}

	/**
	 * Switches the row to a single indicator. For example, activeColor(GREEN) sets blue, grey,
	 * green, yellow and red to GONE, then makes only green VISIBLE again. If colors is null, every
	 * equals check is false and all five stay hidden. If any indicator id was missing from the
	 * layout, the matching field is null and this method throws NullPointerException.
	 */
	public void activeColor(Colors colors) {
		// Hiding all five first matters for recycled holders. Without it, a row rebound from RED
		// to BLUE would show both. GONE also frees the hidden views' layout space, unlike
		// INVISIBLE.
		colorBlue.setVisibility(View.GONE);
		colorDarkGrey.setVisibility(View.GONE);
		colorGreen.setVisibility(View.GONE);
		colorYellow.setVisibility(View.GONE);
		colorRed.setVisibility(View.GONE);

		// The checks are independent ifs, not else-ifs. Because an enum value equals only itself,
		// at most one branch runs.
		if (Colors.BLUE.equals(colors)) {
			colorBlue.setVisibility(View.VISIBLE);
		}
		if (Colors.DARK_GREY.equals(colors)) {
			colorDarkGrey.setVisibility(View.VISIBLE);
		}
		if (Colors.GREEN.equals(colors)) {
			colorGreen.setVisibility(View.VISIBLE);
		}
		if (Colors.YELLOW.equals(colors)) {
			colorYellow.setVisibility(View.VISIBLE);
		}
		if (Colors.RED.equals(colors)) {
			colorRed.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each constant maps to one indicator field and one branch in activeColor. A new constant
	 * without both would leave every indicator hidden when it is passed in.
	 */
	public enum Colors {
		BLUE, DARK_GREY, GREEN, YELLOW, RED;
	}
}
