/*
 * Contract for showing one message dialog with cancelable and loading flags, passing positive,
 * negative, neutral or cancel choices to a DialogListener.
 */
package app.dialog4;

public interface DialogHost {
    void show(boolean isCancelable, String message, DialogListener listener);
    void dismiss();
    void setCancelable(boolean isCancelable);
    void setLoading(boolean isLoading);
    boolean isShowing();
    void reset();

    interface DialogListener {
        void onPositive();
        void onNegative();
        void onNeutral();
        void onCancel();
    }
}
