/*
 * Runs the home screen: a grid of the customer's ticket balances per menu type and the daily menu
 * for one chosen weekday, split into four dish tabs that share three text rows with allergen
 * icons. onCreateView wires the views, reads the catalog and any cached wallet from the local DAO
 * session, and posts syncRunnable, which refreshes tickets and wallet once a minute. Each sync
 * also starts reloadGridRunnable, which polls the shared SessionConstants reload flag every 500 ms
 * and rebuilds the grid from the stored wallet once the flag is set. Every day change (buttons,
 * swipes, date picker, today) edits the shared day Calendar, calls setDay for the label and goes
 * through onTabChanged. onTabChanged renders the stored menu for that day or fetches a 31-day
 * range from the server. onDetach removes both pending runnables.
 */
package z14ui.client.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import z14ui.client.R;
import z14ui.client.adapters.UseTicketsAdapter;
import z14ui.client.application.App;
import z14ui.client.constants.CodesEnum;
import z14ui.client.constants.FeaturesEnum;
import z14ui.client.constants.IdiomasEnum;
import z14ui.client.constants.MenusEnum;
import z14ui.client.constants.SessionConstants;
import z14ui.client.constants.TiposPlatoEnum;
import z14ui.client.model.MenuModel;
import z14ui.client.rest.adapter.RESTAdapter;
import z14ui.client.rest.model.BalanceWallet;
import z14ui.client.rest.model.BalanceWalletDao;
import z14ui.client.rest.model.Catalog;
import z14ui.client.rest.model.CatalogItem;
import z14ui.client.rest.model.DailyMenu;
import z14ui.client.rest.model.DailyMenuDao;
import z14ui.client.rest.model.DaoSession;
import z14ui.client.rest.model.Wallet;
import z14ui.client.utils.DateUtils;
import z14ui.client.utils.GeneralUtils;
import z14ui.client.utils.GestureUtils;
import z14ui.client.utils.JWTBuilder;
import z14ui.client.utils.NetworkUtils;
import z14ui.client.utils.RestUtils;
import z14ui.client.views.CustomDialog;
import z14ui.client.views.CustomDialogMap;
import z14ui.client.views.CustomProgressBarDialog;

public class HomeFragment extends Fragment implements View.OnClickListener, TabHost.OnTabChangeListener, DatePickerDialog.OnDateSetListener {

