package ie.welvitec.welvitec_android.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;

import ie.welvitec.welvitec_android.BaseFragmentDrawerNavigatorActivity;
import ie.welvitec.welvitec_android.MainActivity;
import ie.welvitec.welvitec_android.NavigationHandler;
import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.model.AppSettings;
import ie.welvitec.welvitec_android.presentation.view.BaseMvpVeiw;
import ie.welvitec.welvitec_android.view.SnackBarDialog;

public abstract class BaseFragment extends MvpAppCompatFragment implements BaseMvpVeiw {

    /**
     * The subclass's simple name, so each fragment logs under its own tag.
     */
    protected String TAG = this.getClass().getSimpleName();
    protected NavigationHandler mNavigationHandler;

    private Unbinder mUnbinder;
    private boolean isDestroyUI;

    protected Toolbar mToolbar;
    protected ImageView mRightMenuButton;


    /**
     * Tints the given drawable with the color from the given color resource.
     * @param context Context
     * @param view Drawable to tint
     * @param colorResId colorResId
     */
    public static void TintBackgroundColor(Context context, Drawable view, int colorResId) {
        if (view == null) {
            return;
        }
        Drawable wrapDrawable = DrawableCompat.wrap(view);
        int color = ContextCompat.getColor(context, colorResId);
        DrawableCompat.setTint(wrapDrawable, color);
    }

    public static void DarkenBy30(View view) {
        Drawable viewBgColor = view.getBackground();
        // Only plain colour backgrounds are darkened. Other drawables are left unchanged.
        if (viewBgColor instanceof ColorDrawable) {

            int color = ((ColorDrawable) viewBgColor).getColor();
            // Each channel drops by 30 and stops at 0, e.g. rgb(100, 20, 200) becomes rgb(70, 0,
            // 170). Color.rgb makes the result fully opaque.
            int redColor = Math.max(0, Color.red(color) - 30);
            int greenColor = Math.max(0, Color.green(color) - 30);
            int blueColor = Math.max(0, Color.blue(color) - 30);

            int colorToSet = Color.rgb(redColor, greenColor, blueColor);

            // DARKEN keeps the darker of filter and original per channel. The filter is set on the
            // background drawable, whose own colour stays unchanged.
            viewBgColor.setColorFilter(colorToSet, PorterDuff.Mode.DARKEN);
        }
    }


    //region LIFE_CYCLE AND VIEW CREATE

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reset on every view creation because the fragment may get a new view after
        // onDestroyView.
        isDestroyUI = false;
        View view = inflateView(inflater, container, savedInstanceState);
        mapViews(view);
        // Runs before onViewCreated. initToolbar and the toolbar helpers use mToolbar and
        // mNavigationHandler set here, so the host must be a MainActivity.
        attachToActivity();

