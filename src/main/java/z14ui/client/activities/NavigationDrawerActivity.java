/*
 * Hosts a screen where a drawer menu, the toolbar logo, back presses and incoming VIEW intents all
 * swap a single fragment in frame_container through switchFragment. onCreate wires the toolbar and
 * drawer toggle, shows HomeFragment with a FIRST_START flag, fills the header name once from
 * SessionConstants, and starts a repeating handler task that recolours the toolbar by network
 * state. handleIntent runs from both onCreate and onNewIntent, so a link shows the purchase status
 * whether it starts the activity or reaches it later. onDestroy cancels the handler task.
 */
package z14ui.client.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import java.util.List;

import z14ui.client.R;
import z14ui.client.constants.SessionConstants;
import z14ui.client.fragments.BuyHistorialFragment;
import z14ui.client.fragments.BuyTicketsFragment;
import z14ui.client.fragments.ConsumoFragment;
import z14ui.client.fragments.HelpFragment;
import z14ui.client.fragments.HomeFragment;
import z14ui.client.fragments.PurchaseStatusFragment;
import z14ui.client.fragments.SettingsFragment;
import z14ui.client.fragments.SittingAppointmentFragment;
import z14ui.client.utils.NetworkUtils;

public class NavigationDrawerActivity extends AppCompatActivity {

    private static final String TAG = "NavigationDrawerActivit";
    private TextView userNameView;
    private Intent appLinkIntent;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private Toolbar toolbar;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so the posted runnable may touch the toolbar directly.
     */
    private final Handler handler = new Handler();