	/**
	 * Grid adapter, rebuilt from scratch on each _updateWallet call.
	 */
	private UseTicketsAdapter adaptador;
	private GridView gridView;
	private TabHost tabs;
	private TextView menuNoTxt;
	private TextView menuTxt1;
	private TextView menuTxt2;
	private TextView menuTxt3;
	private ImageView image1View1;
	private ImageView image2View1;
	private ImageView image3View1;
	private ImageView image1View2;
	private ImageView image2View2;
	private ImageView image3View2;
	private ImageView image1View3;
	private ImageView image2View3;
	private ImageView image3View3;
	private View buttonNextDay;
	private View buttonBeforeDay;
	private TextView buttonHoy;
	private LinearLayout menuLayout;
	private LinearLayout imagesLayout1;
	private LinearLayout imagesLayout2;
	private LinearLayout imagesLayout3;
	/**
	 * Day whose menu is shown. Menu lookups compare its millis exactly with the stored Date
	 * column, so the time of day it carries must match how menus are stored.
	 */
	private Calendar day;
	private TextView dayTxt;
	private int fishId;
	/**
	 * Read from the fragment arguments. While true, getWallet snapshots the stored balance before
	 * each request. The first full server wallet applied by _updateWallet sets it back to false.
	 */
	private boolean isPurchase = false;
	/**
	 * When true, onCreateView skips the cached menu and fetches the daily menu from the server.
	 */
	private boolean isFirstStart = false;
	private Button buyTicketsButton;
	private Button appointmentsButton;
	/**
	 * The balance row held locally. getWallet copies its id into each server reply so the stored
	 * row is overwritten.
	 */
	private BalanceWallet balanceWallet;
	/**
	 * Stored balance as it was before the request, passed to the grid adapter together with
	 * isPurchase.
	 */
	private BalanceWallet balanceWalletBeforePurchase;
	/**
	 * Catalog row with key 0. _updateWallet skips the expiry and maximum values when it is null or
	 * has no unit type.
	 */
	private Catalog catalog;
	/**
	 * Drives the once-a-minute syncRunnable. It is created on the main thread in onCreateView, so
	 * the runnable runs there.
	 */
	private Handler syncHandler;
	/**
	 * Handler for the current reloadGridRunnable chain. Every place that starts a chain first
	 * removes the runnable from the previous handler.
	 */
	private Handler reloadGridHandler;
	private ImageButton primerosButton;
	private ImageButton segundosButton;
	private ImageButton postresButton;
	private ImageButton bocadillosButton;
	private View rootView;
	private DaoSession daoSession;
	private BalanceWalletDao balanceWalletDao;
	private CustomProgressBarDialog progressBarDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to be called and the refresh item to appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home, container, false);
		// Clears the reload flag so the poll chain started by updateTickets only reacts to a
		// reload requested from this point on.
		SessionConstants.setReloadGridview(false);
	   	if(getArguments() != null){
	    	isPurchase = getArguments().getBoolean("isPurchase", false);
	    	isFirstStart = getArguments().getBoolean("FIRST_START", false);
	    }

		// The DAO session is owned by the App object and shared with RestUtils, so rows written by
		// the ticket sync are read here.
		daoSession = ((App)getActivity().getApplication()).getDaoSession();

		progressBarDialog = GeneralUtils.getCustomProgressBarDialog(getContext());

		balanceWalletDao = daoSession.getBalanceWalletDao();
		
		//Get Catalog from db
		catalog = daoSession.getCatalogDao().load(0L);
		
		// The poll posted here runs only after onCreateView returns, because the handler queues it
		// on the main thread. By then gridView, rootView and the other fields it needs are
		// assigned.
		updateTickets();

		//Buttons that change the date
		buttonNextDay = rootView.findViewById(R.id.button_next_day);
	    buttonNextDay.setOnClickListener(this);
	    buttonBeforeDay = rootView.findViewById(R.id.button_before_day);
	    buttonBeforeDay.setOnClickListener(this);
	    buttonHoy = rootView.findViewById(R.id.button_hoy);
	    buttonHoy.setOnClickListener(this);
	    // Starts on the value DateUtils.getToday returns. Later steps replace or shift this
	    // object.
	    day = DateUtils.getToday();
	    dayTxt = rootView.findViewById(R.id.label_day);
	    dayTxt.setOnClickListener(this);
	    
	    //Menu button objects
	    menuNoTxt = rootView.findViewById(R.id.menu_day_no); //on not monday_friday or dailyMenu is empty
	    menuTxt1 = rootView.findViewById(R.id.menu_day1);
	    menuTxt2 = rootView.findViewById(R.id.menu_day2);
	    menuTxt3 = rootView.findViewById(R.id.menu_day3);
	    image1View1 = rootView.findViewById(R.id.menu_day1_imagen1);
	    image2View1 = rootView.findViewById(R.id.menu_day1_imagen2);
	    image3View1 = rootView.findViewById(R.id.menu_day1_imagen3);
	    image1View2 = rootView.findViewById(R.id.menu_day2_imagen1);
	    image2View2 = rootView.findViewById(R.id.menu_day2_imagen2);
	    image3View2 = rootView.findViewById(R.id.menu_day2_imagen3);
	    image1View3 = rootView.findViewById(R.id.menu_day3_imagen1);
	    image2View3 = rootView.findViewById(R.id.menu_day3_imagen2);
	    image3View3 = rootView.findViewById(R.id.menu_day3_imagen3);
	    menuLayout = rootView.findViewById(R.id.menu_layout);
	    imagesLayout1 = rootView.findViewById(R.id.layout_images1);
	    imagesLayout2 = rootView.findViewById(R.id.layout_images2);
	    imagesLayout3 = rootView.findViewById(R.id.layout_images3);

	    menuGestures();

		//Adapter for the grid view
	    gridView = rootView.findViewById(R.id.grid);
	    // Asynchronous. The reply updates the stored row and the grid later, after the cached
	    // wallet below has already been shown.
	    getWallet();
	    
		// Shows the cached wallet at once with fullWallet false, so the grid is filled before the
		// server reply arrives and isPurchase stays unchanged.
		if (SessionConstants.getCustomer() != null) {
		    List<BalanceWallet> listBalanceWallet = balanceWalletDao.loadAll();

            if(listBalanceWallet.size() > 0) {
				balanceWallet = listBalanceWallet.get(0);
                Wallet wallet = new Wallet();
                wallet.setBalance(balanceWallet);

                _updateWallet(wallet, false);
            }
		}
			
		//Initialize all menu txt with the menu of today
		//Set day
		setDay();
		
		//Get daily menu txt
		DailyMenu dailyMenu = daoSession.getDailyMenuDao().queryBuilder()
				.where(DailyMenuDao.Properties.Date.eq(day.getTimeInMillis())).unique();
		
		// The stored menu is used only when it has a non-empty first-course list and this is not a
		// first start. Otherwise the range is fetched. prepareTabs below renders again through
		// onTabChanged.
		if(dailyMenu != null && !isFirstStart && dailyMenu.getFirstCourse() != null && !dailyMenu.getFirstCourse().isEmpty()) {
			_getMenuText(TiposPlatoEnum.PRIMEROS.getType(),  dailyMenu);
		} else {
			_getDailyMenu(day);
		}
		
		// Each dish button calls onTabChanged directly through onClick and does not change the
		// TabHost's current tab.
		primerosButton = rootView.findViewById(R.id.button_primeros);
		primerosButton.setOnClickListener(this);
		segundosButton = rootView.findViewById(R.id.button_segundos);
		segundosButton.setOnClickListener(this);
		postresButton = rootView.findViewById(R.id.button_postres);
		postresButton.setOnClickListener(this);
		bocadillosButton = rootView.findViewById(R.id.button_bocadillos);
		bocadillosButton.setOnClickListener(this);
		
		//Add one tab per dish type
		prepareTabs(rootView);
		
		//Add buttons
		buyTicketsButton = rootView.findViewById(R.id.button_buy);
		buyTicketsButton.setOnClickListener(this);
		appointmentsButton = rootView.findViewById(R.id.button_appointment);
		
		appointmentsButton.setOnClickListener(this);
		
		// The first sync runs as soon as the main thread is free. Each run then schedules the next
		// one a minute later.
		syncHandler = new Handler();
		syncHandler.post(syncRunnable);
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.refresh_menu, menu);
	    super.onCreateOptionsMenu(menu,inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // handle item selection
	    switch (item.getItemId())
	    {
	        // Starts a full manual refresh: the ticket sync, which receives the progress dialog,
	        // then the wallet, a menu fetch and a reset to the first-course tab. It ends with a
	        // new grid poll.
	        case R.id.refresh_home:
				progressBarDialog.show();

	        	RestUtils restUtils = new RestUtils(daoSession);
	    		restUtils.insertAndUpdateTickets(null, progressBarDialog);

	    		getWallet();
				_getDailyMenu(day);
				tabs.setCurrentTab(TiposPlatoEnum.PRIMEROS.getId());
		    	// Called directly for the same reason as in switchDay: setCurrentTab does not fire
		    	// the listener when the tab is already selected.
		    	this.onTabChanged(TiposPlatoEnum.PRIMEROS.getType());

				if(reloadGridHandler != null) reloadGridHandler.removeCallbacks(reloadGridRunnable); // one poll chain at a time
				reloadGridHandler = new Handler();
	        	reloadGridHandler.post(reloadGridRunnable);

				return true;
			default:
				break;
	    }

	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Removes pending runs so no sync or poll touches the fragment after it is detached.
		syncHandler.removeCallbacks(syncRunnable);
		if(reloadGridHandler != null) {
			reloadGridHandler.removeCallbacks(reloadGridRunnable);
		}
	}

	/**
	 * Does nothing while another sync is running, as reported by SessionConstants. Otherwise it
	 * starts a ticket sync without a dialog and a fresh poll for the reload flag.
	 */
	private void updateTickets() {
		if(!SessionConstants.isSynchronizing()) {
			RestUtils restUtils = new RestUtils(daoSession);
    		restUtils.insertAndUpdateTickets(null, null);

			if(reloadGridHandler != null) reloadGridHandler.removeCallbacks(reloadGridRunnable); // one poll chain at a time
			reloadGridHandler = new Handler();
        	reloadGridHandler.post(reloadGridRunnable);
		}
	}

	/**
	 * One listener serves the image rows, their layouts, the menu area and the no-menu text. A
	 * right swipe goes to the previous day and a left swipe to the next.
	 */
	private void menuGestures() {
		View.OnTouchListener gestureListener = new GestureUtils(getContext()) {
			 public void onSwipeRight() {
				 switchDay(false);
		     }

		     public void onSwipeLeft() {
		    	 switchDay(true);
		     }
		};

		menuLayout.setOnTouchListener(gestureListener);
		image1View1.setOnTouchListener(gestureListener);
		image2View1.setOnTouchListener(gestureListener);
		image3View1.setOnTouchListener(gestureListener);
		image1View2.setOnTouchListener(gestureListener);
		image2View2.setOnTouchListener(gestureListener);
		image3View2.setOnTouchListener(gestureListener);
		image1View3.setOnTouchListener(gestureListener);
		image2View3.setOnTouchListener(gestureListener);
		image3View3.setOnTouchListener(gestureListener);
		imagesLayout1.setOnTouchListener(gestureListener);
		imagesLayout2.setOnTouchListener(gestureListener);
		imagesLayout3.setOnTouchListener(gestureListener);
		menuNoTxt.setOnTouchListener(gestureListener);

		// The text rows each get their own listener, because a tap must know which TextView to
		// expand.
		View.OnTouchListener gestureTxt1 = new GestureUtils(getContext()) {
			public void onSwipeRight() {
				switchDay(false);
			}

			public void onSwipeLeft() {
				switchDay(true);
			}

			@Override
			public void onTap() {
				showFullMenuText(menuTxt1);
			}
		};
		View.OnTouchListener gestureTxt2 = new GestureUtils(getContext()) {
			public void onSwipeRight() {
				switchDay(false);
			}

			public void onSwipeLeft() {
				switchDay(true);
			}

			@Override
			public void onTap() {
				showFullMenuText(menuTxt2);
			}
		};
		View.OnTouchListener gestureTxt3 = new GestureUtils(getContext()) {
			public void onSwipeRight() {
				switchDay(false);
			}

			public void onSwipeLeft() {
				switchDay(true);
			}

			@Override
			public void onTap() {
				showFullMenuText(menuTxt3);
			}
		};

		menuTxt1.setOnTouchListener(gestureTxt1);
		menuTxt2.setOnTouchListener(gestureTxt2);
		menuTxt3.setOnTouchListener(gestureTxt3);
	}

	/**
	 * All four tabs point to the same include_menu content, so a tab only chooses which dish list
	 * is written into the three shared rows.
	 */
	private void prepareTabs(View rootView) {
		tabs = rootView.findViewById(R.id.tabs_menu);
		tabs.setup(); 
		TabHost.TabSpec spec=tabs.newTabSpec(TiposPlatoEnum.PRIMEROS.getType());
		spec.setIndicator(getString(R.string.tab_primeros));
		spec.setContent(R.id.include_menu);
		tabs.addTab(spec);
		spec = tabs.newTabSpec(TiposPlatoEnum.SEGUNDOS.getType());
		spec.setIndicator(getString(R.string.tab_segundos));
		spec.setContent(R.id.include_menu);
		tabs.addTab(spec);
		spec = tabs.newTabSpec(TiposPlatoEnum.POSTRES.getType());
		spec.setIndicator(getString(R.string.tab_postres));
		spec.setContent(R.id.include_menu);
		tabs.addTab(spec);
		spec = tabs.newTabSpec(TiposPlatoEnum.BOCADILLOS.getType());
		spec.setIndicator(getString(R.string.tab_bocadillos));
		spec.setContent(R.id.include_menu);
		tabs.addTab(spec);
		tabs.setOnTabChangedListener(this);
		//Set diferent categroy that when it is primeros too fire oncharge
		tabs.setCurrentTab(TiposPlatoEnum.SEGUNDOS.getId());
		tabs.setCurrentTab(TiposPlatoEnum.PRIMEROS.getId());
	}

	@Override
	public void onClick(View button) {
		// Day controls, navigation, date picking and dish selection are all dispatched from this
		// one listener.
		switch (button.getId()) {
		case R.id.button_hoy:
			goToday();
			break;
		case R.id.button_before_day:
			switchDay(false);
			break;
		case R.id.button_next_day:
			switchDay(true);
			break;
		case R.id.button_buy:
			// Buying tickets and booking appointments need the network. When offline, an
			// information dialog is shown instead of switching screens.
			if (NetworkUtils.isNetworkConnected(getContext())) {
				_switchFragment(new BuyTicketsFragment());

			} else {
				CustomDialog customDialog = new CustomDialog(getContext(),
						getContext().getString(R.string.offline),
						getContext().getString(R.string.offline_info),
						"disp_offline", getActivity());
				customDialog.show();
			}
			break;
		case R.id.button_appointment:
			if (NetworkUtils.isNetworkConnected(getContext())) {
				_switchFragment(new SittingAppointmentFragment());
			} else {
				CustomDialog customDialog = new CustomDialog(getContext(),
						getContext().getString(R.string.offline),
						getContext().getString(R.string.offline_info),
						"disp_offline", getActivity());
				customDialog.show();
			}
			break;
		case R.id.label_day:
			selectDate();
			break;
		// These cases render the chosen dish list and swap the button icons without changing the
		// TabHost's current tab.
		case R.id.button_primeros:
			this.onTabChanged(TiposPlatoEnum.PRIMEROS.getType());
			break;
		case R.id.button_segundos:
			this.onTabChanged(TiposPlatoEnum.SEGUNDOS.getType());
			break;
		case R.id.button_postres:
			this.onTabChanged(TiposPlatoEnum.POSTRES.getType());
			break;
		case R.id.button_bocadillos:
			this.onTabChanged(TiposPlatoEnum.BOCADILLOS.getType());
			break;
		case R.id.menu_day1:
			showFullMenuText(menuTxt1);
			break;
		}
	}

	/**
	 * Shows the whole text in a long toast, but only when the row was cut off. A text ellipsized
	 * on its last visible line gives an ellipsis count above 0 and shows the toast. The layout is
	 * null before the first layout pass, so nothing is shown then.
	 */
	private void showFullMenuText(TextView menuTxt) {
        Layout textLayout = menuTxt.getLayout();

        if (textLayout != null) {
            int numberOfLines = textLayout.getLineCount();

            if (numberOfLines > 0) {
                int ellipsisCount = textLayout.getEllipsisCount(numberOfLines - 1);

                // Show the full text only when it has been cut off
                if (ellipsisCount > 0) {
					Toast.makeText(getContext(), menuTxt.getText(), Toast.LENGTH_LONG).show();
                }
            }
        }
	}
	
	/**
	 * The date picker is limited to the catalog's first and last dates that have a daily menu. The
	 * choice comes back through onDateSet on this fragment.
	 */
	private void selectDate() {
		DatePickerDialog datepickerdialog = new DatePickerDialog(getContext(), R.style.CustomDialogTheme, this,
				day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		datepickerdialog.getDatePicker().setMinDate(catalog.getMinDateWithDailyMenu());
		datepickerdialog.getDatePicker().setMaxDate(catalog.getMaxDateWithDailyMenu());
		datepickerdialog.setButton(DatePickerDialog.BUTTON_POSITIVE,
				getContext().getString(R.string.aceptar), datepickerdialog);
		datepickerdialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
				getContext().getString(R.string.cancelar), datepickerdialog);
		datepickerdialog.show();
	}

	// Moves one day forward or back, skipping Fridays and weekends
	private void switchDay(boolean next) {
		// Forward trace: Thursday goes to Friday and then 3 more days, to Monday. Saturday goes to
		// Sunday and then 1 more, to Monday. Any weekday before Thursday moves by one day.
		if(next) {
			day.add(Calendar.DATE, 1);
			if(day.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
				day.add(Calendar.DATE, 3);
			} else if(day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
				day.add(Calendar.DATE, 2);
			} else if(day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				day.add(Calendar.DATE, 1);
			}
		} else {
			// Backward trace: Monday goes to Sunday and then 3 days back, to Thursday. Saturday
			// goes to Friday and then 1 day back, to Thursday. So Fridays are never reached in
			// either direction.
			day.add(Calendar.DATE, -1);
			if(day.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
				day.add(Calendar.DATE, -1);
			} else if(day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
				day.add(Calendar.DATE, -2);
			} else if(day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				day.add(Calendar.DATE, -3);
			}

		}
		setDay();
		// Back to the PRIMEROS tab. onTabChanged is called directly, because setCurrentTab does
		// not fire it when PRIMEROS is already the current tab.
		tabs.setCurrentTab(TiposPlatoEnum.PRIMEROS.getId());
		this.onTabChanged(TiposPlatoEnum.PRIMEROS.getType());
	}
	
	private void goToday() {
		// Replaces the Calendar object instead of editing it, so the time of day also comes from
		// DateUtils.getToday again.
		day = DateUtils.getToday();
			
		setDay();
		// Back to the PRIMEROS tab. onTabChanged is called directly, because setCurrentTab does
		// not fire it when PRIMEROS is already the current tab.
		tabs.setCurrentTab(TiposPlatoEnum.PRIMEROS.getId());
		this.onTabChanged(TiposPlatoEnum.PRIMEROS.getType());
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Only the date fields change, so the time of day already in day is kept for the
		// exact-millis menu lookup. DatePicker months are zero-based, like Calendar.MONTH.
		day.set(Calendar.YEAR, year);
		day.set(Calendar.MONTH, monthOfYear);
		day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		
		setDay();
		// Back to the PRIMEROS tab. onTabChanged is called directly, because setCurrentTab does
		// not fire it when PRIMEROS is already the current tab.
		tabs.setCurrentTab(TiposPlatoEnum.PRIMEROS.getId());
		this.onTabChanged(TiposPlatoEnum.PRIMEROS.getType());
	}
	
	/**
	 * Hides and disables the today button when day falls on the current date, checked by year and
	 * day of year.
	 */
	private void setDay() {
		if(day.get(Calendar.YEAR) == (Calendar.getInstance().get(Calendar.YEAR)) &&
				day.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)){
			buttonHoy.setVisibility(View.INVISIBLE);
			buttonHoy.setEnabled(false);
		} else {
			buttonHoy.setVisibility(View.VISIBLE);
			buttonHoy.setEnabled(true);
		}
		SharedPreferences prefs = getActivity().getSharedPreferences("z14Preferences", Context.MODE_PRIVATE);
		// Uses the language stored in the app preferences, with Euskera as the default, and the
		// same key that _setMenuTxt and the sort comparator read.
		int idioma = prefs.getInt("idioma", IdiomasEnum.EUSKERA.getId());
		String fechaDiaTxt = DateUtils.getFechaCompleta(idioma, day, getContext()).toLowerCase();
		// For today the localized "today" word goes before the lowercased date. Any other day is
		// capitalized instead, so for example "monday ..." becomes "Monday ...".
		if(day.get(Calendar.YEAR) == (Calendar.getInstance().get(Calendar.YEAR)) &&
				day.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
			fechaDiaTxt = getString(R.string.hoy) + " " + fechaDiaTxt;
		} else {
			fechaDiaTxt = fechaDiaTxt.substring(0,1).toUpperCase() + fechaDiaTxt.substring(1);
		}

		dayTxt.setText(fechaDiaTxt);
	}

	@Override
	public void onTabChanged(String tabId) {
		
		if(TiposPlatoEnum.PRIMEROS.getType().equals(tabId)) {
			primerosButton.setImageResource(R.drawable.ic_menu_1_selected);
			segundosButton.setImageResource(R.drawable.ic_menu_2);
			postresButton.setImageResource(R.drawable.ic_postre);
			bocadillosButton.setImageResource(R.drawable.ic_bocadillo);		
		} else if(TiposPlatoEnum.SEGUNDOS.getType().equals(tabId)) {
			primerosButton.setImageResource(R.drawable.ic_menu_1);
			segundosButton.setImageResource(R.drawable.ic_menu_2_selected);
			postresButton.setImageResource(R.drawable.ic_postre);
			bocadillosButton.setImageResource(R.drawable.ic_bocadillo);
		} else if(TiposPlatoEnum.POSTRES.getType().equals(tabId)) {
			primerosButton.setImageResource(R.drawable.ic_menu_1);
			segundosButton.setImageResource(R.drawable.ic_menu_2);
			postresButton.setImageResource(R.drawable.ic_postre_selected);
			bocadillosButton.setImageResource(R.drawable.ic_bocadillo);		
		} else if(TiposPlatoEnum.BOCADILLOS.getType().equals(tabId)) {
			primerosButton.setImageResource(R.drawable.ic_menu_1);
			segundosButton.setImageResource(R.drawable.ic_menu_2);
			postresButton.setImageResource(R.drawable.ic_postre);
			bocadillosButton.setImageResource(R.drawable.ic_bocadillo_selected);		
		}

		DailyMenu dailyMenu = daoSession.getDailyMenuDao().queryBuilder()
				.where(DailyMenuDao.Properties.Date.eq(day.getTimeInMillis())).unique();
		
		if(dailyMenu == null) {
			_getDailyMenu(day);
		} else {
			_getMenuText(tabId,  dailyMenu);
		}
	}
	
	//GET BALANCE FROM SERVICE
	private void getWallet() {
		
		// Snapshots the stored row with key 0 before the request, so the adapter can compare it
		// with the new balance.
		if(isPurchase) {
			balanceWalletBeforePurchase = balanceWalletDao.load(0L);
		}

		RESTAdapter restAdapter = new RESTAdapter();
		// The request is authorized by a JWT built from the session customer.
		retrofit2.Call<Wallet> call = restAdapter.getWallet(JWTBuilder.createJWToken(SessionConstants.getCustomer()));
		
		call.enqueue(new Callback<Wallet>() {
		    @Override
		    public void onResponse(Call<Wallet> call, Response<Wallet> response) {
		    	// A reply that arrives after the screen was left is dropped.
		    	if (!isAdded()) {
		    		return;
		    	}
		    	//Error handling
		    	if(CodesEnum.FORBIDDEN.getId() == response.code()){
	
					CustomDialog customDialog = new CustomDialog(
							getContext(),
							getContext().getString(
									R.string.desvincular),
							getContext().getString(
									R.string.desvinculado_info),
									"disp_desvinculado", getActivity());
					customDialog.show();
				}  else if(CodesEnum.NOT_ACCEPTABLE.getId() == response.code()) {
					String jsonString = null;
			    	try {
			        	JSONObject json = new JSONObject(response.errorBody().string());
			        	jsonString = json.getString("responseJSON");
			    	} catch(Exception e) {
			    		Log.e("406 NOT_ACCEPTABLE", "responseJSON", e);
			    	}
			    	
			    	if(jsonString != null) {
		    			CustomDialog customDialog = new CustomDialog(
		    					getContext(),
		    					getContext().getString(R.string.actualizar_titulo),
		    					getContext().getString(R.string.actualizar_info),
		    					"actualizar_app", getActivity());
		    			customDialog.show();
		    		}
							
				} else {
			    	// Any other status ends up here. A non-success reply has no body, so it
			    	// changes nothing.
			    	Wallet wallet = response.body();
			    	
			    	if(wallet != null && wallet.getBalance() != null) {
			    		// Takes the id of the locally held row so the write overwrites that row
			    		// instead of writing a separate one. With no row held yet, the reply is
			    		// stored as a new row and held from then on.
			    		wallet.getBalance().setId(balanceWallet != null ? balanceWallet.getId() : null);
			    		
			    		// Inserts or replaces the row, then holds the reply as the current balance
			    		// for the next requests and reloads.
			    		balanceWalletDao.insertOrReplace(wallet.getBalance());
			    		balanceWallet = wallet.getBalance();

			    		// Passes true as a full server wallet, which also clears isPurchase at the
			    		// end of _updateWallet.
			    		_updateWallet(wallet, true);
			    	}
				}
		    }
		
		    @Override
		    public void onFailure(Call<Wallet> call, Throwable t) {
		        // Log error here since request failed
		        Log.e("HomeFragment", "getWallet() - onFailure: ", t);
		    }
		});
	}

	/**
	 * Each expiring count is the smaller of the balance and the number of expired stored tickets
	 * of that type. For example, 5 full menus with 3 expired gives 3, and 2 with 3 expired gives
	 * 2. Each per-type maximum comes from the catalog item with the matching id. The grid is then
	 * rebuilt from the wallet.
	 */
	private void _updateWallet(Wallet wallet, boolean fullWallet) {

		if(catalog != null && catalog.getUnitType() != null) {
			long milisCaducidad = DateUtils.obtenerMilisegundosTicketsCaducos(catalog);

			long maxFullmenuTickets = GeneralUtils.obtenerNumeroTicketsCaducados(daoSession, MenusEnum.FULL_MENU.getType(), milisCaducidad);
			long maxHalfmenuTickets = GeneralUtils.obtenerNumeroTicketsCaducados(daoSession, MenusEnum.HALF_MENU.getType(), milisCaducidad);
			long maxSaladTickets = GeneralUtils.obtenerNumeroTicketsCaducados(daoSession, MenusEnum.SALAD.getType(), milisCaducidad);
			long maxSandwichTickets = GeneralUtils.obtenerNumeroTicketsCaducados(daoSession, MenusEnum.SANDWICH.getType(), milisCaducidad);

			if(wallet != null && wallet.getBalance() != null) {
				long fullMenusExpireAux = 0, halfMenusExpireAux = 0, saladsExpireAux = 0, sandwichesExpireAux = 0;

				fullMenusExpireAux = (wallet.getBalance().getFullMenus().intValue() < maxFullmenuTickets) ? wallet.getBalance().getFullMenus().intValue() : maxFullmenuTickets;
				halfMenusExpireAux = (wallet.getBalance().getHalfMenus().intValue() < maxHalfmenuTickets) ? wallet.getBalance().getHalfMenus().intValue() : maxHalfmenuTickets;
				saladsExpireAux = (wallet.getBalance().getSalads().intValue() < maxSaladTickets) ? wallet.getBalance().getSalads().intValue() : maxSaladTickets;
				sandwichesExpireAux = (wallet.getBalance().getSandwiches().intValue() < maxSandwichTickets) ? wallet.getBalance().getSandwiches().intValue() : maxSandwichTickets;

				wallet.setFullMenusExpire(fullMenusExpireAux);
				wallet.setHalfMenusExpire(halfMenusExpireAux);
				wallet.setSaladsExpire(saladsExpireAux);
				wallet.setSandwichesExpire(sandwichesExpireAux);
			}
			
			// Items whose id matches none of the four menu types are ignored.
			for(CatalogItem catalogItem : catalog.getItems()) {
				
				if(catalogItem.getId().equals(MenusEnum.FULL_MENU.getType())) {
	    			wallet.setMaxFullMenus(catalogItem.getMaxNumberOfTickets().intValue());
	    		} else if(catalogItem.getId().equals(MenusEnum.HALF_MENU.getType())) {
	    			wallet.setMaxHalfMenus(catalogItem.getMaxNumberOfTickets().intValue());
	    		} else if(catalogItem.getId().equals(MenusEnum.SALAD.getType())) {
	    			wallet.setMaxSalads(catalogItem.getMaxNumberOfTickets().intValue());
	    		} else if(catalogItem.getId().equals(MenusEnum.SANDWICH.getType())) {
	    			wallet.setMaxSandwiches(catalogItem.getMaxNumberOfTickets().intValue());
	    		}
	    	}
		}
		
		//Adapter for the grid
		adaptador = new UseTicketsAdapter(rootView.getContext(), getFragmentManager(), wallet, balanceWalletBeforePurchase, isPurchase, fullWallet);
		gridView.setAdapter(adaptador);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) 
			{
				// A grid position maps to the same order MenuModel.getItems gives for this wallet.
				// Only types with a non-zero maximum and at least one ticket open
				// UseTicketFragment.
				MenuModel menuModel = MenuModel.getItems(wallet)[position];
				
				if(menuModel.getMaxTickets() != 0 && menuModel.getNumTickets() > 0) {
					Fragment fragment = new UseTicketFragment();
					Bundle args = new Bundle();
					args.putInt("menuName", menuModel.getNombreMenu());
					fragment.setArguments(args);
					_switchFragment(fragment);
				}

			}
		});

		// Only a server wallet ends the purchase state. Reloads from the cache keep it.
		if(fullWallet) {
			isPurchase = false;
		}
	}

	/**
	 * Replaces the content of frame_container with a slide animation. No back-stack entry is added
	 * here.
	 */
	private void _switchFragment(Fragment fragment) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
		transaction.replace(R.id.frame_container, fragment);
		transaction.commit();
	}
	
	//GET DAILY MENU FROM SERVICE
	private void _getDailyMenu(Calendar day) {
		// Clears the old day's rows first, so nothing stale is shown while loading or when no menu
		// exists.
		_clearMenuUi();
		DailyMenu dailyMenu = daoSession.getDailyMenuDao().queryBuilder()
				.where(DailyMenuDao.Properties.Date.eq(day.getTimeInMillis())).unique();
		
		// Weekends show the no-menu text without any request. When offline with nothing stored,
		// the no-menu text and an offline toast are shown. When online, the range is fetched even
		// if a menu is already stored.
		if(Calendar.SATURDAY == day.get(Calendar.DAY_OF_WEEK)
				|| Calendar.SUNDAY == day.get(Calendar.DAY_OF_WEEK)) {
			menuNoTxt.setVisibility(View.VISIBLE);
		} else if(!NetworkUtils.isNetworkConnected(getContext()) && dailyMenu == null) {
			menuNoTxt.setVisibility(View.VISIBLE);
			Toast.makeText(getContext(), getString(R.string.offline), Toast.LENGTH_LONG).show();
		} else {
			progressBarDialog.show();
		
			// The range is 15 days either side of day. For 1 March this asks for [14 February ..
			// 16 March] in millis.
			final Calendar from = (Calendar) day.clone();
			final Calendar until = (Calendar) day.clone();
			from.add(Calendar.DATE, -15);
			until.add(Calendar.DATE, 15);
			// Sent as the range parameter of the daily-menu request, as
			// "[fromMillis..untilMillis]".
			final String dateRange = "[" + from.getTimeInMillis() + ".." + until.getTimeInMillis() + "]";

			RESTAdapter restAdapter = new RESTAdapter();
			Call<List<DailyMenu>> call = restAdapter.getDailyMenu(JWTBuilder.createJWToken(SessionConstants.getCustomer()), dateRange);
			
			call.enqueue(new Callback<List<DailyMenu>>() {
				@Override
				public void onResponse(Call<List<DailyMenu>> call, Response<List<DailyMenu>> response) {
					// A reply that arrives after the fragment was removed is dropped before the
					// dialog or any view is touched.
					if (!isAdded()) {
						return;
					}
					progressBarDialog.dismiss();

					//Error handling
					if(CodesEnum.FORBIDDEN.getId() == response.code()){

						CustomDialog customDialog = new CustomDialog(
								getContext(),
								getContext().getString(
										R.string.desvincular),
										getContext().getString(
												R.string.desvinculado_info),
												"disp_desvinculado", getActivity());
						customDialog.show();
					}  else if(CodesEnum.NOT_ACCEPTABLE.getId() == response.code()) {
						String jsonString = null;
						try {
				        	JSONObject json = new JSONObject(response.errorBody().string());
				        	jsonString = json.getString("responseJSON");
				    	} catch(Exception e) {
				    		Log.e("406 NOT_ACCEPTABLE", "responseJSON", e);
				    	}
				    	
				    	if(jsonString != null) {
			    			CustomDialog customDialog = new CustomDialog(
			    					getContext(),
			    					getContext().getString(R.string.actualizar_titulo),
			    					getContext().getString(R.string.actualizar_info),
			    					"actualizar_app", getActivity());
			    			customDialog.show();
			    		}
					} else {
						List<DailyMenu> dailyMenuDays = response.body();
						if(dailyMenuDays != null) {
							RestUtils restUtils = new RestUtils(daoSession);
	        				// Stores every day of the range, so later moves within those 15 days
	        				// can be served from the database.
	        				restUtils.updateDailyMenus(dailyMenuDays);
	        				
	        				DailyMenu dailyMenu = daoSession.getDailyMenuDao().queryBuilder()
	        						.where(DailyMenuDao.Properties.Date.eq(day.getTimeInMillis())).unique();
	        				
	        				// When the range has no entry for the day, the no-menu text is shown.
	        				// Otherwise the first-course list is rendered.
	        				if(dailyMenu == null) {
	        					menuNoTxt.setVisibility(View.VISIBLE);
	        				} else {
								_getMenuText(TiposPlatoEnum.PRIMEROS.getType(),  dailyMenu);
	        				}
						}
    				}
				}
			
				@Override
				public void onFailure(Call<List<DailyMenu>> call, Throwable t) {
					if (!isAdded()) {
						return;
					}
					Log.d("HomeFragment", "Error");
					progressBarDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Sorts the chosen list in place by the name in the current language, then fills rows 1 to 3
	 * in that order. For example, four first courses sorted by name fill the three rows with the
	 * first three, and the fourth is not shown. A null menu starts a fetch instead.
	 */
	private void _getMenuText(String tipoPlato, DailyMenu dailyMenu) {
		_clearMenuUi();

		final Comparator<z14ui.client.rest.model.MenuItem> comparator = new Comparator<z14ui.client.rest.model.MenuItem>() {
            @Override
            public int compare(z14ui.client.rest.model.MenuItem lhs, z14ui.client.rest.model.MenuItem rhs) {
				// The language is read from preferences on each comparison, so the sort follows
				// the current setting.
				SharedPreferences prefs = getActivity().getSharedPreferences("z14Preferences", Context.MODE_PRIVATE);
				int idioma = prefs.getInt("idioma", IdiomasEnum.EUSKERA.getId());
				if(IdiomasEnum.CASTELLANO.getId() == idioma) {
                	return lhs.getNameES().compareTo(rhs.getNameES());
				} else {
					return lhs.getNameEU().compareTo(rhs.getNameEU());
				}
            }
        };

		if(dailyMenu == null) {
			_getDailyMenu(day);
		} else {
			menuNoTxt.setVisibility(View.GONE);
			if(TiposPlatoEnum.PRIMEROS.getType().equals(tipoPlato)) {
				Collections.sort(dailyMenu.getFirstCourse(), comparator);

				int count = 0;
				for(z14ui.client.rest.model.MenuItem firstCourse : dailyMenu.getFirstCourse()) {
					count++;
					_setMenuTxt(count, firstCourse, _getFeature(firstCourse));

				}

			} else if(TiposPlatoEnum.SEGUNDOS.getType().equals(tipoPlato)) {
				Collections.sort(dailyMenu.getSecondCourse(), comparator);

				int count = 0;
				for(z14ui.client.rest.model.MenuItem secondCourse : dailyMenu.getSecondCourse()) {
					count++;

					_setMenuTxt(count, secondCourse, _getFeature(secondCourse));
				}
			} else if(TiposPlatoEnum.POSTRES.getType().equals(tipoPlato)) {
				Collections.sort(dailyMenu.getDessert(), comparator);

				int count = 0;
				for(z14ui.client.rest.model.MenuItem dessert : dailyMenu.getDessert()) {
					count++;

					_setMenuTxt(count, dessert, _getFeature(dessert));
				}
			} else if(TiposPlatoEnum.BOCADILLOS.getType().equals(tipoPlato)) {
				// Only the sandwich list is checked for null or empty. When it has nothing, the
				// no-menu text is shown.
				if(dailyMenu.getSandwiches() != null && dailyMenu.getSandwiches().size() > 0) {
					Collections.sort(dailyMenu.getSandwiches(), comparator);

					int count = 0;
					for(z14ui.client.rest.model.MenuItem sandwich : dailyMenu.getSandwiches()) {
						count++;

						_setMenuTxt(count, sandwich, _getFeature(sandwich));
					}
				} else {
					menuNoTxt.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Returns a new list with the item's features, or an empty list when it has none, so callers
	 * can iterate without a null check.
	 */
	private List<String> _getFeature(z14ui.client.rest.model.MenuItem item) {
		List<String> returnList = new ArrayList<>();
		if(item.getFeatures() != null && item.getFeatures().size() > 0) {
			for (String feature : item.getFeatures()) {
				returnList.add(feature);
			}
		}
		return returnList;

	}

	/**
	 * Chooses the Castellano or Euskera name by the stored language. Numbers outside 1 to 3 match
	 * no case, so those items are not drawn.
	 */
	private void _setMenuTxt(int num, z14ui.client.rest.model.MenuItem menuItem, List<String> features) {
		SharedPreferences prefs = getActivity().getSharedPreferences("z14Preferences", Context.MODE_PRIVATE);
		int idioma = prefs.getInt("idioma", IdiomasEnum.EUSKERA.getId());
		if(IdiomasEnum.CASTELLANO.getId() == idioma) {
			switch (num) {
				case 1:
					_setMenuTextView(menuTxt1, menuItem.getNameES(), features, 1);
					break;
				case 2:
					_setMenuTextView(menuTxt2, menuItem.getNameES(), features, 2);
					break;
				case 3:
					_setMenuTextView(menuTxt3, menuItem.getNameES(), features, 3);
					break;
			}
		} else {
			switch (num) {
				case 1:
					_setMenuTextView(menuTxt1, menuItem.getNameEU(), features, 1);
					break;
				case 2:
					_setMenuTextView(menuTxt2, menuItem.getNameEU(), features, 2);
					break;
				case 3:
					_setMenuTextView(menuTxt3, menuItem.getNameEU(), features, 3);
					break;
			}
		}
	}

	/**
	 * Writes the name, then resets the row's three icon slots. Each non-empty feature with a
	 * FeaturesEnum drawable takes the next slot. The first three are shown, and the row's image
	 * layout is revealed.
	 */
	private void _setMenuTextView(final TextView menuTxt, final String name, List<String> features, int num) {
		menuTxt.setText(name);

		List<ImageView> listImageView = _getListImageView(num);
		for(ImageView imageView : listImageView) {
			imageView.setImageDrawable(null);
			imageView.setVisibility(View.GONE);
		}

		final List<String> allergensStr = new ArrayList<>();
		final List<Integer> allergenDrawable = new ArrayList<>();

		int index = 0;
		for(final String feature : features) {
			if(feature != null && !"".equals(feature)) {
				FeaturesEnum featuresEnum = FeaturesEnum.getFeaturesEnum(feature);
				int resId = Resources.ID_NULL;
				if(featuresEnum != null) {
					resId = featuresEnum.getId();
				}
				if (resId != Resources.ID_NULL) {
					// From the fourth matching feature on, slot three becomes an "add" icon whose
					// touch opens a dialog with the collected allergens. With five features, slots
					// one and two keep their icons, and slot three shows the third feature until
					// the fourth replaces it.
					if(index <= 2) {
						listImageView.get(index).setImageResource(resId);
						listImageView.get(index).setVisibility(View.VISIBLE);
						if (index >= 0) {
							switch (num) {
								case 1:
									imagesLayout1.setVisibility(View.VISIBLE);
									break;
								case 2:
									imagesLayout2.setVisibility(View.VISIBLE);
									break;
								case 3:
									imagesLayout3.setVisibility(View.VISIBLE);
									break;
							}
						}
					} else {
						// More than three features: the last image opens the full list
						ImageView imageView = listImageView.get(2);
						imageView.setImageResource(R.drawable.ic_add);
						// The lists shown in the dialog are captured by reference and filled
						// during this loop, so a later touch sees every allergen of the item.
						// Returning false leaves the touch event unconsumed.
						imageView.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {

								CustomDialogMap customDialog = new CustomDialogMap(
										getContext(),
										getContext().getString(R.string.caracteristicas),
										name, allergensStr, allergenDrawable,
										"show_alegen", getActivity());
								customDialog.show();

								return false;
							}
						});
					}

					// Only the fourteen allergens named here add a text and icon to the dialog
					// lists. Other mapped features still take an icon slot and advance index.
					if(feature.equalsIgnoreCase(FeaturesEnum.CELERY.name())) {
						allergensStr.add(getContext().getString(R.string.alerg_apio));
						allergenDrawable.add(R.drawable.ic_alerg_apio);
					} else if(feature.equalsIgnoreCase(FeaturesEnum.CRUSTACEANS.name())) {
						allergensStr.add(getContext().getString(R.string.alerg_crustaceos));
						allergenDrawable.add(R.drawable.ic_alerg_crustaceos);
					} else if(feature.equalsIgnoreCase(FeaturesEnum.EGG.name())) {
						allergensStr.add(getContext().getString(R.string.alerg_huevos));
						allergenDrawable.add(R.drawable.ic_alerg_huevos);
					} else if(feature.equalsIgnoreCase(FeaturesEnum.FISH.name())) {
						allergensStr.add(getContext().getString(R.string.alerg_pescado));
						allergenDrawable.add(R.drawable.ic_alerg_pescado);
					} else if(feature.equalsIgnoreCase(FeaturesEnum.GLUTEN.name())) {
						allergensStr.add(getContext().getString(R.string.alerg_gluten));
						allergenDrawable.add(R.drawable.ic_alerg_gluten);
					} else if(feature.equalsIgnoreCase(FeaturesEnum.LUPINES.name())) {
						allergensStr.add(getContext().getString(R.string.alerg_altramuces));
						allergenDrawable.add(R.drawable.ic_alerg_altramuces);
					} else if(feature.equalsIgnoreCase(FeaturesEnum.MILK.name())) {
						allergensStr.add(getContext().getString(R.string.alerg_lacteos));
						allergenDrawable.add(R.drawable.ic_alerg_lacteos);
					} else if(feature.equalsIgnoreCase(FeaturesEnum.MOLLUSCS.name())) {
						allergensStr.add(getContext().getString(R.string.alerg_moluscos));
						allergenDrawable.add(R.drawable.ic_alerg_moluscos);
					} else if(feature.equalsIgnoreCase(FeaturesEnum.MUSTARD.name())) {
						allergensStr.add(getContext().getString(R.string.alerg_mostaza));
						allergenDrawable.add(R.drawable.ic_alerg_mostaza);
					} else if(feature.equalsIgnoreCase(FeaturesEnum.PEANUTS.name())) {
						allergensStr.add(getContext().getString(R.string.alerg_cacahuetes));
						allergenDrawable.add(R.drawable.ic_alerg_cacahuetes);
					} else if(feature.equalsIgnoreCase(FeaturesEnum.SESAME.name())) {
						allergensStr.add(getContext().getString(R.string.alerg_sesamo));
						allergenDrawable.add(R.drawable.ic_alerg_sesamo);
					} else if(feature.equalsIgnoreCase(FeaturesEnum.SOY.name())) {
						allergensStr.add(getContext().getString(R.string.alerg_soja));
						allergenDrawable.add(R.drawable.ic_alerg_soja);
					} else if(feature.equalsIgnoreCase(FeaturesEnum.SULPHITES.name())) {
						allergensStr.add(getContext().getString(R.string.alerg_sulfitos));
						allergenDrawable.add(R.drawable.ic_alerg_sulfitos);
					} else if(feature.equalsIgnoreCase(FeaturesEnum.TREE_NUTS.name())) {
						allergensStr.add(getContext().getString(R.string.alerg_frutoscascara));
						allergenDrawable.add(R.drawable.ic_alerg_frutoscascara);
					}

					index++;

					listImageView.get(listImageView.size() - 1).setColorFilter(Color.TRANSPARENT);
				}
			}
		}
	}

	/**
	 * Returns the three image slots of row num and hides that row's image layout as a side effect.
	 * _setMenuTextView shows the layout again when an icon is placed. Other numbers give an empty
	 * list.
	 */
	private List<ImageView> _getListImageView(int num) {
		List<ImageView> listImageView = new ArrayList<>();
		switch (num) {
			case 1:
				listImageView.add(image1View1);
				listImageView.add(image2View1);
				listImageView.add(image3View1);
				imagesLayout1.setVisibility(View.GONE);
				break;
			case 2:
				listImageView.add(image1View2);
				listImageView.add(image2View2);
				listImageView.add(image3View2);
				imagesLayout2.setVisibility(View.GONE);
				break;
			case 3:
				listImageView.add(image1View3);
				listImageView.add(image2View3);
				listImageView.add(image3View3);
				imagesLayout3.setVisibility(View.GONE);
				break;
		}
		return listImageView;
	}

	/**
	 * Blanks the three rows and hides their image layouts. The individual image slots are reset
	 * only when _setMenuTextView writes that row again.
	 */
	private void _clearMenuUi() {
		menuTxt1.setText("");
		menuTxt2.setText("");
		menuTxt3.setText("");
		imagesLayout1.setVisibility(View.GONE);
		imagesLayout2.setVisibility(View.GONE);
		imagesLayout3.setVisibility(View.GONE);
	}
	
	/**
	 * Works on a clone, so the argument keeps its time, and returns midnight of that date in the
	 * calendar's own time zone, in millis.
	 */
	private long _getDateWithoutTime(Calendar calendar) {
		Calendar myCalendar = (Calendar) calendar.clone();
		myCalendar.set(Calendar.HOUR_OF_DAY, 0);
		myCalendar.set(Calendar.MINUTE, 0);
		myCalendar.set(Calendar.SECOND, 0);
		myCalendar.set(Calendar.MILLISECOND, 0);
		return myCalendar.getTimeInMillis();
	}
	
	// Periodic synchronization of tickets and wallet, once a minute
	private Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {

			// Skips the work while another sync runs, but always schedules the next run, so the
			// cycle continues until onDetach removes it.
			if(!SessionConstants.isSynchronizing()) {
				RestUtils restUtils = new RestUtils(daoSession);
    			restUtils.insertAndUpdateTickets(null, null);
    			
    			getWallet();

    			if(reloadGridHandler != null) reloadGridHandler.removeCallbacks(reloadGridRunnable); // one poll chain at a time
    			reloadGridHandler = new Handler();
    			reloadGridHandler.post(reloadGridRunnable);
    		}
        	syncHandler.postDelayed(this, android.text.format.DateUtils.MINUTE_IN_MILLIS);
        }
    };
    
    // Polls until the ticket sync asks for the grid to be reloaded
    private Runnable reloadGridRunnable = new Runnable() {
        @Override
        public void run() {
        	// The flag is cleared before the reload, so each request rebuilds the grid once and
        	// ends the chain. Otherwise the check repeats every 500 ms. For example, a flag set
        	// 1.2 s after the start is seen on the check at 1.5 s.
        	if(SessionConstants.isReloadGridview()) {
        		SessionConstants.setReloadGridview(false);
        		
        		List<BalanceWallet> listBalanceWallet = balanceWalletDao.loadAll();
    			if(listBalanceWallet.size() > 0) {
    				balanceWallet = listBalanceWallet.get(0);
    	    		Wallet wallet = new Wallet();
    	    		wallet.setBalance(balanceWallet);
    		    	_updateWallet(wallet, false);
    			}
    			
        	} else {
        		// Reposts on the current reloadGridHandler field, which is the handler the
        		// starting code removes the runnable from before starting a new chain.
        		reloadGridHandler.postDelayed(this, 500);
        	}
        }
    };
}