        return view;
    }

    /**
     * UI inflation. This method is called at the start of UI creation.
     * You may do any view inflation and customize view creation.
     * See also {@link #mapViews(View)}
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Root view
     */
    protected View inflateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResourceId(), container, false);
    }

    protected abstract int getLayoutResourceId();

    /**
     * Called immediately after {@link #inflateView(LayoutInflater, ViewGroup, Bundle)}
     * by  the framework to do the views binding.
     *
     * @param rootView The root view returned by {@link #inflateView(LayoutInflater, ViewGroup, Bundle)}
     *                 method.
     */
    protected void mapViews(View rootView) {
        // Kept so onDestroyView can release the bindings to the old view.
        mUnbinder = ButterKnife.bind(this, rootView);
    }

    protected void attachToActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            mToolbar = ((MainActivity) activity).getToolbar();
            setNavigationHandler((NavigationHandler) activity);
            initRightMenuButton((MainActivity) activity);
        }
    }

    protected void initRightMenuButton(MainActivity activity) {
        mRightMenuButton = activity.getMenuButton();
        mRightMenuButton.setOnClickListener((v) -> {
            activity.onDrawerMenuClick();
        });
        // The drawer button starts hidden on every screen. A subclass must make it visible itself.
        mRightMenuButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        initToolbar(mToolbar);
        initActions(savedInstanceState);
    }

    /**
     * Performs the fragment's UI initialization.
     * It is called at the end of {@link #onViewCreated(View, Bundle)} method.
     *
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    protected abstract void initActions(Bundle savedInstanceState);

    //endregion

    //region TOOLBAR

    public void initToolbar(Toolbar toolbar) {
        // Works on mToolbar, not on the argument.
        mToolbar.setTitle(null);
        mToolbar.setSubtitle(null);
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setBackgroundResource(R.color.primary);
        // OVER with the primary colour is the default. clearToolbar switches to OVERLAP with a
        // transparent background.
        mNavigationHandler.setToolbarMode(NavigationHandler.ToolbarMode.OVER);
    }

    public void hideToolbar() {
        clearToolbar();
        mToolbar.setVisibility(View.INVISIBLE);
    }

    public SnackBarDialog getSnackBar() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            return ((MainActivity) activity).getSnackBar();
        } else {
            return null;
        }
    }

    public void clearToolbar() {
        mToolbar.setTitle(null);
        mToolbar.setSubtitle(null);
        mToolbar.setVisibility(View.VISIBLE);
        mNavigationHandler.setToolbarMode(NavigationHandler.ToolbarMode.OVERLAP);
        mToolbar.setBackgroundResource(android.R.color.transparent);
    }

    public void setTitle(int title) {
        mToolbar.setTitle(title);
    }

    /**
     * Called after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     */
    @Override
    public void onResume() {
        super.onResume();
        // Repeated on every resume because the back stack depth may have changed while paused.
        initToolbarNavigation();
        setToolbarTitle();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Cleared first so items from the host or earlier fragments do not pile up with this
        // fragment's menu.
        menu.clear();
        inflater.inflate(getToolbarMenu(), menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    protected int getToolbarMenu() {
        return R.menu.drawer_menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the drawer item is consumed here. Everything else goes to the default handling.
        if (item.getItemId() == R.id.actionMenu) {
            openDrawerMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void openDrawerMenu() {
        FragmentActivity activity = getActivity();
        // Accepts any drawer activity, a wider check than the MainActivity one used in
        // attachToActivity.
        if (activity instanceof BaseFragmentDrawerNavigatorActivity) {
            BaseFragmentDrawerNavigatorActivity mainActivity = (BaseFragmentDrawerNavigatorActivity) activity;
            mainActivity.onDrawerMenuClick();
        }
    }

    protected void initToolbarNavigation() {
        mToolbar.setLongClickable(true);
        setupNavigationIcon();
    }

    protected void setupNavigationIcon() {
        // The back arrow shows only when more than one entry is on the back stack, so the first
        // screen has none.
        if (getActivity() != null && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            showNavigationIcon();
        } else {
            hideNavigationIcon();
        }
    }

    protected void showNavigationIcon() {
        mToolbar.setNavigationIcon(R.drawable.ic_left_arrow);
        mToolbar.setNavigationOnClickListener(v -> goBack());
    }

    protected void goBack() {
        FragmentActivity activity = getActivity();
        // A destroyed activity is not asked to go back.
        if (activity != null && !activity.isDestroyed()) {
            activity.onBackPressed();
        }
    }

    protected void hideNavigationIcon() {
        mToolbar.setNavigationIcon(null);
        mToolbar.setNavigationOnClickListener(null);
    }

    protected void removeToolbarTitle() {
        if (this.mToolbar.findViewById(R.id.titleGroup) != null) {
            this.mToolbar.removeView(this.mToolbar.findViewById(R.id.titleGroup));
        }
    }

    protected void setToolbarTitle() {
        // Only removes an existing titleGroup view and adds nothing.
        if (mToolbar.findViewById(R.id.titleGroup) != null) {
            this.removeToolbarTitle();
        }
    }

    //endregion

    //region BACK HANDLE CODE

    public void onClose() {
        if (mNavigationHandler != null) {
            mNavigationHandler.closeFragment(this);
        }
    }

    public boolean goingToClose() {
        // Default answer. Subclasses may override it.
        return true;
    }

    private void setNavigationHandler(NavigationHandler navigationHandler) {
        this.mNavigationHandler = navigationHandler;
    }

    //endregion

    //region KEYBOARD

    protected void hideKeyBoard() {
        // Needs the view's window token, so nothing happens once the view is gone.
        if (getView() == null) return;
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    //endregion

    @Override
    public void onPause() {
        super.onPause();
        getSnackBar().hide();
    }

    /**
     * Free all fragment associated resources
     */
    @Override
    public void onDestroyView() {
        // Marked first so code checking isDestroyUI sees the view as gone while teardown runs.
        isDestroyUI = true;
        // Cleared so onClose does nothing after the view is destroyed.
        mNavigationHandler = null;
        if (mUnbinder != null)
            mUnbinder.unbind();
        super.onDestroyView();
    }

    public boolean isDestroyUI() {
        return isDestroyUI;
    }

    public MaterialDialog showUserMessage(String message, MaterialDialog.SingleButtonCallback callback, boolean isCancelable) {
        // An empty or null message, or a detached fragment, gives no dialog and returns null.
        if ((message == null || message.isEmpty()) || getActivity() == null) return null;

        // Any exception while building or showing is swallowed, so callers must handle a null
        // result.
        try {
            return new MaterialDialog.Builder(getActivity())
                    .title(R.string.Alert)
                    .content(message)
                    .autoDismiss(isCancelable)
                    .cancelable(isCancelable)
                    .positiveText(android.R.string.ok)
                    .onPositive(callback)
                    .show();
        } catch (Exception e) {
            // The dialog could not be shown; report no dialog
        }
        return null;
    }

    public static void setFocusToField(Context context, View view) {
        // The keyboard is requested for the view only after it has taken focus.
        if (view == null) return;

        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public String dialogMessage(String message) {
        return AppSettings.getInstance().convertString(message, getString(R.string.restaurant), getString(R.string.cafe), getString(R.string.store));
    }

    @Override
    public void onUnauthorized() {
        FragmentActivity activity = getActivity();
        // Only a MainActivity host handles this. Other hosts ignore it.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).onUnauthorized();
        }
    }
}
