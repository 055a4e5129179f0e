// Stand-in for the support library's AlertDialog: its Builder is the framework's, so create()
// gives a real android.app.AlertDialog.
package android.support.v7.app;

import android.content.Context;

public final class AlertDialog {
    private AlertDialog() {
    }

    /**
     * create() returns android.app.AlertDialog, not this class.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
