package z14ui.client.holders;

import android.widget.ImageButton;
import android.widget.TextView;

import java.math.BigDecimal;

import z14ui.client.model.TicketModel;

/**
 * Plain holder for one ticket line's widgets and state. It is not a RecyclerView.ViewHolder, so
 * the caller creates it and wires each view through the setters. Views, price and ticket start
 * null, and max and count start at zero.
 */
public class TicketHolder {
	private ImageButton minusBt;
	private ImageButton plusBt;
	private TextView nameTv;
	private TextView countTv;
	private TextView buyCountTv;
	private TextView amountTv;
	private TextView priceTv;
	private BigDecimal price;
	private int max;
	private int count;
	private TicketModel ticket;

	public ImageButton getMinusBt() {
		return minusBt;
	}

	public void setMinusBt(ImageButton minusBt) {
		this.minusBt = minusBt;
	}

	public ImageButton getPlusBt() {
		return plusBt;
	}

	public void setPlusBt(ImageButton plusBt) {
		this.plusBt = plusBt;
	}

	public TextView getNameTv() {
		return nameTv;
	}

	public void setNameTv(TextView nameTv) {
		this.nameTv = nameTv;
	}

	public TextView getCountTv() {
		return countTv;
	}

	public void setCountTv(TextView countTv) {
		this.countTv = countTv;
	}

	public TextView getBuyCountTv() {
		return buyCountTv;
	}

	public void setBuyCountTv(TextView buyCountTv) {
		this.buyCountTv = buyCountTv;
	}

	public TextView getAmountTv() {
		return amountTv;
	}

	public void setAmountTv(TextView amountTv) {
		this.amountTv = amountTv;
	}

	public TextView getPriceTv() {
		return priceTv;
	}

	public void setPriceTv(TextView priceTv) {
		this.priceTv = priceTv;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Stored as given, because this class never compares count with max.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public TicketModel getTicket() {
		return ticket;
	}

	public void setTicket(TicketModel ticket) {
		this.ticket = ticket;
	}

}
