/*
 * Shows the settings menu as a list of seven fixed labels under a header, and turns a tap on the
 * first two rows into a network fetch of the signed-in user. The fetch uses the auth token held by
 * UserSingleton; a successful response opens SignUpStepBActivity with that user as JSON. The host
 * activity is picked up as the LogoutListener in onAttach and handed to the list adapter when the
 * view is built. Once attached to an activity, the fragment turns the status bar green and records
 * the page open.
 */
package androidapp.whisperr.com.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.RoomDB.UserSeenRepository;
import androidapp.whisperr.com.activities.SignUpStepBActivity;
import androidapp.whisperr.com.activities.WhisperrCustomActivity;
import androidapp.whisperr.com.adapters.SettingsAdapter;
import androidapp.whisperr.com.models.json.ResponseObj;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.models.json.UserSingleton;
import androidapp.whisperr.com.rest.RestClient;
import androidapp.whisperr.com.rest.service.LoginRegisterService;
import androidapp.whisperr.com.utils.AnalyticsUtils;
import androidapp.whisperr.com.views.textviews.LatoRegularTextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFragment extends Fragment {

    public final static String TAG = "SettingsFragment";
    public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    UserSeenRepository userSeenRepository;

    MixpanelAPI mixpanel;

    private SharedPreferences prefs;

    LatoRegularTextView settings;

    ArrayList<String> names = new ArrayList<>();
    private ListView listView;

    /**
     * Stays null when the host activity does not implement LogoutListener; it is passed to the
     * adapter as it stands.
     */
    private LogoutListener logoutListener;
    /**
     * Holds the last fetched user, set from the response body just before the edit screen is
     * launched.
     */
    User user;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        initViews(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setStatusBarColor();
        mixpanel = MixpanelAPI.getInstance(getActivity(), MIXPANEL_TOKEN);

        userSeenRepository = new UserSeenRepository(getContext());

        AnalyticsUtils.getInstance().pageOpened(TAG);
    }

    private void initViews(View rootView) {
        listView = rootView.findViewById(R.id.settings_listView);
        settings = rootView.findViewById(R.id.settings_header_text);
        // A view made again for the same fragment starts from an empty list.
        names.clear();
        names.add("Profile");
        names.add("Who I'm interested in");
        names.add("Account");
        names.add("Privacy Policy");
        names.add("Give feedback");
        names.add("About Whisperr");
        names.add("Sign out of Whisperr");
        settings.setText(R.string.settings);
        // onAttach runs before onCreateView, so logoutListener already holds the host here
        // whenever the host implements the interface.
        listView.setAdapter(new SettingsAdapter(getActivity(), R.layout.settings_list_row, names, logoutListener));
        // Profile and Who I'm interested in open step B in edit mode with the current user.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows 2 to 6 have no click action in this listener.
                if (position <= 1) {
                    getCurrentUser(UserSingleton.getInstance().getAuthToken());
                }
            }
        });
        // The page open is also reported from onActivityCreated, so one display records it from
        // both places.
        AnalyticsUtils.getInstance().pageOpened(TAG);
    }

    private void setStatusBarColor() {
        // getActivity is null while the fragment is detached, and only a WhisperrCustomActivity
        // host can change its status bar colour.
        if (getActivity() != null) {
            if (getActivity() instanceof WhisperrCustomActivity) {
                ((WhisperrCustomActivity) getActivity()).setGreenStatusBar();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SettingsFragment.LogoutListener) {
            logoutListener = (SettingsFragment.LogoutListener) context;
        }
    }

    /**
     * Retrofit's enqueue runs the request off the main thread and delivers the callback on the
     * main thread on Android, so startActivity runs on the UI thread.
     */
    private void getCurrentUser(String token) {
        RestClient.createServiceWithAuthorization(LoginRegisterService.class, token)
                .getUser()
                .enqueue(new Callback<ResponseObj<User>>() {
                    @Override
                    public void onResponse(Call<ResponseObj<User>> call, Response<ResponseObj<User>> response) {

                        // Only an HTTP 2xx response leads anywhere; any other code leaves the
                        // screen unchanged.
                        if (response.isSuccessful()) {
                            user = response.body().body;
                            Intent intent = new Intent(getContext(), SignUpStepBActivity.class);
                            // The user travels as its JSON string under the key "User"; the
                            // boolean extra "SettingsFragment" marks where step B was opened from.
                            intent.putExtra("User", user.jsonValue());
                            intent.putExtra("SettingsFragment", true);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseObj<User>> call, Throwable t) {

                    }
                });
    }

    /**
     * Implemented by the host activity; this fragment only passes the listener on to the adapter.
     */
    public interface LogoutListener {
        void logout();
    }

}
