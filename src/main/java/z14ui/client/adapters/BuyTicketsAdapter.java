/*
 * Binds a list of ticket types, each with plus and minus buttons, and keeps a per-row purchase
 * count and amount plus two running total labels in step. getView fills a recycled TicketHolder
 * from the row's TicketModel and stores that holder on both buttons. onClick then passes the
 * clicked button to addTickets, which gets the holder back from the button's tag. addTickets reads
 * the current values from the labels, applies the per-type and overall limits, and writes the
 * result to both the labels and the model. The total labels must already hold plain numbers when
 * the first click arrives, or parsing fails.
 */
package z14ui.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import z14ui.client.R;
import z14ui.client.holders.TicketHolder;
import z14ui.client.model.TicketModel;
import z14ui.client.utils.NumberUtils;

/**
 * Adapter for buying tickets. Manage the data of the menu and the
 * interaction to increase the quantities of the types and the calculation of
 * the costs and number of tickets to buy.
 */
public class BuyTicketsAdapter extends ArrayAdapter<TicketModel> implements
        View.OnClickListener {

    /**
     * Labels outside the list that hold the pending ticket count and the money total; every row
     * adds to and subtracts from them.
     */
    private TextView totalTv;
    private TextView totalMoneyTv;
    /**
     * Upper bound on tickets already owned plus tickets being bought, across all types.
     */
    private int maxNumberOfTickets;
    /**
     * Tickets already owned, added to the pending total before the comparison with
     * maxNumberOfTickets.
     */
    private int totalTickets;

    public BuyTicketsAdapter(List<TicketModel> data, Context context, TextView totalTv, TextView totalMoneyTv,
            int maxNumberOfTickets, int totalTickets) {
        super(context, R.layout.item_buy_tickets, data);
        this.totalTv = totalTv;
        this.totalMoneyTv = totalMoneyTv;
        this.maxNumberOfTickets = maxNumberOfTickets;
        this.totalTickets = totalTickets;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TicketModel ticket = getItem(position);
        TicketHolder holder;
        if (convertView == null) {
            holder = new TicketHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_buy_tickets, parent, false);
            holder.setNameTv(convertView.findViewById(R.id.label_menu));
            holder.setCountTv(convertView.findViewById(R.id.label_menu_num));
            holder.setBuyCountTv(convertView.findViewById(R.id.label_count_menu));
            holder.setAmountTv(convertView.findViewById(R.id.label_money_menu));
            holder.setPriceTv(convertView.findViewById(R.id.label_price));
            holder.setPlusBt(convertView.findViewById(R.id.button_plus_menu));
            holder.setMinusBt(convertView.findViewById(R.id.button_minus_menu));
            convertView.setTag(holder);
        } else {
            holder = (TicketHolder) convertView.getTag();
        }

        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        // Sizes each row to about a quarter of the list's height, so roughly four rows fill it;
        // for example, a 800 px parent gives 195 px rows.
        params.height = parent.getHeight() / 4 - 5;
        convertView.setLayoutParams(params);

        NumberUtils numberUtils = new NumberUtils();
        holder.getNameTv().setText(convertView.getResources().getString(ticket.getTicketType()));
        // A max of 0 marks the type as unavailable; otherwise the label shows how many tickets of
        // this type are already held.
        if (ticket.getMax() == 0) {
            holder.getCountTv().setText(convertView.getResources()
                    .getString(R.string.tickets_no_disponible));
        } else {
            holder.getCountTv().setText(convertView.getResources()
                    .getString(R.string.tickets_count, String.valueOf(ticket.getTicketsCount())));
        }

        // The holder keeps the held count, price and max so addTickets can check limits without
        // going back to the adapter's data.
        holder.setCount(ticket.getTicketsCount());
        holder.getBuyCountTv().setText(String.valueOf(ticket.getBuyCount()));
        holder.getPriceTv().setText(
                convertView.getResources().getString(R.string.unidad, numberUtils.formatTwoDecimals(ticket.getPrice())));
        holder.getAmountTv().setText(
                convertView.getResources().getString(R.string.item_cant, numberUtils.formatTwoDecimals(ticket.getAmount())));
        holder.setPrice(ticket.getPrice());
        holder.setMax(ticket.getMax());
        holder.setTicket(ticket);

        // Both buttons carry the same holder, so a click handler knows which row was pressed.
        holder.getPlusBt().setTag(holder);
        holder.getMinusBt().setTag(holder);

        holder.getPlusBt().setOnClickListener(this);
        holder.getMinusBt().setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The two buttons are told apart by their view id, so these ids must match the ones
        // inflated in getView.
        if (id == R.id.button_plus_menu) {
            addTickets(true, v);
        } else if (id == R.id.button_minus_menu) {
            addTickets(false, v);
        }
    }

    /**
     * Increases the number and cost of the different types of tickets
     * 
     * @param plus if it is to increase it is true, if it is to decrease it is
     *            false
     * @param v The View
     */
    private void addTickets(boolean plus, View v) {
        // State is read from the row and total labels, not from the TicketModel. The labels are
        // updated here, and the row's model keeps its count and amount for when the row is bound
        // again.
        NumberUtils numberUtils = new NumberUtils();
        TicketHolder holder = (TicketHolder) v.getTag();
        BigDecimal price = holder.getPrice();
        String auxLabelCount = (String) holder.getBuyCountTv().getText();
        String auxLabelAmount = (String) holder.getAmountTv().getText();

        int maxBuy = holder.getMax();
        int auxCount = Integer.parseInt(auxLabelCount);
        BigDecimal auxAmount = numberUtils.desformatTwoDecimals(auxLabelAmount.replaceAll("€", "").trim());

        String totalStr = totalTv.getText().toString();
        String totalMoneyStr = totalMoneyTv.getText().toString();
        int total = Integer.parseInt(totalStr);
        BigDecimal totalMoney = numberUtils.desformatTwoDecimals(totalMoneyStr.replaceAll("€", "").trim());
        if (plus) {
            int buysTicketType = auxCount + 1;
            // Tickets of this type after the increment, counting the ones already held.
            int numTicketsType = buysTicketType + holder.getCount();
            int numBuysTotal = total + 1;
            int totalBuyNumber = numBuysTotal + totalTickets;
            // && binds tighter than ||, so this reads as (unlimited type and total within limit)
            // or (type within its max and total within limit). Example: with maxNumberOfTickets
            // 10, totalTickets 7 and a total label of 2, a click gives 3 + 7 = 10 and is accepted,
            // but the next click gives 11 and is refused. Per type, with 3 held, a max of 5 and 1
            // pending, a click gives 2 + 3 = 5 and is accepted.
            if (maxBuy == -1 && totalBuyNumber <= maxNumberOfTickets || numTicketsType <= maxBuy
                    && totalBuyNumber <= maxNumberOfTickets) {
                auxCount++;
                auxAmount = auxAmount.add(price);
                total++;
                totalMoney = totalMoney.add(price);
            }
        } else {
            // Decrementing at zero is a no-op, so this path never takes counts or money below
            // zero.
            if (auxCount != 0) {
                auxCount--;
                auxAmount = auxAmount.subtract(price);
                total--;
                totalMoney = totalMoney.subtract(price);
            }
        }
        // The model is updated as well, so a row that is scrolled away and bound again shows the
        // new count and amount.
        holder.getTicket().setBuyCount(auxCount);
        holder.getTicket().setAmount(auxAmount);
        holder.getBuyCountTv().setText(String.valueOf(auxCount));
        holder.getAmountTv().setText(v.getResources().getString(R.string.item_cant, numberUtils.formatTwoDecimals(auxAmount)));
        totalTv.setText(String.valueOf(total));
        totalMoneyTv.setText(v.getResources().getString(R.string.item_cant, numberUtils.formatTwoDecimals(totalMoney)));
    }
}
