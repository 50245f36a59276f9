/*
 * Shows the QR code of one unused ticket at a time, for the menu chosen in the fragment arguments.
 * onCreateView maps the menu string id to a type and icon, loads the matching NOT_USED tickets
 * from the local database, and shows the first one. The other-ticket button and a left swipe on
 * the image each show the next ticket. getTicketImage either decodes a stored Base64 image or
 * fetches one from the server, and it advances numTicket, the shared cursor into ticketList.
 * Pausing or pressing back replaces this screen with HomeFragment.
 */
package z14ui.client.fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import z14ui.client.R;
import z14ui.client.application.App;
import z14ui.client.constants.CodesEnum;
import z14ui.client.constants.MenusEnum;
import z14ui.client.constants.SessionConstants;
import z14ui.client.rest.adapter.RESTAdapter;
import z14ui.client.rest.model.Ticket;
import z14ui.client.rest.model.TicketDao;
import z14ui.client.utils.GeneralUtils;
import z14ui.client.utils.GestureUtils;
import z14ui.client.utils.JWTBuilder;
import z14ui.client.utils.NumberUtils;
import z14ui.client.views.CustomDialog;
import z14ui.client.views.CustomProgressBarDialog;

  public class UseTicketFragment extends Fragment implements View.OnClickListener {

    private ImageView qrImage;

    private ImageView menuIcon;

    private TextView menuNameTexView;

    private TextView priceTexView;

    private TextView userNameTextView;

    private TextView ticketIdTextView;

    private Button buttonOtherTicket;

    private NavigationView navigationView;

    private CustomProgressBarDialog progressBarDialog;

    private List<Ticket> ticketList;

    /**
     * A menuName that matches no case in onCreateView keeps this default type.
     */
    private String menuType = "FULL_MENU";

    /**
     * Index of the next ticket to show; it equals ticketList.size() once every ticket has been
     * shown.
     */
    private int numTicket = 0;

    public NavigationView getNavigationView() {
      return navigationView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
      super.onPause();
      // A QR request still running answers to a screen that is gone, so its dialog goes now.
      progressBarDialog.dismiss();
      // Committing a transaction after the activity has saved its state throws
      // IllegalStateException, and the switch is then skipped.
      try {
        switchFragment(new HomeFragment());
      } catch (IllegalStateException e) {
      }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.fragment_use_ticket, container, false);

      qrImage = rootView.findViewById(R.id.qrImage);
      menuIcon = rootView.findViewById(R.id.menuImage);
      menuNameTexView = rootView.findViewById(R.id.menuTextView);
      priceTexView = rootView.findViewById(R.id.priceTextView);
      userNameTextView = rootView.findViewById(R.id.userNameTextView);

      try {
        // Any failure reading the session customer's name leaves the field empty.
        userNameTextView.setText(SessionConstants.getCustomer().getName() + " " + SessionConstants.getCustomer().getSurname());
      } catch (Exception e) {
        userNameTextView.setText("");
      }
      ticketIdTextView = rootView.findViewById(R.id.ticketIdTextView);

      progressBarDialog = GeneralUtils.getCustomProgressBarDialog(getContext());

      // A string resource id. It selects the type and icon, and setText also shows it as the menu
      // name.
      int menuName = getArguments().getInt("menuName");

      switch (menuName) {

        case R.string.bocadillo:
          menuType = MenusEnum.SANDWICH.getType();
          menuIcon.setImageResource(R.drawable.ic_bocadillo);
          break;
        case R.string.ensalada:
          menuType = MenusEnum.SALAD.getType();
          menuIcon.setImageResource(R.drawable.ic_ensalada);
          break;
        case R.string.menu:
          menuType = MenusEnum.FULL_MENU.getType();
          menuIcon.setImageResource(R.drawable.ic_menu);
          break;
        case R.string.menu_medio:
          menuType = MenusEnum.HALF_MENU.getType();
          menuIcon.setImageResource(R.drawable.ic_medio_menu);
          break;
      }

      menuNameTexView.setText(menuName);

      rootView.findViewById(R.id.button_back).setOnClickListener(this);

      buttonOtherTicket = rootView.findViewById(R.id.button_other_ticket);
      buttonOtherTicket.setOnClickListener(this);

      // Tickets with a real expiration date come first, oldest expiry first and then by id. Those
      // whose expiration is null or 0 follow, so a value of 0 counts as never expiring.
      TicketDao ticketDao = ((App) getActivity().getApplication()).getDaoSession().getTicketDao();
      // With expiration date
      ticketList = ticketDao.queryBuilder().where(TicketDao.Properties.Status.eq("NOT_USED"))
          .where(TicketDao.Properties.Type.eq(menuType))
          .where(TicketDao.Properties.ExpirationDate.isNotNull())
          .where(TicketDao.Properties.ExpirationDate.notEq(0))
          .orderAsc(TicketDao.Properties.ExpirationDate, TicketDao.Properties.Id).list();
      // Without expiration date
      List<Ticket> ticketListNoExpiration = ticketDao.queryBuilder().where(TicketDao.Properties.Status.eq("NOT_USED"))
          .where(TicketDao.Properties.Type.eq(menuType)).whereOr(TicketDao.Properties.ExpirationDate.isNull(),TicketDao.Properties.ExpirationDate.eq(0))
          .orderAsc(TicketDao.Properties.ExpirationDate, TicketDao.Properties.Id).list();

      // First tickets with expiration date and later tickets without
      ticketList.addAll(ticketListNoExpiration);

      // Shows ticket 0 and moves numTicket to 1.
      getTicketImage(qrImage, ticketList);

      menuGestures();

      return rootView;
    }

    public void onClick(View v) {
      switch (v.getId()) {

        case R.id.button_back:
          // Pops the back stack first, then still replaces the container with HomeFragment.
          getFragmentManager().popBackStackImmediate();
          // Return to home screen
          switchFragment(new HomeFragment());
          break;
        case R.id.button_other_ticket:
          getTicketImage(qrImage, ticketList);
          break;
      }
    }

    private void menuGestures() {

      // A left swipe on the QR image does the same as the other-ticket button.
      GestureUtils gestureUtils = new GestureUtils(getContext()) {

        @Override
        public void onSwipeLeft() {
          getTicketImage(qrImage, ticketList);
        }

      };

      qrImage.setOnTouchListener(gestureUtils);
    }

    private void switchFragment(Fragment fragment) {
      FragmentTransaction fT = getFragmentManager().beginTransaction();
      fT.setCustomAnimations(R.anim.exit_to_left, R.anim.enter_from_right);
      // Replaces whatever sits in frame_container without adding it to the back stack.
      fT.replace(R.id.frame_container, fragment);
      fT.commit();
    }

    /**
     * Shows ticketList[numTicket] and advances numTicket whether or not the image has arrived yet.
     */
    private void getTicketImage(final ImageView qrImage, List<Ticket> ticketList) {

      // Nothing left to show once every ticket has been displayed
      if (ticketList == null || ticketList.isEmpty() || numTicket >= ticketList.size()) {
        return;

      } else {
        Ticket ticket = ticketList.get(numTicket);

        // The stored price is divided by 100 before formatTwoDecimals. For example, 450 becomes
        // 4.5 and is then shown with the euro sign and a resource string after it.
        Double price = Double.valueOf(ticket.getTicketPrice()) / 100d;
        NumberUtils numberUtils = new NumberUtils();
        String formattedPrice = numberUtils.formatTwoDecimals(new BigDecimal(price.doubleValue()));
        priceTexView.setText(formattedPrice + "\u20ac " + getString(R.string.iva_inc_parentesis));

        ticketIdTextView.setText(ticket.getShortId());

        // Show image from database
        if (ticket.getTicketQRImage() != null) {
          // A ticket already stored with a Base64 image is decoded locally, with no request.
          byte[] qrImageByteArray = Base64.decode(ticket.getTicketQRImage(), Base64.DEFAULT);
          qrImage.setImageBitmap(BitmapFactory.decodeByteArray(qrImageByteArray, 0, qrImageByteArray.length));
        } else {
          // Show image from service; the previous ticket's image goes until this one arrives.
          qrImage.setImageDrawable(null);
          progressBarDialog.show();

          RESTAdapter ticketRESTAdapter = new RESTAdapter();
          // The server is asked for the image by ticket id, with a token built from the session's
          // customer.
          Call<Ticket> getTicketImageCall = ticketRESTAdapter.getTicketImage(JWTBuilder.createJWToken(SessionConstants.getCustomer()), ticket.getId());
          getTicketImageCall.enqueue(new Callback<Ticket>() {

            @Override
            public void onResponse(Call<Ticket> call, Response<Ticket> response) {
              // A reply that arrives after the screen was left is dropped.
              if (!isAdded()) {
                return;
              }
              if (CodesEnum.FORBIDDEN.getId() == response.code()) {

                new CustomDialog(getContext(),
                    getContext().getString(R.string.desvincular),
                    getContext().getString(R.string.desvinculado_info),
                    "disp_desvinculado",
                    getActivity()).show();

              } else if (CodesEnum.NOT_ACCEPTABLE.getId() == response.code()) {
                String responseJSON = null;
                try {
                  responseJSON = new JSONObject(response.errorBody().string()).getString("responseJSON");
                } catch (Exception e) {
                  Log.e("406 NOT_ACCEPTABLE", "responseJSON", e);
                }

                if (responseJSON != null) {
                  new CustomDialog(getContext(),
                      getContext().getString(R.string.actualizar_titulo),
                      getContext().getString(R.string.actualizar_info),
                      "actualizar_app",
                      getActivity()).show();
                }
              } else {

                // An empty body leaves the image empty.
                if (response.body() != null) {
                  byte[] qrImageByteArray = Base64.decode(response.body().getTicketQRImage(), Base64.DEFAULT);
                  qrImage.setImageBitmap(BitmapFactory.decodeByteArray(qrImageByteArray, 0, qrImageByteArray.length));
                }

              }
              // Dismissed for every response code, as long as the fragment is still added.
              progressBarDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Ticket> call, Throwable t) {
              if (!isAdded()) {
                return;
              }
              Log.e("UseTicketFragment", "Error");
              progressBarDialog.dismiss();
            }

          });

        }

        // Example: with 3 tickets, the third call sets numTicket to 3 and greys out and disables
        // the button. Later swipes then return at the first check.
        numTicket += 1;
        if (numTicket == ticketList.size()) {
          buttonOtherTicket.setAlpha(0.5f);
          buttonOtherTicket.setEnabled(false);
        }

      }

    }
  }
