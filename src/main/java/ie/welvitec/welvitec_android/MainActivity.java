/*
 * Hosts every screen in one container and implements NavigationHandler with fragment transactions:
 * each screen is opened by class and pushed on the back stack under its simple class name, and
 * openRootFragment first empties the stack. onCreate builds the first menu screen only on a fresh
 * start, after storing any delivery address passed as JSON in the extras. Screens reach the
 * toolbar, menu button and snack bar through the getters, and pressing back at the root closes the
 * activity.
 */
package ie.welvitec.welvitec_android;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;

import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto;
import ie.welvitec.welvitec_android.features.menu.view.menu.MenuFragment;
import ie.welvitec.welvitec_android.fragment.UserPhoneNumberFragment;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.view.SnackBarDialog;

/**
 * The launcher activity: toolbar, drawer and one fragment container. Starts on the menu screen with
 * the intent's extras as its arguments.
 */
public class MainActivity extends BaseFragmentDrawerNavigatorActivity implements NavigationHandler {
    private Toolbar toolbar;
    private ImageView menuButton;
    private View container;
    private SnackBarDialog snackBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        menuButton = findViewById(R.id.menu_button);
        container = findViewById(R.id.fragment_container);
        snackBar = new SnackBarDialog(findViewById(R.id.snack_bar));
        setSupportActionBar(toolbar);
        // Skipped on restore, because the fragment manager brings back the saved screens itself.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            String address = extras == null ? null : extras.getString(MenuFragment.ARG_DEPRECATED_ADDRESS);
            if (address != null) {
                // The address extra is JSON that Gson parses into the shared settings before the
                // menu screen opens; the menu screen then receives the same extras.
                AppSettings.getInstance().setSelectedDeliveryAddress(new Gson().fromJson(address, DeliveryAddressDto.class));
            }
            openRootFragment(MenuFragment.class, extras);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ImageView getMenuButton() {
        return menuButton;
    }

    public SnackBarDialog getSnackBar() {
        return snackBar;
    }

    public void onUnauthorized() {
        // Replaces the whole back stack, so pressing back from the phone number screen leaves the
        // app.
        openRootFragment(UserPhoneNumberFragment.class, null);
    }

    @Override
    public void setToolbarMode(ToolbarMode mode) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        // OVER pushes the container down by the toolbar's layout height, and OVERLAP moves it back
        // to the top.
        params.topMargin = mode == ToolbarMode.OVER ? toolbar.getLayoutParams().height : 0;
        container.setLayoutParams(params);
    }

    @Override
    public void closeFragment(Fragment fragment) {
        // Pops this fragment's entry and every entry above it, using as the back stack name the
        // tag that openFragment gave it.
        getSupportFragmentManager().popBackStack(fragment.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public String getLastOpenedFragmentTag() {
        FragmentManager manager = getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();
        // Returns an empty string when nothing is on the back stack.
        return count == 0 ? "" : manager.getBackStackEntryAt(count - 1).getName();
    }

    @Override
    public void openFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        String tag = fragmentClass.getSimpleName();
        // The simple class name is both the fragment tag and the back stack name, so closeFragment
        // and getLastOpenedFragmentTag find the entry by it. Opening the same class twice gives
        // two entries with the same name.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragmentClass, args, tag)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    public void openRootFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        // The pop is queued like the commit that follows and runs first, so the new screen ends up
        // as the only entry.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        openFragment(fragmentClass, args);
    }

    @Override
    public void onBackPressed() {
        // The root screen is the first back stack entry: backing out of it leaves the app.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
