/*
 * Shows one icon and ticket count for each menu type, colouring both for either the expanded or
 * the collapsed header. Rows reuse a MenuHolder stored in the view tag. One adapter-wide flag
 * enlarges the count text once any row shows more than nine tickets.
 */
package z14ui.client.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import z14ui.client.R;
import z14ui.client.model.MenuModel;

/**
 * Manage the types of menu and the quantity of tickets for each type.
 */
public class ConsumeHeaderAdapter extends ArrayAdapter<MenuModel> {

    /**
     * Chooses the colour scheme for every row; it is fixed when the adapter is built.
     */
    private boolean isExpanded;
    /**
     * Once it becomes true it is never reset, so every row bound afterwards, including rows with
     * small counts, gets the 16 dip text size.
     */
    private boolean masDeNueve = false;

    public ConsumeHeaderAdapter(List<MenuModel> data, Context context, boolean isExpanded) {
        super(context, R.layout.item_consume_count, data);
        this.isExpanded = isExpanded;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuModel menu = getItem(position);
        MenuHolder holder;
        View v;
        if (convertView == null) {
            holder = new MenuHolder();
            v = LayoutInflater.from(getContext()).inflate(R.layout.item_consume_count, parent, false);
            holder.setImage(v.findViewById(R.id.menuImage));
            holder.setCount(v.findViewById(R.id.ticketsCount));
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (MenuHolder) v.getTag();
        }
        holder.getImage().setImageResource(menu.getIdDrawable());
        holder.getCount().setText(String.valueOf(menu.getNumTickets()));

        // The count is parsed back from the label it was just given, so this is the same value as
        // menu.getNumTickets().
        if (Integer.valueOf(holder.getCount().getText().toString()) > 9) {
            masDeNueve = true;
        }

        if (masDeNueve) {
            holder.getCount().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }

        // Expanded uses white text with a background-coloured icon tint; collapsed uses black text
        // with a dark blue tint.
        if (isExpanded) {
            holder.getCount().setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
            holder.getImage().setColorFilter(
                    ContextCompat.getColor(v.getContext(), R.color.backgroundColor));
        } else {
            holder.getCount().setTextColor(ContextCompat.getColor(v.getContext(), R.color.black));
            holder.getImage().setColorFilter(
                    ContextCompat.getColor(v.getContext(), R.color.azul_oscuro));
        }

        return v;
    }

    /**
     * Caches the row's two views so a recycled row skips findViewById.
     */
    class MenuHolder {
        private ImageView image;
        private TextView count;

        public ImageView getImage() {
            return image;
        }

        public void setImage(ImageView image) {
            this.image = image;
        }

        public TextView getCount() {
            return count;
        }

        public void setCount(TextView count) {
            this.count = count;
        }
    }
}
