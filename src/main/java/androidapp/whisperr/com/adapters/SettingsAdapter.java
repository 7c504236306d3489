/*
 * Fills each settings row with its name and attaches a click handler only to the Account, Give
 * feedback and Sign out rows, which the adapter handles itself. Every other row has its handler
 * cleared so the ListView's own item click handles it. Row views are recycled, so the handler is
 * set or cleared on every getView call rather than only when a row is inflated.
 */
package androidapp.whisperr.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.activities.SignUpStepCActivity;
import androidapp.whisperr.com.fragments.SettingsFragment;
import androidapp.whisperr.com.utils.UserUtils;
import androidapp.whisperr.com.views.textviews.LatoRegularTextView;

import java.util.ArrayList;

/**
 * The settings rows. Account opens step C in edit mode, Give feedback the feedback chat and Sign
 * out logs out; Profile and Who I'm interested in are opened by SettingsFragment, and Privacy
 * Policy and About are plain rows.
 */
public class SettingsAdapter extends ArrayAdapter<String> {

    /**
     * Positions in the names list; they hold only while the names are passed in the matching
     * order.
     */
    private static final int ACCOUNT = 2;
    private static final int FEEDBACK = 4;
    private static final int SIGN_OUT = 6;

    private int resource;
    private Context context;
    private ArrayList<String> names;
    private SettingsFragment.LogoutListener logoutListener;

    public SettingsAdapter(Context context, int resource, ArrayList<String> names, SettingsFragment.LogoutListener logoutListener) {
        super(context, resource, names);
        this.context = context;
        this.resource = resource;
        this.names = names;
        this.logoutListener = logoutListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cast requires the adapter to be built with an Activity as its context; any other
            // Context throws ClassCastException here.
            convertView = ((Activity) context).getLayoutInflater().inflate(resource, parent, false);
        }
        ((LatoRegularTextView) convertView.findViewById(R.id.settings_row_text)).setText(names.get(position));

        // A recycled view may still carry a listener from another position, so both branches set
        // the listener state explicitly.
        if (position == ACCOUNT || position == FEEDBACK || position == SIGN_OUT) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRow(position);
                }
            });
        } else {
            // Left to the list's own item click.
            convertView.setOnClickListener(null);
            // setOnClickListener(null) still leaves the view clickable. Turning clickable off lets
            // the touch reach the ListView's item click instead of being consumed by the row.
            convertView.setClickable(false);
        }
        return convertView;
    }

    private void openRow(int position) {
        switch (position) {
            case ACCOUNT:
                Intent intent = new Intent(context, SignUpStepCActivity.class);
                // A true "SettingsFragment" extra opens step C as an account editor rather than as
                // part of sign-up.
                intent.putExtra("SettingsFragment", true);
                context.startActivity(intent);
                break;
            case FEEDBACK:
                UserUtils.getInstance().startFeedbackChat(context);
                break;
            // openRow is reached only for the three handled positions, so only SIGN_OUT lands
            // here. Without a listener the tap does nothing.
            default:
                if (logoutListener != null) {
                    logoutListener.logout();
                }
                break;
        }
    }
}
