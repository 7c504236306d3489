/*
 * Shows short toasts with a custom inflated layout whose text view holds the message, placed at
 * the bottom centre 30 dp above the edge. Both public methods build the toast the same way, one
 * with the caller's text and one with a fixed connection-failure string resource. Each logs and
 * swallows any exception, so a failure never reaches the caller.
 */
package androidapp.whisperr.com.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.views.buttons.LatoMediumButton;

public class ToastUtils {

    private static final String TAG = "ToastUtils";

    public static void showShortToast(Context context, String message)
    {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the root element's layout parameters are not applied;
            // the toast sizes the view itself.
            View layout = inflater.inflate(R.layout.toast_custom_layout, null);
            LatoMediumButton toast_view = layout.findViewById(R.id.toast_view);
            toast_view.setText(message);
            Toast toast = new Toast(context);
            toast.setView(layout);
            // The 30 dp offset is converted to pixels so the gap looks the same on screens of any
            // density.
            toast.setGravity(android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, 0, dpToPx(context, 30));
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {

            // Catching Exception also covers a null context and a Toast built on a thread without
            // a Looper.
            Log.e(TAG, "Error showing short toast: "+e.getMessage());
            //ignore
        }
    }

    public static void showConnectionToast(Context context)
    {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.toast_custom_layout, null);
            LatoMediumButton toast_view = layout.findViewById(R.id.toast_view);

            toast_view.setText(context.getResources().getString(R.string.global_connection_failure));

            Toast toast = new Toast(context);
            toast.setView(layout);
            toast.setGravity(android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, 0, dpToPx(context, 30));
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {

            Log.e(TAG, "Error showing connection toast: "+e.getMessage());
            //ignore
        }
    }

    private static int dpToPx(Context c, int dp) {
        Resources r = c.getResources();
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 30 dp
        // at density 2.625 is 78.75, which becomes 79 px.
        int px = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()) + 0.5f);
        return px;
    }
}
