/*
 * Collects the second sign-up step's profile data (gender, gender of interest, name, birth date
 * and city) and either registers a new account or, in edit mode, sends profile updates. onCreate
 * parses a country and city list from an asset, looks up the views, wires the listeners, fills the
 * fields from any User passed in the intent, and then asks for fine location permission. Once
 * permission is granted, reverse geocoding fills the user's coordinates and locality. A city
 * confirmed in the location dialog is forward-geocoded and sets locationChosen, after which device
 * fixes no longer overwrite the field. In sign-up mode the next button validates the fields,
 * copies them into the user, refreshes a Firebase ID token, registers, loads the server's copy of
 * the user and opens HomeActivity. In edit mode it fires three independent profile requests
 * instead.
 */
package androidapp.whisperr.com.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.models.json.Countries;
import androidapp.whisperr.com.models.json.InterestedInModel;
import androidapp.whisperr.com.models.json.LikeResponse;
import androidapp.whisperr.com.models.json.LocationRequest;
import androidapp.whisperr.com.models.json.RegisterResponse;
import androidapp.whisperr.com.models.json.ResponseObj;
import androidapp.whisperr.com.models.json.UpdateUserModel;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.models.json.UserSingleton;
import androidapp.whisperr.com.rest.RestClient;
import androidapp.whisperr.com.rest.service.LoginRegisterService;
import androidapp.whisperr.com.rest.service.ProfileService;
import androidapp.whisperr.com.utils.AnalyticsUtils;
import androidapp.whisperr.com.utils.LocationUtil;
import androidapp.whisperr.com.utils.ToastUtils;
import androidapp.whisperr.com.utils.UserUtils;
import androidapp.whisperr.com.views.buttons.LatoMediumButton;
import androidapp.whisperr.com.views.edittexts.SSProLightEditText;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity which should allow user to choose/input basic properties in order to use the app.
 * <p/>
 * All user selected data are stored in User object.
 * Validation is done by checking if all validated fields have some meaningful value
 * <p/>
 * <p/>
 * Template Signup Step B.
 */
