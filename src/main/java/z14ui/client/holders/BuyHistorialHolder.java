/*
 * Caches the widgets of one list row for a RecyclerView adapter, so each row's views are looked up
 * once rather than on every bind. The constructor resolves all the widgets from the inflated row.
 * After that the class only stores and hands out references through getters and setters. Nothing
 * here writes text, images or visibility into the widgets. Whoever binds the row reads the
 * attached BuyHistorialModel and updates the views itself.
 */
package z14ui.client.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import z14ui.client.R;
import z14ui.client.model.BuyHistorialModel;

public class BuyHistorialHolder extends RecyclerView.ViewHolder {
	/**
	 * Starts as the same object RecyclerView keeps in the final itemView field, but setView can
	 * later point it elsewhere.
	 */
	private View view;
	private TextView dateTv;
	private TextView hourTv;
	private TextView totalTv;
	private TextView menuCountTv;
	private TextView medioMenuCountTv;
	private TextView ensaladaCountTv;
	private TextView bocadilloCountTv;
	private ImageView menuIv;
	private ImageView medioMenuIv;
	private ImageView ensaladaIv;
	private ImageView bocadilloIv;
	private View separatorLine;
	/**
	 * downArrow and downArrowContrae are two separate image views. The holder does not toggle
	 * between them; the binding code decides which one shows.
	 */
	private ImageView downArrow;
	private ImageView downArrowContrae;
	private LinearLayout firstLine;
	private LinearLayout secondLine;
	/**
	 * Typed as ViewGroup, so the view with id itemConsumeDetails must be a container. Otherwise
	 * the constructor's assignment fails with ClassCastException.
	 */
	private ViewGroup details;
	private TextView ivaInc;
	/**
	 * Null until setItem is called. It is the only per-row data the holder keeps, and it is
	 * replaced, not merged, on each bind.
	 */
	private BuyHistorialModel item;

	/**
	 * Every lookup runs once per holder. An id missing from the inflated layout leaves its field
	 * null. An id bound to another widget type makes the assignment throw ClassCastException here
	 * rather than at bind time.
	 */
	public BuyHistorialHolder(View view) {
		super(view);
		// This keeps a second reference besides itemView, so getView can return the row without
		// going through the base class field.
		this.view = view;
		dateTv = view.findViewById(R.id.date);
		hourTv = view.findViewById(R.id.hour);
		totalTv = view.findViewById(R.id.totalPrice);
		menuCountTv = view.findViewById(R.id.ticketsMenuCount);
		medioMenuCountTv = view.findViewById(R.id.ticketsMedioCount);
		ensaladaCountTv = view.findViewById(R.id.ticketsEnsaladaCount);
		bocadilloCountTv = view.findViewById(R.id.ticketsBocadilloCount);
		menuIv = view.findViewById(R.id.menuImage);
		medioMenuIv = view.findViewById(R.id.menuMedioImage);
		ensaladaIv = view.findViewById(R.id.ensaladaImage);
		bocadilloIv = view.findViewById(R.id.bocadilloImage);
		separatorLine = view.findViewById(R.id.separatorLine);
		downArrow = view.findViewById(R.id.arrowDownList);
		downArrowContrae = view.findViewById(R.id.arrowDownListSelected);
		firstLine = view.findViewById(R.id.firstline);
		secondLine = view.findViewById(R.id.secondLine);
		details = view.findViewById(R.id.itemConsumeDetails);
		ivaInc = view.findViewById(R.id.ivaInc);
	}

	public View getView() {
		return view;
	}

	public TextView getDateTv() {
		return dateTv;
	}

	public ImageView getDownArrow() {
		return downArrow;
	}

	public ViewGroup getDetails() {
		return details;
	}

	public View getSeparatorLine() {
		return separatorLine;
	}

	public BuyHistorialModel getItem() {
		return item;
	}

	/**
	 * Only stores the reference and leaves every widget untouched. After rebinding a recycled
	 * holder to another model, the caller must refresh all the text and image views or they will
	 * keep the previous row's values.
	 */
	public void setItem(BuyHistorialModel item) {
		this.item = item;
	}

	/**
	 * Changes only this holder's field. RecyclerView still uses the itemView passed to the
	 * constructor, so after this call getView and itemView can refer to different views.
	 */
	public void setView(View view) {
		this.view = view;
	}

	public void setDateTv(TextView dateTv) {
		this.dateTv = dateTv;
	}

	public TextView getTotalTv() {
		return totalTv;
	}

	public void setTotalTv(TextView totalTv) {
		this.totalTv = totalTv;
	}

	public TextView getMenuCountTv() {
		return menuCountTv;
	}

	public void setMenuCountTv(TextView menuCountTv) {
		this.menuCountTv = menuCountTv;
	}

	public TextView getMedioMenuCountTv() {
		return medioMenuCountTv;
	}

	public void setMedioMenuCountTv(TextView medioMenuCountTv) {
		this.medioMenuCountTv = medioMenuCountTv;
	}

	public TextView getEnsaladaCountTv() {
		return ensaladaCountTv;
	}

	public void setEnsaladaCountTv(TextView ensaladaCountTv) {
		this.ensaladaCountTv = ensaladaCountTv;
	}

	public TextView getBocadilloCountTv() {
		return bocadilloCountTv;
	}

	public void setBocadilloCountTv(TextView bocadilloCountTv) {
		this.bocadilloCountTv = bocadilloCountTv;
	}

	public ImageView getMenuIv() {
		return menuIv;
	}

	public void setMenuIv(ImageView menuIv) {
		this.menuIv = menuIv;
	}

	public ImageView getMedioMenuIv() {
		return medioMenuIv;
	}

	public void setMedioMenuIv(ImageView medioMenuIv) {
		this.medioMenuIv = medioMenuIv;
	}

	public ImageView getEnsaladaIv() {
		return ensaladaIv;
	}

	public void setEnsaladaIv(ImageView ensaladaIv) {
		this.ensaladaIv = ensaladaIv;
	}

	public ImageView getBocadilloIv() {
		return bocadilloIv;
	}

	public void setBocadilloIv(ImageView bocadilloIv) {
		this.bocadilloIv = bocadilloIv;
	}

	/**
	 * Like every setter here, this swaps the cached reference only. The widget previously found in
	 * the layout stays in the view tree unchanged.
	 */
	public void setSeparatorLine(View separatorLine) {
		this.separatorLine = separatorLine;
	}

	public void setDownArrow(ImageView downArrow) {
		this.downArrow = downArrow;
	}

	public void setDetails(ViewGroup details) {
		this.details = details;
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

	public ImageView getDownArrowContrae() {
		return downArrowContrae;
	}

	public void setDownArrowContrae(ImageView downArrowContrae) {
		this.downArrowContrae = downArrowContrae;
	}

	public TextView getIvaInc() {
		return ivaInc;
	}

	public void setIvaInc(TextView ivaInc) {
		this.ivaInc = ivaInc;
	}

	public TextView getHourTv() {
		return hourTv;
	}

	public void setHourTv(TextView hourTv) {
		this.hourTv = hourTv;
	}
}