    /**
     * Returns null until onCreate has assigned the view.
     */
    public NavigationView getNavigationView() {
        return navigationView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        // The toggle listens to the drawer as a DrawerListener, and syncState sets the toolbar's
        // drawer icon to match whether the drawer is open now.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Raises the app bar in its parent's z-order so it is drawn above sibling views such as
        // the fragment container.
        findViewById(R.id.appBarLayout).bringToFront();

        navigationView = findViewById(R.id.nav_view);
        setupNavigationDrawerContent(navigationView);
        // Only this first HomeFragment gets FIRST_START=true; the instances made from the logo,
        // the menu and back presses carry no arguments.
        Fragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("FIRST_START", true);
        fragment.setArguments(bundle);
        // When the launch intent is a VIEW link, handleIntent at the end of onCreate commits a
        // second replace, so PurchaseStatusFragment ends up in place of this Home fragment.
        switchFragment(fragment, false);
        final View header = navigationView.getHeaderView(0);
        userNameView = header.findViewById(R.id.userNameView);
        loadNavHeader();
        ImageView logoView = findViewById(R.id.logoHeader);
        logoView.setOnClickListener(view -> switchFragment(new HomeFragment(), false));

        // Both colours are resolved once here and captured by the runnable below.
        final int negro = ContextCompat.getColor(this, R.color.toolbarColor);
        final int rojo = ContextCompat.getColor(this, R.color.navHeaderColorOffline);

        // post queues the first check for a later pass of the main loop rather than running it
        // inside onCreate.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    /* El color se establece de vuelta al original */
                    toolbar.setBackgroundColor(negro);
                } else {
                    /* Este metodo cambia el color de la barra superior a rojo*/
                    toolbar.setBackgroundColor(rojo);
                }
                // Each run schedules the next one 2000 ms later on the same handler, so the
                // toolbar colour follows connectivity with a delay of up to about 2 s, until
                // onDestroy removes it.
                handler.postDelayed(this, 2000); // Vuelve a ejecutar después de 2 segundos
            }
        });

        appLinkIntent = getIntent();
        Uri appLinkData = appLinkIntent.getData();

        Log.i(TAG, "onCreate: appLinkData --> " + appLinkData);
        // Manejar el caso en la creación inicial
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the toolbar's connectivity check, which would otherwise run on after the screen.
        handler.removeCallbacksAndMessages(null);
    }

    // Sobrescribir el método onNewIntent para manejar las nuevas intenciones
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Guardar el nuevo intent
        appLinkIntent = intent;
        Uri appLinkData = intent.getData();
        Log.i(TAG, "onNewIntent: --> " + appLinkData);
        // Manejar el nuevo intent
        handleIntent(intent);
    }

    // Método para manejar el intent y redirigir al fragmento correspondiente
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        // Any other action, or a VIEW intent with no data, leaves the current fragment alone.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String purchaseId = data.getAuthority();

            PurchaseStatusFragment purchaseStatusFragment = new PurchaseStatusFragment();
            Bundle bundle = new Bundle();
            bundle.putString("purchaseId", purchaseId);
            purchaseStatusFragment.setArguments(bundle);
            switchFragment(purchaseStatusFragment, false);
        }
    }

    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getVisibleFragment() != null) {
            // Fragment.toString begins with the class's simple name, so this tells Home apart; any
            // other fragment is replaced by a new Home, while on Home the default back handling
            // runs.
            if (!getVisibleFragment().toString().contains(HomeFragment.class.getSimpleName()))  {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.exit_to_left, R.anim.enter_from_right);
                // No back stack entry is added here or in switchFragment, so this manual return to
                // Home is what stands in for popping.
                fragmentTransaction.replace(R.id.frame_container, new HomeFragment());
                fragmentTransaction.commit();
            } else {
                super.onBackPressed();
            }
        } else
            super.onBackPressed();
    }

    /**
     * Returns the first visible fragment in FragmentManager order, or null if none is visible yet,
     * for example before the first asynchronous commit has run.
     */
    public Fragment getVisibleFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for(Fragment fragment : fragments){
            if(fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    private void loadNavHeader() {
        try {
            // Any exception from the session lookup, including a NullPointerException when
            // getCustomer returns null, leaves the header blank instead of crashing; the name is
            // read only here, once in onCreate.
            userNameView.setText(SessionConstants.getCustomer().getName() + " " +
                    SessionConstants.getCustomer().getSurname());
        } catch (Exception ex) {
            userNameView.setText("");
        }
    }

    private void setupNavigationDrawerContent(NavigationView navigationView) {
        // Returning true keeps the tapped item shown as selected; ids not matched below still
        // close the drawer.
        navigationView.setNavigationItemSelectedListener(menuItem -> {
            menuItem.setChecked(true);
            switch (menuItem.getItemId()) {
                case R.id.nav_home: {
                    Fragment fragment = new HomeFragment();
                    switchFragment(fragment, false);
                    break;
                }
                case R.id.nav_buy: {
                    Fragment fragment = new BuyTicketsFragment();
                    // Only the buy screen uses the sliding animation; every other menu choice
                    // fades.
                    switchFragment(fragment, true);
                    break;
                }
                case R.id.nav_history: {
                    Fragment fragment = new BuyHistorialFragment();
                    switchFragment(fragment, false);
                    break;
                }
                case R.id.nav_consume: {
                    Fragment fragment = new ConsumoFragment();
                    switchFragment(fragment, false);
                    break;
                }
                case R.id.nav_help: {
                    Fragment fragment = new HelpFragment();
                    switchFragment(fragment, false);
                    break;
                }
                case R.id.nav_settings: {
                    Fragment fragment = new SettingsFragment();
                    switchFragment(fragment, false);
                    break;
                }
                case R.id.appointment: {
                    Fragment fragment = new SittingAppointmentFragment();
                    switchFragment(fragment, false);
                    break;
                }
                default: break;
            }
            // Cerrar el panel de navegación
            drawer.closeDrawer(GravityCompat.START);
            return true;
        });
    }

    /**
     * replace removes whatever fragment is in frame_container and adds this one; commit schedules
     * the transaction on the main loop rather than running it at once.
     */
    public void switchFragment(Fragment fragment, boolean slideAnimation) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (slideAnimation)
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        else
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.commit();
    }

}
