/*
 * Declares one callback, onUnauthorized, for screens to implement.
 */
package ie.welvitec.welvitec_android.presentation.view;

/** A screen that can be told its session is no longer valid. */
public interface BaseMvpVeiw {
    void onUnauthorized();
}
