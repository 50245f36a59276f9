/*
 * Lists the selected menus with their names and formatted prices. The row content comes in one of
 * two modes. In purchase-history mode the name line is rewritten to include the bought quantity.
 * In the other mode an icon shows how each ticket is used, mobile or paper. Row views are cached
 * in a SelectedHolder kept in the view tag.
 */
package z14ui.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import z14ui.client.R;
import z14ui.client.constants.UsageMeansEnum;
import z14ui.client.model.SelectedMenuModel;
import z14ui.client.utils.NumberUtils;

/**
 * Manage a tickets consumption on the fly from the tickets selected to consume
 */
public class ConsumeSelectedAdapter extends ArrayAdapter<SelectedMenuModel> {

    /**
     * Fixed at construction; picks the row mode for every item.
     */
    private boolean buyHistorial;

    public ConsumeSelectedAdapter(List<SelectedMenuModel> data, Context context, boolean buyHistorial) {
        super(context, R.layout.item_consume_selected, data);
        this.buyHistorial = buyHistorial;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectedMenuModel menu = getItem(position);
        SelectedHolder holder;
        View v;
        if (convertView == null) {
            holder = new SelectedHolder();
            v = LayoutInflater.from(getContext()).inflate(R.layout.item_consume_selected, parent, false);
            holder.setSelectedNameTv(v.findViewById(R.id.selected_menu_name));
            holder.setSelectedPriceTv(v.findViewById(R.id.selected_menu_price));
            holder.setSelectedImage(v.findViewById(R.id.selected_menu_image));
            holder.setSelectedImagePaper(v.findViewById(R.id.selected_menu_image_paper));
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (SelectedHolder) v.getTag();
        }
        NumberUtils numberUtils = new NumberUtils();
        // This plain name is replaced in history mode, where the name is combined with the
        // quantity instead.
        holder.getSelectedNameTv().setText(v.getResources().getString(menu.getMenuName()));
        // The price is formatted to two decimals and put into the same item_cant template used for
        // amounts elsewhere.
        holder.getSelectedPriceTv().setText(
                v.getResources().getString(R.string.item_cant, numberUtils.formatTwoDecimals(menu.getPrice())));
        if (buyHistorial) {
            // Row image visibility is not changed in this branch, so the images keep whatever
            // visibility the layout or an earlier bind gave them.
            holder.getSelectedNameTv().setText(
                    v.getResources().getString(
                            R.string.items_comprados, String.valueOf(menu.getCantidad()),
                            v.getResources().getString(menu.getMenuName())));
        } else {
            // The constant's type comes first in equals, so a null usage means falls through
            // without an exception. Any other value clears the image, so a recycled row does not
            // keep the previous item's icon.
            if (UsageMeansEnum.APP_MOBILE.getType().equals(menu.getUsageMeans())) {
                holder.getSelectedImagePaper().setImageResource(R.drawable.ic_ticket_tipo_movil);
            } else if (UsageMeansEnum.PAPER.getType().equals(menu.getUsageMeans())) {
                holder.getSelectedImagePaper().setImageResource(R.drawable.ic_ticket_tipo_papel);
            } else {
                holder.getSelectedImagePaper().setImageDrawable(null);
            }
            // In this mode only the usage-means icon is shown; the other image is hidden.
            holder.getSelectedImage().setVisibility(View.GONE);
            holder.getSelectedImagePaper().setVisibility(View.VISIBLE);
        }
        return v;
    }

    /**
     * Holds the row's views, filled once at inflation and read on each later bind of the same
     * view.
     */
    class SelectedHolder {
        private TextView selectedNameTv;
        private TextView selectedPriceTv;
        private ImageView selectedImage;
        private ImageView selectedImagePaper;

        public TextView getSelectedNameTv() {
            return selectedNameTv;
        }

        public void setSelectedNameTv(TextView selectedNameTv) {
            this.selectedNameTv = selectedNameTv;
        }

        public TextView getSelectedPriceTv() {
            return selectedPriceTv;
        }

        public void setSelectedPriceTv(TextView selectedPriceTv) {
            this.selectedPriceTv = selectedPriceTv;
        }

        public ImageView getSelectedImage() {
            return selectedImage;
        }

        public void setSelectedImage(ImageView selectedImage) {
            this.selectedImage = selectedImage;
        }

        public ImageView getSelectedImagePaper() {
            return selectedImagePaper;
        }

        public void setSelectedImagePaper(ImageView selectedImagePaper) {
            this.selectedImagePaper = selectedImagePaper;
        }
    }
}
