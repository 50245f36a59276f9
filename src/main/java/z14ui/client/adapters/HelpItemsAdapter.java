/*
 * Supplies help menu rows to a list view, each showing an image and a text whose language is fixed
 * at construction. Items come from the listaItems field rather than the ArrayAdapter's own
 * storage, so getCount and getItem read that list, and getView fills a reused or newly inflated
 * row from it.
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
import z14ui.client.constants.IdiomasEnum;
import z14ui.client.model.MenuHelpModel;

public class HelpItemsAdapter extends ArrayAdapter<MenuHelpModel> {

    private List<MenuHelpModel> listaItems;
    private int idioma;

    /**
     * An idioma equal to the CASTELLANO id shows the Spanish text, and any other value shows
     * getBasque.
     */
    public HelpItemsAdapter(List<MenuHelpModel> listaItems, Context context, int idioma) {
        super(context, R.layout.item_use_ticket);
        this.listaItems = listaItems;
        this.idioma = idioma;
    }

    @Override
    public int getCount() {
        return listaItems.size();
    }

    @Override
    public MenuHelpModel getItem(int position) {
        return listaItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused, and its text and image are always set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_help, parent, false);
        }

        TextView menuHelp = convertView.findViewById(R.id.help_item_menu_txt);
        ImageView menuHelpImg = convertView.findViewById(R.id.help_item_menu_img);

        MenuHelpModel helpModel = getItem(position);

        if (IdiomasEnum.CASTELLANO.getId() == this.idioma) {
            menuHelp.setText(helpModel.getSpanish());
        } else {
            menuHelp.setText(helpModel.getBasque());
        }

        menuHelpImg.setImageResource(helpModel.getImageId());

        return convertView;
    }
}
