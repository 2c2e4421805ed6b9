/*
 * Inflates six view binding classes under the app theme and checks that each one exposes a
 * non-null view for one of its ids. The ContextThemeWrapper lets theme attributes used by those
 * layouts resolve. A layout that fails to inflate, or that lacks the id, fails the test.
 */
package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import ie.welvitec.welvitec_android.databinding.ItemEditTextFieldBinding;
import ie.welvitec.welvitec_android.databinding.ItemMenuDeprecatedSearchBinding;
import ie.welvitec.welvitec_android.databinding.ItemMenuSearchBinding;
import ie.welvitec.welvitec_android.databinding.ItemSpinnerFieldBinding;
import ie.welvitec.welvitec_android.databinding.SearchMenuEmptyListLayoutBinding;
import ie.welvitec.welvitec_android.databinding.SearchMenuHintLayoutBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    @Test
    public void firstCommitBindingsInflateTheirLayouts() {
        // The bindings are inflated without a parent, so only the presence of the child views is
        // tested, not any layout parameters.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        assertNotNull(ItemEditTextFieldBinding.inflate(inflater).editField);
        assertNotNull(ItemSpinnerFieldBinding.inflate(inflater).editFieldSpinner);
        assertNotNull(ItemMenuSearchBinding.inflate(inflater).tvMenuMessage);
        assertNotNull(ItemMenuDeprecatedSearchBinding.inflate(inflater).btnSearch);
        assertNotNull(SearchMenuHintLayoutBinding.inflate(inflater).searchMenuHintTextView);
        assertNotNull(SearchMenuEmptyListLayoutBinding.inflate(inflater).searchMenuEmptyListTitle);
    }
}
