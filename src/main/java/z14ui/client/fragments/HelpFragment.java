/*
 * Builds the help list from the locally stored catalog with key 0. Each catalog item with a
 * non-empty Spanish tip becomes a MenuHelpModel holding both its Basque and Spanish tips, plus an
 * icon picked by matching the item id against four MenusEnum types. The list is bound with the
 * language position saved under "idioma" in z14Preferences, which defaults to EUSKERA's id. The
 * list is hidden when no item qualifies.
 */
package z14ui.client.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import z14ui.client.R;
import z14ui.client.adapters.HelpItemsAdapter;
import z14ui.client.application.App;
import z14ui.client.constants.IdiomasEnum;
import z14ui.client.constants.MenusEnum;
import z14ui.client.model.MenuHelpModel;
import z14ui.client.rest.model.Catalog;
import z14ui.client.rest.model.CatalogItem;

public class HelpFragment extends Fragment {
    private View rootView;
    private ListView list;

    public HelpFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_help, container, false);
        list = rootView.findViewById(R.id.list_menus);
        getMenusList();

        return rootView;
    }

    /**
     * @void get the menu list image and text and set them into the list
     */
    private void getMenusList(){
        // A missing catalog, or one with null items, leaves the list empty, so the ListView is
        // hidden.
        Catalog catalog = ((App)getActivity().getApplication()).getDaoSession().getCatalogDao().load(0l);
        List<CatalogItem> catalogMenus = new ArrayList<>();
        if(catalog != null && catalog.getItems() != null){
            catalogMenus = catalog.getItems();
        }

        List<MenuHelpModel> menuHelpList = new ArrayList<>();
        for (CatalogItem catalogMenu : catalogMenus) {
            // Only the Spanish tip is checked, so an entry may carry a null or empty Basque tip.
            if(catalogMenu.getTipES() != null && !"".equals(catalogMenu.getTipES())) {
                MenuHelpModel menu = new MenuHelpModel();
                menu.setBasque(catalogMenu.getTipEU());
                menu.setSpanish(catalogMenu.getTipES());
                // An id that matches none of the four types is still added, with no image id set.
                if (MenusEnum.FULL_MENU.getType().equals(catalogMenu.getId())) {
                    menu.setImageId(R.drawable.ic_menu);
                } else if (MenusEnum.HALF_MENU.getType().equals(catalogMenu.getId())) {
                    menu.setImageId(R.drawable.ic_medio_menu);
                } else if (MenusEnum.SALAD.getType().equals(catalogMenu.getId())) {
                    menu.setImageId(R.drawable.ic_ensalada);
                } else if (MenusEnum.SANDWICH.getType().equals(catalogMenu.getId())) {
                    menu.setImageId(R.drawable.ic_bocadillo);
                }
                menuHelpList.add(menu);
            }
        }

        if (!menuHelpList.isEmpty()) {
            SharedPreferences prefs = getActivity().getSharedPreferences("z14Preferences", Context.MODE_PRIVATE);
            // Same key and default as SettingsFragment uses; the value is the language spinner
            // position saved there.
            int idioma = prefs.getInt("idioma", IdiomasEnum.EUSKERA.getId());
            HelpItemsAdapter adapter = new HelpItemsAdapter(menuHelpList, rootView.getContext(), idioma);
            this.list.setAdapter(adapter);
            this.list.setVisibility(View.VISIBLE);
        } else {
            // No empty-state message is shown; the list view is simply hidden.
            this.list.setVisibility(View.GONE);
        }
    }
}
