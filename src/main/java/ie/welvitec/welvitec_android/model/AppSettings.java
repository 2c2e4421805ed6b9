/*
 * Holds one process-wide settings object. init replaces it with the values Gson parses from the
 * raw app_settings resource, and the session's cookie and chosen delivery address are set on it
 * afterwards. convertString fills in the venue, currency and amount placeholders in message text.
 */
package ie.welvitec.welvitec_android.model;

import android.content.Context;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.features.deliveryaddress.domain.model.DeliveryAddressDto;

/** The app's settings, read from res/raw/app_settings.json, plus the session's cookie and address. */
public class AppSettings {
    /**
     * Until init runs, this empty instance is the one returned, so getServerUrl returns null.
     */
    private static AppSettings instance = new AppSettings();

    private String serverUrl;
    private String cookie;
    private int venueType;
    /**
     * Gson builds through the no-argument constructor, so this default survives when the JSON has
     * no appConfig.
     */
    private AppConfig appConfig = new AppConfig();
    /**
     * transient keeps Gson from reading or writing this field; it is set only through its setter.
     */
    private transient DeliveryAddressDto selectedDeliveryAddress;

    /**
     * Replaces the instance, so references taken from getInstance earlier keep pointing at the old
     * object.
     */
    public static void init(Context context) {
        instance = new Gson().fromJson(new InputStreamReader(
            context.getResources().openRawResource(R.raw.app_settings), StandardCharsets.UTF_8), AppSettings.class);
    }

    public static AppSettings getInstance() {
        return instance;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public DeliveryAddressDto getSelectedDeliveryAddress() {
        return selectedDeliveryAddress;
    }

    public void setSelectedDeliveryAddress(DeliveryAddressDto selectedDeliveryAddress) {
        this.selectedDeliveryAddress = selectedDeliveryAddress;
    }

    /** Puts the venue word of the settings' venue type (0 restaurant, 1 cafe, 2 store) for "{venue}". */
    public String convertString(String message, String restaurant, String cafe, String store) {
        // Type 1 gives the cafe word and 2 the store word. Any other value, 0 included, gives the
        // restaurant word.
        String venue = venueType == 1 ? cafe : venueType == 2 ? store : restaurant;
        return message.replace("{venue}", venue);
    }

    /**
     * Fills {venue} first, then {currency}, then {amount} with two decimals in the default locale.
     * For example, 12.5 gives "12.50", or "12,50" where the locale uses a comma.
     */
    public String convertString(String message, String restaurant, String cafe, String store, String currency, Double amount) {
        return convertString(message, restaurant, cafe, store)
            .replace("{currency}", currency)
            .replace("{amount}", String.format("%.2f", amount));
    }

    public static class AppConfig {
        private Integer addressEntryType = 0;
        private boolean showCalories;

        public Integer getAddressEntryType() {
            return addressEntryType;
        }

        public void setAddressEntryType(Integer addressEntryType) {
            this.addressEntryType = addressEntryType;
        }

        public boolean isShowCalories() {
            return showCalories;
        }

        public void setShowCalories(boolean showCalories) {
            this.showCalories = showCalories;
        }
    }
}
