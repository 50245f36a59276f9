/*
 * Lists the wallet's ticket menus in an ArrayAdapter whose rows are built once in the constructor
 * from MenuModel.getItems(wallet, true). getView fills each row with the menu name, icon, expiry
 * badge and ticket count. When both isPurchase and fullWallet are set, rows 0 to 3 count up from
 * the balance-wallet value to the menu's new count. Each count-up animator is stored as the
 * label's tag, so a recycled row can stop it before being bound again. onClick replaces the frame
 * container with a UseTicketFragment when the use-ticket button is clicked.
 */
package z14ui.client.adapters;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import z14ui.client.R;
import z14ui.client.fragments.UseTicketFragment;
import z14ui.client.model.MenuModel;
import z14ui.client.rest.model.BalanceWallet;
import z14ui.client.rest.model.Wallet;

public class UseTicketsAdapter extends ArrayAdapter<MenuModel> implements View.OnClickListener {
    /**
     * Fixed at construction; getCount and getItem read this array rather than the ArrayAdapter's
     * own storage.
     */
    private MenuModel[] items;
    private FragmentManager fragmentManager;
    /**
     * Its four counts are the start values of the count-up for rows 0 to 3 when isPurchase and
     * fullWallet are both set.
     */
    private BalanceWallet balanceWallet;
    private boolean isPurchase;
    private boolean fullWallet;



    public UseTicketsAdapter(Context context, FragmentManager supportFragmentManager, Wallet wallet, BalanceWallet balanceWallet, boolean isPurchase, boolean fullWallet) {
        super(context, R.layout.item_use_ticket);
        this.fragmentManager = supportFragmentManager;
        items = getItems(wallet);
        this.balanceWallet = balanceWallet;
        this.isPurchase = isPurchase;
        this.fullWallet = fullWallet;
    }

    private MenuModel[] getItems(Wallet wallet) {
        return  MenuModel.getItems(wallet, true);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public MenuModel getItem(int position) {
        return items[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is passed in; otherwise the recycled
        // view is filled again.
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_use_ticket, parent, false);
        }

        TextView labelMenu = convertView.findViewById(R.id.label_menu);
        ImageView imageUseTicket = convertView.findViewById(R.id.image_use_ticket);
        View viewCaduca = convertView.findViewById(R.id.view_caduca);
        TextView labelCaduca = convertView.findViewById(R.id.label_caduca);
        TextView labelUseTicket = convertView.findViewById(R.id.label_use_ticket);
        // A label bound again first stops the count-up an earlier bind started on it.
        if (labelUseTicket.getTag() instanceof ValueAnimator) {
            ((ValueAnimator) labelUseTicket.getTag()).cancel();
        }

        MenuModel menu = getItem(position);

        // A menu with zero max tickets shows the not-available text in place of its name.
        if(menu.getMaxTickets() == 0) {
            labelMenu.setText(convertView.getResources().getString(R.string.no_disponible));
        } else {
            labelMenu.setText(convertView.getResources().getString(menu.getNombreMenu()));
        }
        imageUseTicket.setImageResource(menu.getIdDrawable());
        // An expire value of 0 hides the expiry badge; any other value is shown as a number.
        if(menu.getExpire() == 0) {
            viewCaduca.setVisibility(View.GONE);
        } else {
            labelCaduca.setText(String.valueOf(menu.getExpire()));
            viewCaduca.setVisibility(View.VISIBLE);
        }

        if(isPurchase && fullWallet) {
            // The position chooses the balance count to compare: 0 full menus, 1 half menus, 2
            // salads and 3 sandwiches; any other position sets no label text.
            switch (position) {
                case 0:
                    // Animates only when the count has risen; for example, a balance of 2 and 5
                    // tickets counts up from 2 to 5, while an equal or lower count is shown
                    // directly.
                    if (menu.getNumTickets() > balanceWallet.getFullMenus()) {
                        textViewAnimate(balanceWallet.getFullMenus(), menu, labelUseTicket);
                    } else {
                        labelUseTicket.setText(String.valueOf(menu.getNumTickets()));
                    }
                    break;
                case 1:
                    if(menu.getNumTickets() > balanceWallet.getHalfMenus()) {
                        textViewAnimate(balanceWallet.getHalfMenus(), menu, labelUseTicket);
                    } else {
                        labelUseTicket.setText(String.valueOf(menu.getNumTickets()));
                    }
                    break;
                case 2:
                    if(menu.getNumTickets() > balanceWallet.getSalads()) {
                        textViewAnimate(balanceWallet.getSalads(), menu, labelUseTicket);
                    } else {

                        labelUseTicket.setText(String.valueOf(menu.getNumTickets()));
                    }
                    break;
                case 3:
                    if(menu.getNumTickets() > balanceWallet.getSandwiches()) {
                        textViewAnimate(balanceWallet.getSandwiches(), menu, labelUseTicket);
                    } else {
                        labelUseTicket.setText(String.valueOf(menu.getNumTickets()));
                    }
                    break;
                default:
                    break;
            }
        } else {
            if(menu.getMaxTickets() == 0) {
                labelUseTicket.setTextColor(Color.LTGRAY);
            }
            labelUseTicket.setText(String.valueOf(menu.getNumTickets()));
        }

        return convertView;
    }

    /**
     * Counts from currentValue to the menu's ticket count with an evaluator that rounds each step,
     * so 2 to 5 passes through 3 and 4. The duration is 500 ms per unit of delta, so a delta of 3
     * takes 1500 ms. Callers use it only when the count is greater, so delta is positive.
     */
    private void textViewAnimate(int currentValue, MenuModel menu, final TextView numTicketsTv) {
        int delta = menu.getNumTickets() - currentValue;
        final ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(currentValue, menu.getNumTickets());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                numTicketsTv.setText(String.valueOf(animator.getAnimatedValue()));
            }
        });
        animator.setEvaluator(new TypeEvaluator<Integer>() {
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        animator.setDuration(500 * delta);
        // Stored on the label so the next getView on this row can cancel it before binding new
        // values.
        numTicketsTv.setTag(animator);
        animator.start();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.button_use_ticket:
                switchFragment(new UseTicketFragment());
                break;
        }
    }

    private void switchFragment(Fragment fragment) {
        FragmentTransaction ft = this.fragmentManager.beginTransaction();

        ft.setCustomAnimations(R.anim.enter_from_left,  R.anim.exit_to_right);

        ft.replace(R.id.frame_container,  fragment);

        // A plain commit throws IllegalStateException if the activity has already saved its state,
        // so this runs only while the screen is active.
        ft.commit();

    }


}