public class SignUpStepBActivity extends WhisperrCustomActivity implements DatePickerDialog.OnDateSetListener,
        LocationListener {

    /**
     * Passed to MixpanelAPI.getInstance in onCreate to obtain the analytics instance that records
     * the step events.
     */
    public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private static final String TAG = "SignUpStepbAc";
    /**
     * Request code that onActivityResult matches before it reads the "selectedImages" extra from a
     * picker result.
     */
    private static int REQUEST_CODE_PICKER = 10;
    /**
     * Request code passed to askForPermission from onCreate and matched by the single case in
     * onRequestPermissionsResult.
     */
    private static final int LOCATION = 1;
    /**
     * Raw text of countries.json as returned by loadJSONFromAsset; it is kept after Gson has
     * parsed it into countries.
     */
    String json;
    /**
     * Replaced in onCreate by the parsed asset. The location dialog indexes its countries by
     * spinner position and reads each country's cities from it.
     */
    Countries countries = new Countries();
    /**
     * Names copied in the same order as countries.getCountries(), so position i in the country
     * spinner and entry i in countries refer to the same country.
     */
    ArrayList<String> countryNames = new ArrayList<String>();
    /**
     * Current city choice in the location dialog; null while the "City" prompt entry is selected,
     * and the Ok handler returns early in that case.
     */
    String city;
    /**
     * Name of the country last selected in the dialog; it is joined with city to form the
     * forward-geocoding query.
     */
    String country;
    /**
     * Private "prefs" file, opened in onCreate. This class writes the "isGranted" boolean and the
     * "offset" int to it.
     */
    private SharedPreferences prefs;
    private FusedLocationProviderClient mFusedLocationClient;
    private ImageButton takePhotoImageButton;
    private ImageButton backButton;
    private ImageButton manSymbolButton;
    private ImageButton womanSymbolButton;
    private ImageButton interestedManSymbolButton;
    private ImageButton interestedWomanSymbolButton;
    private SSProLightEditText nameEditText;
    private SSProLightEditText dateEditText;
    private SSProLightEditText locationEditText;
    private LatoMediumButton nextButton;

    private CircleImageView profilePhoto;
    /**
     * Obtained in onCreate; the next button uses it to track the move from step 2 in sign-up mode.
     */
    MixpanelAPI mixpanel;
    // -1 - not set, 0 - man, 1 - woman
    private int symbolSet = -1;
    // 2 - not set, 0 - man, 1 - woman
    private int interestedSymbolSet = 2;
    /**
     * True when the intent carries a "SettingsFragment" extra. It decides back-button visibility,
     * the back-press behaviour and whether the next button updates the profile or continues
     * sign-up.
     */
    private boolean isEditMode;
    // Set once the user confirms a city in the location dialog; device positions then no longer
    // replace it.
    private boolean locationChosen;

    /**
     * Temporary User object holder. We will hold user values in this object and
     * in the end of the activity, reference to user will be passed to next activities.
     */
    private User user;
    /**
     * Holds the URI of the cropped image from the last successful crop result.
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initViews calls findViewById; otherwise every view
        // lookup returns null.
        setContentView(R.layout.activity_signup_step_b);

        //mixpanel
        mixpanel = MixpanelAPI.getInstance(this, MIXPANEL_TOKEN);
        // Records that registration step 2 was opened, before any data is loaded.
        mixpanel.track("registration_step_2");

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // The preference file is opened before any permission result can arrive, because
        // onRequestPermissionsResult writes to it.
        this.prefs = getSharedPreferences(
                "prefs", Context.MODE_PRIVATE);


        if (getIntent().hasExtra("User")) {
            // An incoming user is decoded from its JSON extra and also placed in UserSingleton.
            // Without the extra, a fresh User is used, and loadData maps whatever values it holds
            // onto the buttons and fields.
            user = User.userFromJsonValue(getIntent().getExtras().getString("User", ""));
            UserSingleton.getInstance().setUser(user);
        } else {
            user = new User();
        }

        if (getIntent().hasExtra("SettingsFragment")) {
            // Edit mode only checks that the extra is present; its value is never read.
            isEditMode = true;
        } else {
            isEditMode = false;
        }

        Log.d(TAG, "User: " + user.jsonValue());


        json = loadJSONFromAsset();
        // Parsing replaces the default Countries instance. If the asset can't be read,
        // loadJSONFromAsset returns null and Gson returns null for null input, so the loop below
        // depends on countries.json being present.
        countries = new Gson().fromJson(json, Countries.class);

        // Copies names in list order, keeping spinner positions aligned with
        // countries.getCountries(); for example, the third name maps to index 2 in both.
        for (int i = 0; i < countries.getCountries().size(); i++) {
            countryNames.add(countries.getCountries().get(i).getName());
        }

        initViews();
        initListeners();
        // initViews must run first because initListeners and loadData use the views it looks up.
        // loadData sets symbolSet to 0 for gender 0 and to 1 for any other value, and
        // interestedSymbolSet the same way. After onCreate neither holds its "not set" value, so the first two checks
        // in goToStepC cannot fire unless that changes.
        loadData();

        // Runs after loadData. When permission is already held, getAddress runs at once and fills
        // location; otherwise the answer arrives later through onRequestPermissionsResult.
        askForPermission(Manifest.permission.ACCESS_FINE_LOCATION, LOCATION);

        // report page view
        AnalyticsUtils.getInstance().pageOpened(TAG);
    }




    /**
     * Either requests the permission, with requestCode routing the answer back, or, if it is
     * already granted, reverse-geocodes the current position right away. The String returned by
     * getAddress is ignored here; only its side effects on user and location matter.
     */
    private void askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            // Permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, new String[]{permission},
                    requestCode);
        } else {
            getAddress(this);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the LOCATION code is handled; any other code does nothing beyond the superclass
        // call.
        switch (requestCode) {

            case LOCATION:
                // An interrupted request delivers empty arrays: nothing was decided.
                if (grantResults.length == 0) {
                    break;
                }

                // Only the first result is read, since exactly one permission is requested.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
                    // Only the GPS provider's state decides between geocoding and the settings
                    // prompt, even though onResume registers for network-provider updates.
                    boolean enabled = manager.isProviderEnabled( LocationManager.GPS_PROVIDER );

                    if (enabled) {

                        getAddress(this);


                    } else {
                        showSettingsAlert();
                    }


                    Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
                    // The toast and the stored "isGranted" flag follow a grant whether or not GPS
                    // was enabled.
                    this.prefs.edit().putBoolean("isGranted", true).apply();

                } else {
                    this.prefs.edit().putBoolean("isGranted", false).apply();

                    // The rationale check returns true after a plain denial and false once the
                    // user has chosen not to be asked again, which selects the message shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {

                        Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();

                    } else {

                        Toast.makeText(this, "Permission denied permanently, please go to app settings to grant permission.",
                                Toast.LENGTH_SHORT).show();
                    }

                }
                break;

        }
    }


    /**
     * Initialization of all views in this activity
     */
    private void initViews() {
        // Window setup from the superclass runs before any view is looked up.
        setGreenStatusBar();
        addLoadingWindow();


        backButton = findViewById(R.id.back_button);
        // Edit mode always shows back. During sign-up it shows only when this activity is the task
        // root, meaning it was started with nothing beneath it in the task.
        if (isEditMode) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            if (isTaskRoot()) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.INVISIBLE);
            }
        }


        manSymbolButton = findViewById(R.id.signup_stepb_man_icon);
        womanSymbolButton = findViewById(R.id.signup_stepb_woman_icon);
        // Both selections start at their "not set" values here; loadData, called after
        // initListeners, overwrites them from the user.
        symbolSet = -1;

        interestedManSymbolButton = findViewById(R.id.signup_stepb_man_icon1);
        interestedWomanSymbolButton = findViewById(R.id.signup_stepb_woman_icon1);
        interestedSymbolSet = 2;

        nameEditText = findViewById(R.id.signup_stepb_name);
        dateEditText = findViewById(R.id.signup_stepb_birthday);
        locationEditText = findViewById(R.id.signup_stepb_location);
        nextButton = findViewById(R.id.signup_stepb_next);
    }

    /**
     * load the data into views from previously saved state, or reset the screen - it depends on a user state and
     * activity intent data
     */
    private void loadData() {

        //gender data
        if (user.getGender() == 0) {
            symbolSet = 0;
            // The selected side gets the full icon and the other side the _grayed drawable; the
            // click listeners use the same pairing.
            manSymbolButton.setImageResource(R.drawable.icon_man_symbol);
            womanSymbolButton.setImageResource(R.drawable.icon_woman_symbol_grayed);
        } else {
            symbolSet = 1;
            manSymbolButton.setImageResource(R.drawable.icon_man_symbol_grayed);
            womanSymbolButton.setImageResource(R.drawable.icon_woman_symbol);
        }

        //interested in data
        if (user.getInterestedIn() == 0) {
            interestedSymbolSet = 0;
            interestedManSymbolButton.setImageResource(R.drawable.icon_man_symbol);
            interestedWomanSymbolButton.setImageResource(R.drawable.icon_woman_symbol_grayed);
        } else {
            interestedSymbolSet = 1;
            interestedManSymbolButton.setImageResource(R.drawable.icon_man_symbol_grayed);
            interestedWomanSymbolButton.setImageResource(R.drawable.icon_woman_symbol);
        }

        //name data
        if ((user.getName() != null) && (!user.getName().equals(""))) {
            // Name and date are restored only when non-null and non-empty, so an empty stored
            // value leaves the field as inflated.
            nameEditText.setText(user.getName());
        }

        //date of birth data
        if ((user.getDateOfBirth() != null) && (!user.getDateOfBirth().equals(""))) {
            dateEditText.setText(user.getDateOfBirth());
        }

        //location data
        if ((user.getLocation() != null) && (!user.getLocation().equals(""))) {
            // The user's saved location wins. The fallback reads location, which only getAddress
            // writes, and onCreate calls getAddress after loadData, so onResume is what later
            // copies that value into the field.
            locationEditText.setText(user.getLocation());
        } else if(location!=null){

            locationEditText.setText(location);


        }

    }

    /**
     * Initialization of all Listeners
     */
    private void initListeners() {
        /**
         * Back button closes this activity, or opens the intro screen when this activity is the task root.
         */
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the task root there is no screen below to return to, so the intro screen is
                // started before finishing.
                if (isTaskRoot()) {
                    Intent intent = new Intent(SignUpStepBActivity.this, IntroActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });


        // Removing the key listener stops typing into the field; the focus listener below sends
        // focus to the click handler, so tabbing in opens the dialog as well.
        locationEditText.setKeyListener(null);
        locationEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    locationEditText.callOnClick();
                }
            }
        });

        locationEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = getLayoutInflater();

                // The list starts with the "City" prompt at position 0, followed by the first
                // country's cities, matching the country spinner's initial position 0. At least
                // one country must be loaded or get(0) throws.
                final ArrayList<String> cities = new ArrayList();
                cities.add("City");
                for (int i = 0; i < countries.getCountries().get(0).getCities().size(); i++) {
                    cities.add(countries.getCountries().get(0).getCities().get(i));
                }

                AlertDialog.Builder builderFilter = new AlertDialog.Builder(SignUpStepBActivity.this);
                View view = inflater.inflate(R.layout.dialog_location, null);
                builderFilter.setView(view);

                final Spinner spinnerCountries = view.findViewById(R.id.spinnerCountries);
                final Spinner spinnerCities = view.findViewById(R.id.spinnerCities);


                // Wraps the shared countryNames list; the dialog never changes it.
                final ArrayAdapter<String> adapterCountries = new ArrayAdapter<String>(SignUpStepBActivity.this, android.R.layout.simple_spinner_item, countryNames);

                // The adapter wraps the same cities list object, so clearing and refilling that
                // list in the country listener only needs notifyDataSetChanged.
                final ArrayAdapter<String> adapterCities = new ArrayAdapter<String>(SignUpStepBActivity.this, android.R.layout.simple_spinner_item, cities);
                adapterCities.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                adapterCountries.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerCities.setAdapter(adapterCities);
                // Spinner selection maps position to city; position 0, the prompt, maps to null as
                // the inline note says.
                spinnerCities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        // Position 0 is the prompt entry, which chooses no city.
                        city = i == 0 ? null : cities.get(i);


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                spinnerCountries.setAdapter(adapterCountries);
                // A spinner reports its initial selection once it is laid out, so country is set
                // to the first entry, and cities refilled, even if the user never touches it.
                spinnerCountries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // The list is rebuilt in place rather than replaced, because adapterCities
                        // and the city listener's captured reference both point to this list.
                        cities.clear();
                        cities.add("City");
                        for (int j = 0; j < countries.getCountries().get(i).getCities().size(); j++) {
                            cities.add(countries.getCountries().get(i).getCities().get(j));
                        }
                        adapterCities.notifyDataSetChanged();
                        // The previous country's city no longer applies.
                        spinnerCities.setSelection(0);
                        city = null;
                        // countryNames is in the same order as countries.getCountries(), so one
                        // spinner position indexes both.
                        country = countryNames.get(i);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // With setCancelable(false) and no negative button, the dialog can only be closed
                // with Ok; back and outside taps are ignored.
                builderFilter.setMessage("Please select the location")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                // Without a chosen city the location stays as it was.
                                if (city == null) {
                                    return;
                                }
                                // Once set, this stops onLocationChanged and onResume from
                                // overwriting the city with a device-derived locality.
                                locationChosen = true;

                                // The location name is stored before geocoding, so it stays set
                                // even when no Geocoder is present or the lookup throws; the
                                // coordinates then keep whatever an earlier fix wrote.
                                user.setLocation(city);
                                locationEditText.setText(city);

                                // isPresent is false when the device has no geocoding backend; in
                                // that case only the name is saved.
                                boolean isPresent = Geocoder.isPresent();
                                Geocoder geocoder;
                                List<Address> addresses = null;


                                if (isPresent) {
                                    try {
                                        geocoder = new Geocoder(SignUpStepBActivity.this);
                                        // The query joins city and country with a comma, for
                                        // example "Lyon,France", and up to 5 matches are
                                        // requested; only the first one's coordinates are kept.
                                        String location = city + "," + country;
                                        addresses = geocoder.getFromLocationName(location, 5);
                                        if (addresses != null && !addresses.isEmpty()) {
                                            Log.d(TAG, addresses.toString());
                                            // These coordinates are what edit mode later checks
                                            // for 0.0 and sends in updateLocation.
                                            user.setPositionLat(addresses.get(0).getLatitude());
                                            user.setPositionLng(addresses.get(0).getLongitude());
                                            user.setLocation(city);
                                        }

                                    } catch (IOException ignored) {
                                    }
                                }


                            }

                        });


                builderFilter.create().show();
            }
        });


        /**
         * Man icon image button is used to select a gender to be  a man.
         * The implementation of this is simple - the green icon is for selected item, and gray/white icon for
         * non-selected item. Simply, when the button is pressed, gender should be man and man icon should be set to
         * green and Woman symbol to gray.
         */
        manSymbolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the selection state and icons change here; user.gender is written later by
                // saveUserAndProceed, or sent as symbolSet by updateUser in edit mode.
                symbolSet = 0;
                manSymbolButton.setImageResource(R.drawable.icon_man_symbol);
                womanSymbolButton.setImageResource(R.drawable.icon_woman_symbol_grayed);
            }
        });

        /**
         * Woman icon image button is used to select a gender to be  a woman.
         * The implementation of this is simple - the green icon is for selected item, and gray/white icon for
         * non-selected item. Simply, when the button is pressed, gender should be woman and woman icon should be set to
         * green and man symbol to gray.
         */
        womanSymbolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                symbolSet = 1;
                manSymbolButton.setImageResource(R.drawable.icon_man_symbol_grayed);
                womanSymbolButton.setImageResource(R.drawable.icon_woman_symbol);
            }
        });

        /**
         * Man icon image button is used to select men as the gender the user is interested in.
         * The green icon is for selected item, and gray/white icon for non-selected item.
         */
        interestedManSymbolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // interestedSymbolSet reaches the server through updateInterestedIn in edit mode,
                // or through saveUserAndProceed during sign-up.
                interestedSymbolSet = 0;
                interestedManSymbolButton.setImageResource(R.drawable.icon_man_symbol);
                interestedWomanSymbolButton.setImageResource(R.drawable.icon_woman_symbol_grayed);
            }
        });

        /**
         * Woman icon image button is used to select women as the gender the user is interested in.
         * The green icon is for selected item, and gray/white icon for non-selected item.
         */
        interestedWomanSymbolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interestedSymbolSet = 1;
                interestedManSymbolButton.setImageResource(R.drawable.icon_man_symbol_grayed);
                interestedWomanSymbolButton.setImageResource(R.drawable.icon_woman_symbol);
            }
        });

        /**
         * The date picker for selecting user age.
         */
        dateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set on the instance, not in arguments, so a fragment the system
                // recreates has a null listener and its onDateSet then does nothing.
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.setDatePickerListener(SignUpStepBActivity.this);
                // DatePickerFragment extends the platform DialogFragment, so it needs the platform
                // manager from getFragmentManager.
                datePickerFragment.show(getFragmentManager(), "datePicker");
            }
        });

        /**
         * Next button updates the profile in edit mode; otherwise it checks the mandatory information
         * and continues the sign up.
         */
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditMode) {
                    // A latitude of exactly 0.0 counts as no position. For example, a user who
                    // never got a fix or chose a city sees the country error and nothing is sent.
                    if(user.getPositionLat() ==0.0){


                        ToastUtils.showShortToast(getApplicationContext(),
                                getResources().getString(R.string.signup_stepb_choose_country_error));


                    }
                    else {


                        // The three requests are enqueued independently, not chained, so they
                        // complete in any order. Only a successful updateLocation navigates to
                        // HomeActivity, and each failure shows its own "Sorry" dialog.
                        updateInterestedIn();
                        updateLocation();
                        updateUser();
                    }
                } else {
                    // The event is tracked before validation, so it is recorded even when
                    // goToStepC rejects the input.
                    mixpanel.track("feed_from_registration_step_2");
                    goToStepC();
                }
            }
        });

        /**
         * Editor action listener for Location EditText.
         */
        locationEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so this reads as (event is non-null and is an Enter
                // key down; its key up comes too) or (action is Done). A null event with
                // IME_ACTION_DONE still proceeds. Returning false keeps the default editor handling.
                if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    // Pressing Enter or Done in the location field runs the same validation as the
                    // sign-up next button, without checking isEditMode.
                    goToStepC();
                }
                return false;
            }
        });
    }

    /**
     * Sends gender, name and date from the current views with the stored auth token. A successful
     * response changes nothing locally; an unsuccessful response or a transport failure shows the
     * same "Sorry" dialog.
     */
    private void updateUser(){

        UpdateUserModel updateUserModel = new UpdateUserModel();

        updateUserModel.setGender(symbolSet);
        // The name and date are sent as typed, with none of the empty checks that goToStepC
        // applies.
        updateUserModel.setName(nameEditText.getText().toString());
        updateUserModel.setDateOfBirth(dateEditText.getText().toString());

        // Gson skips null fields by default, so any model fields left unset are absent from the
        // body.
        String jsonValue = new Gson().toJson(updateUserModel);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonValue);

        RestClient.createServiceWithAuthorization(ProfileService.class, UserSingleton.getInstance()
                .getAuthToken()).updateUser(body).enqueue(new Callback<ResponseObj<LikeResponse>>() {
            @Override
            public void onResponse(Call<ResponseObj<LikeResponse>> call, Response<ResponseObj<LikeResponse>> response) {
                if (!response.isSuccessful()) {

                    new android.support.v7.app.AlertDialog.Builder(SignUpStepBActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Sorry")
                            .setMessage("Something happend, please try again")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObj<LikeResponse>> call, Throwable t) {

                new android.support.v7.app.AlertDialog.Builder(SignUpStepBActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Sorry")
                        .setMessage("Something happend, please try again")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });
    }




    /**
     * Sends the current interested-in choice. On success the value is mirrored into UserSingleton
     * and the stored "offset" is reset to 0; errors show the "Sorry" dialog and leave both
     * untouched.
     */
    private void updateInterestedIn(){
        InterestedInModel updateInterestedInModel = new InterestedInModel();

        updateInterestedInModel.setInterestedIn(interestedSymbolSet);

        String jsonValue = new Gson().toJson(updateInterestedInModel);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonValue);

        RestClient.createServiceWithAuthorization(ProfileService.class, UserSingleton.getInstance()
                .getAuthToken()).updateInterestedIn(body).enqueue(new Callback<ResponseObj<LikeResponse>>() {
            @Override
            public void onResponse(Call<ResponseObj<LikeResponse>> call, Response<ResponseObj<LikeResponse>> response) {
                if (response.isSuccessful()) {

                    UserSingleton.getInstance().setInterestedIn(interestedSymbolSet);

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("offset", 0);
                    // commit writes synchronously, whereas the permission flag uses the
                    // asynchronous apply.
                    editor.commit();


                } else {

                    new android.support.v7.app.AlertDialog.Builder(SignUpStepBActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Sorry")
                            .setMessage("Something happend, please try again")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObj<LikeResponse>> call, Throwable t) {

                new android.support.v7.app.AlertDialog.Builder(SignUpStepBActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Sorry")
                        .setMessage("Something happend, please try again")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });
    }



    /**
     * Builds the request from the name and coordinates held in user, which come from the dialog,
     * getAddress or onLocationChanged. With a null location nothing is sent and edit mode never
     * reaches HomeActivity.
     */
    private void updateLocation(){

        if (user.getLocation() != null) {
            LocationRequest updateLocationModel = new LocationRequest();

            updateLocationModel.setLocationName(user.getLocation());
            updateLocationModel.setPositionLat(user.getPositionLat());
            updateLocationModel.setPositionLng(user.getPositionLng());

            String jsonValue = new Gson().toJson(updateLocationModel);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonValue);

            RestClient.createServiceWithAuthorization(ProfileService.class, UserSingleton.getInstance()
                    .getAuthToken()).updateLocation(body).enqueue(new Callback<ResponseObj<LikeResponse>>() {
                @Override
                public void onResponse(Call<ResponseObj<LikeResponse>> call, Response<ResponseObj<LikeResponse>> response) {
                    if (response.isSuccessful()) {

                        // HomeActivity is started with "settings" set to 1; this activity is not
                        // finished and stays in the back stack.
                        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                        i.putExtra("settings", 1);
                        startActivity(i);


                    } else {

                        new android.support.v7.app.AlertDialog.Builder(SignUpStepBActivity.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Sorry")
                                .setMessage("Something happend, please try again")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseObj<LikeResponse>> call, Throwable t) {


                    new android.support.v7.app.AlertDialog.Builder(SignUpStepBActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Sorry")
                            .setMessage("Something happend, please try again")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            });
        }


    }



    /**
     * The month arrives already counted from 1 by DatePickerFragment. The text is written as
     * year/month/day with no zero padding, e.g. 1990/3/5, and this exact string is what both
     * sign-up and the edit-mode update send as the date of birth.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        dateEditText.setText(year + "/" + monthOfYear + "/" + dayOfMonth);
    }




    /**
     * Go to Step C.
     * Check if all possible values are selected and if they are selected, save the user and proceed.
     * If not, show some message.
     */
    private void goToStepC() {
        // Checks run in a fixed order and only the first failure is reported; for example, with
        // both name and date empty only the name message appears. A name of spaces passes, because
        // only isEmpty is tested.
        if (symbolSet == -1) {
            ToastUtils.showShortToast(getApplicationContext(),
                    getResources().getString(R.string.signup_stepb_choose_gender_error));
        } else if (interestedSymbolSet == 2) {

            ToastUtils.showShortToast(getApplicationContext(), "Please select gender you are interested in!");

        } else if (nameEditText.getText().toString().isEmpty()) {
            ToastUtils.showShortToast(getApplicationContext(),
                    getResources().getString(R.string.signup_stepb_choose_name_error));
        }
        else if (dateEditText.getText().toString().isEmpty()) {
            ToastUtils.showShortToast(getApplicationContext(),
                    getResources().getString(R.string.signup_stepb_choose_date_error));
        }
        else if (locationEditText.getText().toString().isEmpty()) {
            // The field text can come from the dialog, from loadData, from onResume copying
            // location, or from onLocationChanged; any non-empty text passes.
            ToastUtils.showShortToast(getApplicationContext(),
                    getResources().getString(R.string.signup_stepb_choose_country_error));

        }
        else {
            saveUserAndProceed();
        }
    }

    /**
     * Fill the user object with the selected values and register it.
     */
    private void saveUserAndProceed() {
        // Values are copied from the views and selections only now, so edits made before this
        // point live only in the fields and the two selection ints.
        user.setGender(symbolSet);
        user.setInterestedIn(interestedSymbolSet);
        user.setName(nameEditText.getText().toString());
        user.setDateOfBirth(dateEditText.getText().toString());


        // The field text overwrites the locality or city already stored by geocoding or the
        // dialog; usually both hold the same string.
        user.setLocation(locationEditText.getText().toString());
        // The password is set to an empty string before registerUser serializes the whole user
        // object.
        user.setPassword("");

        // The step is raised to 2 but never lowered; a user already at step 3 stays at 3.
        if (user.getRegistrationStep() < 2) {
            user.setRegistrationStep(2);
        }

        // Registration continues asynchronously: token refresh, then registerUser, then
        // getCurrentUser.
        getFirebaseIdToken();
    }

    /**
     * Locality cached by getAddress; loadData and onResume copy it into the location field when no
     * city has been chosen.
     */
    String location;



    String provider;
    Location lastKnownLocation;
    LocationManager locationManager;

    /**
     * Reads coordinates from LocationUtil and reverse-geocodes them to a single address. On a
     * match it stores the coordinates and locality in user and in location, then returns the
     * locality. It returns null when the lookup fails, throws or finds nothing. It does not check
     * locationChosen and does not touch the location field itself.
     */
    public String getAddress(Context context)   {


        double latitude;
        double longitude;



        LocationUtil locationUtil = new LocationUtil(this);
         latitude = locationUtil.getLatitude();
         longitude= locationUtil.getLongitude();


        Geocoder geocoder;
        List<Address> addresses = new ArrayList<Address>();
        geocoder = new Geocoder(context, Locale.getDefault());

        try {

            // Only one result is requested; the remaining fields extracted below are used only for
            // logging.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);

            if(addresses != null && addresses.size() > 0 ){

                user.setPositionLat(latitude);
                user.setPositionLng(longitude);

                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                String knownName = addresses.get(0).getFeatureName();

                // The locality can be null for some addresses, in which case user gets coordinates
                // but a null location name and the method returns null.
                user.setLocation(city);
                location = city;



                Log.d(TAG, "getAddress:  address" + address);
                Log.d(TAG, "getAddress:  city" + city);
                Log.d(TAG, "getAddress:  state" + state);
                Log.d(TAG, "getAddress:  postalCode" + postalCode);
                Log.d(TAG, "getAddress:  knownName" + knownName);



                return city;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Same reverse lookup as getAddress, driven by provider updates. It also puts the locality
     * into the location field, unless the user has chosen a city.
     */
    @Override
    public void onLocationChanged(Location location) {


        // Null fixes are ignored, and so is every fix after the user confirms a city in the
        // dialog.
        if(location != null && !locationChosen){


            List<Address> addresses;

            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            try {
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if(addresses != null && addresses.size() > 0 ){



                    user.setPositionLat(location.getLatitude());
                    user.setPositionLng(location.getLongitude());

                    // A null locality leaves the field empty, which later fails goToStepC's
                    // location check.
                    locationEditText.setText(addresses.get(0).getLocality());

                    user.setLocation(addresses.get(0).getLocality());




                }


            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }




    @Override
    public void onProviderDisabled(String arg0) {

    }


    @Override
    public void onProviderEnabled(String arg0) {

    }

    /**
     * The GPS provider's state gates registration, but updates come from the network provider. A
     * SecurityException from missing permission is swallowed, so no updates arrive until a later
     * resume with permission.
     */
    @Override
    public void onResume() {
        super.onResume();



        LocationManager service = (LocationManager) getSystemService( LOCATION_SERVICE );
        boolean enabled = service.isProviderEnabled( LocationManager.GPS_PROVIDER );

        if (enabled) {



            try {
                // Registers this activity as the listener, which sends fixes to onLocationChanged;
                // onPause removes it again.
                service.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Log.d("Network", "Network");
                if (locationManager != null) {
                    lastKnownLocation = locationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                }

            }catch(SecurityException e){

            }
        }

        // Copies the locality cached by getAddress into the field unless the user has chosen a
        // city.
        if (location != null && !locationChosen) {
            locationEditText.setText(location);
        }


    }

    /**
     * Updates stop while the screen is away; onResume registers them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
    }

    /**
     * Both limits feed requestLocationUpdates in onResume: a minimum movement of 10 meters, and on
     * the next line a minimum interval of only 10 milliseconds.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 10;


    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onBackPressed() {
        // Outside edit mode, back never simply leaves this screen. At the task root it restarts
        // the intro in a cleared task; otherwise it only hides the back button.
        if (isEditMode) {
            super.onBackPressed();
        } else {
            if (isTaskRoot()) {
                Intent intent = new Intent(SignUpStepBActivity.this, IntroActivity.class);
                // CLEAR_TASK with NEW_TASK removes every activity in the current task, this one
                // included, before the intro screen starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                backButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The result arrives in two stages: a picker result starts a cropper at 400 by 400 with
     * guidelines shown, and the crop result stores photoUri and loads it into profilePhoto.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_PICKER && resultCode == RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("selectedImages");
            // The first selected image is used, so the picker is expected to return at least one
            // entry.
            Image image = images.get(0);

            if (image != null) {
                Log.d(TAG, "Image selected, path: " + image.getPath());
                Uri imageUri = Uri.fromFile(new File(image.getPath()));

                CropImage.activity(imageUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setRequestedSize(400, 400)
                        .start(this);
            }
        }

        // The crop result is only read for RESULT_OK or the cropper's error code; a cancel passes
        // through both branches without effect.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                photoUri = result.getUri();
                Picasso.with(this).load(photoUri).into(profilePhoto);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }
    }

    /**
     * Registers a user to server.
     */
    protected void registerUser(String idToken) {

        // The token becomes part of the user object, so Gson sends it along with every other user
        // field in the registration body.
        user.setToken(idToken);

        String jsonValue = new Gson().toJson(user);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonValue);

        // Registration uses the service without authorization; the auth token only exists once
        // this call succeeds.
        RestClient.createService(LoginRegisterService.class).registerUser(body).enqueue(new Callback<ResponseObj<RegisterResponse>>() {
            @Override
            public void onResponse(Call<ResponseObj<RegisterResponse>> call, Response<ResponseObj<RegisterResponse>> response) {
                if (response.isSuccessful()) {
                    String authToken = response.body().body.getAuthToken();
                    // getCurrentUser takes the token as an argument, so storing it in
                    // UserSingleton on the next line, after that request has been enqueued, does
                    // not affect it.
                    getCurrentUser(authToken);
                    UserSingleton.getInstance().setAuthToken(response.body().body.getAuthToken());
                } else {
                    // An unsuccessful response shows a generic toast, while a transport failure
                    // shows the connection toast.
                    ToastUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.global_something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<ResponseObj<RegisterResponse>> call, Throwable t) {
                ToastUtils.showConnectionToast(getApplicationContext());
            }
        });
    }

    /**
     * Fetches the account with the new token. On success the server's user is stored in
     * UserSingleton and saved through UserUtils, and HomeActivity opens; on error or failure the
     * "Sorry" dialog appears and no screen change happens.
     */
    private void getCurrentUser(String authToken) {
        RestClient.createServiceWithAuthorization(LoginRegisterService.class, authToken).getUser().enqueue(new Callback<ResponseObj<User>>() {
            @Override
            public void onResponse(Call<ResponseObj<User>> call, Response<ResponseObj<User>> response) {
                if (response.isSuccessful()) {
                    UserSingleton.getInstance().setUser(response.body().body);
                    UserSingleton.getInstance().setId(Integer.toString(response.body().body.getId()));
                    UserSingleton.getInstance().setInterestedIn(response.body().body.getInterestedIn());
                    UserUtils.getInstance().saveUser(response.body().body);
                    UserUtils.getInstance().initiateFeedbackChat(getApplicationContext());
                    Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                    // The extra carries this activity's local user, including the token set in
                    // registerUser, not the server copy just stored.
                    i.putExtra("User", user.jsonValue());
                    if (isEditMode) {
                        // Edit mode is carried into HomeActivity through the same extra name that
                        // onCreate reads.
                        i.putExtra("SettingsFragment", true);
                    }
                    startActivity(i);
                } else {

                    new android.support.v7.app.AlertDialog.Builder(SignUpStepBActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Sorry")
                            .setMessage("Something happend, please try again")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObj<User>> call, Throwable t) {
                new android.support.v7.app.AlertDialog.Builder(SignUpStepBActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Sorry")
                        .setMessage("Something happend, please try again")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Passing true to getIdToken forces a fresh token instead of a cached one. A signed-in
     * Firebase user is required, since getCurrentUser is dereferenced directly.
     */
    private void getFirebaseIdToken() {
        // Force refresh request
        FirebaseAuth.getInstance().getCurrentUser().getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        // An unsuccessful task is dropped: registration does not start and no
                        // message is shown.
                        if (task.isSuccessful()) {
                            String idToken = task.getResult().getToken();

                            registerUser(idToken);

                        }
                    }
                });
    }


    /**
     * Date picker for the date of birth. The result is passed to the listener set by the calling activity.
     * The latest selectable date is 18 years before today.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * Set by setDatePickerListener before show; it is kept only on this instance.
         */
        private DatePickerDialog.OnDateSetListener listener;

        /**
         * The dialog opens on today's date, but the maximum set below is 18 years earlier, and the
         * picker moves its shown date back to that maximum.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default values for the picker
            final Calendar c = Calendar.getInstance();

            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog =
                    new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this,
                            year, month, day);

            datePickerDialog.setTitle(getResources().getString(R.string.signup_stepb_birthday));

            final DatePicker datePicker = datePickerDialog.getDatePicker();
            // Subtracting 18 years from the same Calendar gives the cutoff; opened on 5 March of
            // year Y, the latest selectable date is 5 March of year Y minus 18.
            c.add(Calendar.YEAR, -18);
            datePicker.setMaxDate(c.getTimeInMillis());

            return datePickerDialog;
        }

        /**
         * Passes the selected date to the listener, with the month counted from 1.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, so March arrives as 2 and is passed on as 3.
            // Without a listener the choice is discarded.
            if (listener != null)
                listener.onDateSet(view, year, month + 1, day);
        }

        /**
         * Sets implementation from the interface listener which is given by activity that calls
         * this picker.
         *
         * @param onDateSetListener listener from the activity which is implementing OnDateSetListener
         */
        public void setDatePickerListener(DatePickerDialog.OnDateSetListener onDateSetListener) {
            this.listener = onDateSetListener;
        }

    }

    /**
     * Shown when location permission is granted but the GPS provider is off. onActivityResult has
     * no branch for request code 1, so on return from settings only onResume re-checks the
     * provider and registers updates.
     */
    public void showSettingsAlert() {
        android.support.v7.app.AlertDialog.Builder alertDialog =
                new android.support.v7.app.AlertDialog.Builder(SignUpStepBActivity.this);

        // Setting Dialog Title
        alertDialog.setTitle("GPS is settings");

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The settings screen is started for a result with code 1, but only the return
                // itself has an effect, through onResume.
                startActivityForResult(intent, 1);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; the location field stays as it was until a device
                // fix or the user's own choice fills it.
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }


    /**
     * Reads the countries.json asset into one buffer sized from available(), filled by a single
     * read, and decodes it as UTF-8. Any IOException returns null, which onCreate then passes to
     * Gson.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("countries.json");
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }
}
