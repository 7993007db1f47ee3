/*
 * Wraps a ProgressDialog. The nested Builder collects the title, message, progress mode and
 * maximum and applies them in build, and the wrapper itself can only show, query and dismiss the
 * dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

// A progress dialog that asks the user to wait while an image is saved.
public class WaitDialogHelper {

    public final ProgressDialog dialog;

    public WaitDialogHelper(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Building does not show the dialog. Showing happens only here, on the thread that owns the
     * UI.
     */
    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Fields that are never set keep Java defaults: a null title and message, determinate progress
     * and a maximum of 0.
     */
    public static class Builder {
        public final Context context;
        public String title;
        public String content;
        public boolean indeterminate;
        public int max;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setProgress(boolean indeterminate, int max) {
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        public WaitDialogHelper build() {
            // Every build creates a new dialog, so one Builder can produce several independent
            // dialogs with the same settings.
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(content);
            dialog.setIndeterminate(indeterminate);
            dialog.setMax(max);
            // The saving task closes it; the user cannot.
            dialog.setCancelable(false);
            return new WaitDialogHelper(dialog);
        }
    }
}
