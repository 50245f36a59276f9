/*
 * Caches the widgets of one expandable list row, backed by a ConsumoModel, for a RecyclerView
 * adapter. The constructor finds each widget once. The total label is searched only inside the
 * details container, so the details container must exist. The rest of the class stores and returns
 * references; filling and expanding the row is left to the binding code.
 */
package z14ui.client.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import z14ui.client.R;
import z14ui.client.model.ConsumoModel;

public class ConsumeHolder extends RecyclerView.ViewHolder {
	private View view;
	private TextView dayOfWeekTv;
	private TextView dateTv;
	private View separatorLine;
	private ImageView downArrow;
	private LinearLayout header;
	private ViewGroup details;
	private TextView totalCountTv;
	/**
	 * A GridView inside the row, so its cells come from whatever adapter the caller sets on it,
	 * not from this holder.
	 */
	private GridView countList;
	private ConsumoModel item;

	public ConsumeHolder(View view) {
		super(view);
		this.view = view;
		dayOfWeekTv = view.findViewById(R.id.dayOfWeek);
		dateTv = view.findViewById(R.id.date);
		separatorLine = view.findViewById(R.id.separatorLine);
		downArrow = view.findViewById(R.id.arrowDownList);
		header = view.findViewById(R.id.itemConsume);
		details = view.findViewById(R.id.itemConsumeDetails);
		// The search is scoped to details, so a label_total_cost view outside it is ignored. If
		// itemConsumeDetails is missing from the layout, details is null and this call throws
		// NullPointerException while the holder is being built.
		totalCountTv = details.findViewById(R.id.label_total_cost);
		countList = view.findViewById(R.id.list_item_consume_count);
	}

	public View getView() {
		return view;
	}

	public TextView getDayOfWeekTv() {
		return dayOfWeekTv;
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

	public LinearLayout getHeader() {
		return header;
	}

	public void setHeader(LinearLayout header) {
		this.header = header;
	}

	public ConsumoModel getItem() {
		return item;
	}

	/**
	 * Stores the model only. The header, dates and grid are not updated by this call.
	 */
	public void setItem(ConsumoModel item) {
		this.item = item;
	}

	public TextView getTotalCountTv() {
		return totalCountTv;
	}

	public void setTotalCountTv(TextView totalCountTv) {
		this.totalCountTv = totalCountTv;
	}

	public GridView getCountList() {
		return countList;
	}

	public void setCountList(GridView countList) {
		this.countList = countList;
	}
}
