/*
 * Dialog base that applies the shared dialog theme and sets the common dialog layout as content
 * when constructed.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import app.ui.theme.LayoutRes;
import app.ui.theme.Styles;

public class BaseDialog extends Dialog {
    public BaseDialog(@NonNull Context context) {
        super(context, Styles.dialogTheme);
        setContentView(LayoutRes.dialogLayout);
    }
}
