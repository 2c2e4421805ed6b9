/*
 * A DialogFragment whose texts travel in its arguments bundle. newInstance stores the title,
 * subtitle and button label, and onCreateDialog reads them back into an AlertDialog.
 */
package ie.welvitec.welvitec_android.fragment.menu

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A dialog showing a title and a subtitle; its one button closes it. */
class PopUp : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws IllegalStateException if the fragment was created without newInstance, because
        // there are then no arguments.
        val args = requireArguments()
        // Even with a null listener the button closes the dialog, since AlertDialog buttons
        // dismiss it by default.
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(TITLE))
            .setMessage(args.getString(SUBTITLE))
            .setPositiveButton(args.getString(ACTION), null)
            .create()
    }

    companion object {
        private const val TITLE = "title"
        private const val SUBTITLE = "subtitle"
        private const val ACTION = "action"

        fun newInstance(title: String, subtitle: String, action: String) =
            PopUp().apply {
                // Unlike constructor fields, arguments are restored when the system recreates the
                // fragment.
                arguments = Bundle().apply {
                    putString(TITLE, title)
                    putString(SUBTITLE, subtitle)
                    putString(ACTION, action)
                }
            }
    }
}
