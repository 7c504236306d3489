/*
 * Robolectric tests that drive the account screens as a user would. They build activities, tap and
 * type through inherited helpers, follow the intents each screen starts, and check toasts, the
 * user the backend saved (me) and values in the Firebase database. DeviceGeocoder shadows Geocoder
 * with a fixed table, and freshRecorder clears AudioUtil before each test. The private helpers at
 * the end chain steps that several tests share: reaching step B, choosing a place or birthday, and
 * recording for a set time.
 */
package androidapp.whisperr.com;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidapp.whisperr.com.activities.HomeActivity;
import androidapp.whisperr.com.activities.IntroActivity;
import androidapp.whisperr.com.activities.SignUpStepAActivity;
import androidapp.whisperr.com.activities.SignUpStepBActivity;
import androidapp.whisperr.com.activities.SignUpStepCActivity;
import androidapp.whisperr.com.activities.UploadPhotoActivity;
import androidapp.whisperr.com.fragments.SettingsFragment;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.models.json.UserSingleton;
import androidapp.whisperr.com.utils.AudioUtil;
import androidapp.whisperr.com.utils.DummyDataUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nguyenhoanglam.imagepicker.activity.ImagePickerActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A new user signs up (step A, step B, photo, voice), a returning user logs in, and
 * Home sends each user where the account still needs it; plus the rules these screens check.
 * AudioUtil is instrumented so that its System.currentTimeMillis follows Robolectric's clock: the
 * tests let recordings last 3 or 11 s by advancing that clock.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "androidapp.whisperr.com.utils.AudioUtil", shadows = AccountTest.DeviceGeocoder.class)
public class AccountTest extends AppTest {

    /** The fields of the users these tests register; the tests add photo and voice as they need. */
    private static final String NOA = "'name':'Noa','gender':1,'dateOfBirth':'1990/3/5'";

    /**
     * The device's geocoder: two places, found by their position or by "city,country".
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Each row is city, country, latitude and longitude; find compares keys against both the
         * name pair and the coordinate pair.
         */
        private static final Object[][] PLACES = {{"Belgrade", "Serbia", 44.82, 20.46}, {"Barcelona", "Spain", 41.39, 2.17}};

        @Implementation
        protected static boolean isPresent() {
            // Geocoder.isPresent answers true, as it would on a device that has a geocoder.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The key is built from the doubles' string forms, so only a position of exactly
            // 44.82, 20.46 or 41.39, 2.17 finds a place, and any other gives an empty list;
            // maxResults is ignored.
            return find(latitude + "," + longitude);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // Only an exact "city,country" string matches; a city alone, such as "Belgrade", finds
            // nothing.
            return find(name);
        }

        private static List<Address> find(String key) {
            List<Address> found = new ArrayList<>();
            for (Object[] place : PLACES) {
                if (key.equals(place[0] + "," + place[1]) || key.equals(place[2] + "," + place[3])) {
                    // Each match becomes an Address with locality, country and both coordinates; a
                    // key matches at most one row of this table.
                    Address address = new Address(Locale.US);
                    address.setLocality((String) place[0]);
                    address.setCountryName((String) place[1]);
                    address.setLatitude((Double) place[2]);
                    address.setLongitude((Double) place[3]);
                    found.add(address);
                }
            }
            return found;
        }
    }

    /**
     * Runs before each test, so a recording from one test never reaches the next.
     */
    @Before
    public void freshRecorder() {
        // A fresh app process: nothing recorded yet.
        AudioUtil.getInstance().resetRecording();
    }

    @Test
    public void signUpOpensStepBWithTheNewUser() throws Exception {
        // signUp has already checked that step A started step B; that intent carries the new user
        // as JSON under "User".
        SignUpStepBActivity stepB = signUp("ana@example.com").get();

        User user = User.userFromJsonValue(stepB.getIntent().getStringExtra("User"));
        assertEquals("ana@example.com", user.getEmail());
        // The uid is that of the Firebase account that step A signed in.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), user.getUserId());
        // After step A the user's registration step is 1.
        assertEquals(1, user.getRegistrationStep());
    }

    @Test
    public void stepAShowsTheFirstFailingRuleAndATakenEmail() throws Exception {
        // An account with this email exists first, so the last try reaches the duplicate check.
        register("taken@example.com", NOA);
        IntroActivity intro = intro();
        click(intro, R.id.intro_sign_up_button);
        SignUpStepAActivity stepA = next(intro, SignUpStepAActivity.class);

        // Each row is email, password, retype and the expected toast. The rows fix the earlier
        // rules one by one, so the toasts show the order of the checks: the second row has both a
        // 4-character password and a mismatched retype, and only the length is reported.
        String[][] tries = {
                {"ana@example", "abcd", "x", "Please enter a valid email address"},
                {"ana@example.com", "abcd", "x", "Your password must be at least 5 characters long"},
                {"ana@example.com", PASSWORD, "secret2", "The passwords do not match"},
                {"taken@example.com", PASSWORD, PASSWORD, "An account with this email already exists"}};
        for (String[] t : tries) {
            type(stepA, R.id.signup_email, t[0]);
            type(stepA, R.id.signup_password, t[1]);
            type(stepA, R.id.signup_password_retype, t[2]);
            click(stepA, R.id.signup_sign_up_button);
            waitFor(() -> true);
            assertEquals(t[3], lastToast());
        }
        // None of the four tries starts another screen.
        assertNull(shadowOf(stepA).getNextStartedActivity());
    }

    @Test
    public void profileBasicsRegisterTheUserAndOpenHome() throws Exception {
        ActivityController<SignUpStepBActivity> controller = signUp("ana@example.com");
        SignUpStepBActivity stepB = controller.get();

        // The device knows its position; the user grants the location permission asked for.
        LocationManager locationManager = (LocationManager) stepB.getSystemService(Activity.LOCATION_SERVICE);
        // These coordinates are the Belgrade row of DeviceGeocoder.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(44.82);
        fix.setLongitude(20.46);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Step B asked for fine location when it was created; the request's code is passed back
        // below.
        ShadowActivity.PermissionsRequest request = shadowOf(stepB).getLastRequestedPermission();
        assertEquals(ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // The screen is paused while the system dialog is up and resumed after the answer, as on a
        // device.
        controller.pause();
        grant(ACCESS_FINE_LOCATION);
        stepB.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        // The last known GPS fix was turned into a city name through DeviceGeocoder.
        assertEquals("Belgrade", text(stepB, R.id.signup_stepb_location));
        // The device's positions are followed only while the screen is in front.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).contains(stepB));
        // Pausing removes step B from the network provider's listeners; resuming on the next line
        // adds it back.
        controller.pause();
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).contains(stepB));
        controller.resume();

        // The two woman icons lead to gender 1 and interestedIn 1 in the saved user.
        click(stepB, R.id.signup_stepb_woman_icon);
        click(stepB, R.id.signup_stepb_woman_icon1);
        type(stepB, R.id.signup_stepb_name, "Ana");
        // Months count from 0, so 2 is March and the field shows 3.
        pickBirthday(stepB, 1990, 2, 5);
        assertEquals("1990/3/5", text(stepB, R.id.signup_stepb_birthday));

        // The location dialog: OK with no city, or with a city of the country left, keeps the place.
        chooseLocation(stepB);
        chooseLocation(stepB, R.id.spinnerCities, 2, R.id.spinnerCountries, 1);
        assertEquals("Belgrade", text(stepB, R.id.signup_stepb_location));
        // Spain, then its second city; a position the device reports later leaves it.
        chooseLocation(stepB, R.id.spinnerCountries, 1, R.id.spinnerCities, 2);
        assertEquals("Barcelona", text(stepB, R.id.signup_stepb_location));
        // A network fix at Belgrade's coordinates, which the geocoder would name Belgrade.
        Location belgrade = new Location(LocationManager.NETWORK_PROVIDER);
        belgrade.setLatitude(44.82);
        belgrade.setLongitude(20.46);
        shadowOf(locationManager).simulateLocation(belgrade);
        waitFor(() -> true);
        assertEquals("Barcelona", text(stepB, R.id.signup_stepb_location));

        // Next leads to Home, and me() then returns the user the backend saved.
        click(stepB, R.id.signup_stepb_next);
        next(stepB, HomeActivity.class);
        JsonObject saved = me();
        assertEquals("Ana", saved.get("name").getAsString());
        assertEquals(1, saved.get("gender").getAsInt());
        assertEquals(1, saved.get("interestedIn").getAsInt());
        assertEquals("1990/3/5", saved.get("dateOfBirth").getAsString());
        assertEquals("Barcelona", saved.get("location").getAsString());
        // 41.39 is Barcelona's latitude from DeviceGeocoder, so the chosen city also set the
        // position; a delta of 0 requires the exact value.
        assertEquals(41.39, saved.get("positionLat").getAsDouble(), 0);
        String uid = saved.get("userId").getAsString();
        // The profile is also written under users/<uid> in the Firebase database.
        assertEquals("Ana", FirebaseDatabase.readValue("users/" + uid + "/name"));
        // Registration opens a chat with the feedback user and stores its chat id under
        // users/<uid>/chats/<FEEDBACK_UID>; the wait covers that write finishing later.
        waitFor(() -> FirebaseDatabase.readValue("users/" + uid + "/chats/" + FEEDBACK_UID) != null);
        Map<?, ?> messages = (Map<?, ?>) FirebaseDatabase.readValue(
                "messages/" + FirebaseDatabase.readValue("users/" + uid + "/chats/" + FEEDBACK_UID));
        // The first value of the chat's message map is checked, with the welcome message expected
        // to be the chat's only message.
        assertEquals(stepB.getString(R.string.global_welcome_message),
                ((Map<?, ?>) messages.values().iterator().next()).get("text"));
    }

    @Test
    public void stepBNextChecksFieldsInOrderAndBirthdaysStopEighteenYearsBack() throws Exception {
        SignUpStepBActivity stepB = signUp("ana@example.com").get();
        // The permission request is interrupted: the system answers with nothing.
        stepB.onRequestPermissionsResult(1, new String[0], new int[0]);

        // With nothing filled in, the name is reported first; once it is typed, the birthday is
        // reported.
        click(stepB, R.id.signup_stepb_next);
        assertEquals("Please enter your name", lastToast());
        type(stepB, R.id.signup_stepb_name, "Ana");
        click(stepB, R.id.signup_stepb_next);
        assertEquals("Please choose your birthday", lastToast());

        // Today is past the latest date: the picker keeps the day 18 years back.
        Calendar latest = Calendar.getInstance();
        pickBirthday(stepB, latest.get(Calendar.YEAR), latest.get(Calendar.MONTH), latest.get(Calendar.DAY_OF_MONTH));
        // The expected text is the same day and month 18 years earlier, in year/month/day form
        // with the month counted from 1.
        latest.add(Calendar.YEAR, -18);
        assertEquals(latest.get(Calendar.YEAR) + "/" + (latest.get(Calendar.MONTH) + 1) + "/"
                + latest.get(Calendar.DAY_OF_MONTH), text(stepB, R.id.signup_stepb_birthday));

        // With the birthday set, the missing location is the next complaint.
        click(stepB, R.id.signup_stepb_next);
        assertEquals("Please choose your location", lastToast());

        // The backend cannot be reached: the registration says so.
        type(stepB, R.id.signup_stepb_location, "Paris");
        // Port 1 on the local host has no listener, so the registration call fails and its
        // onFailure toast shows; RestClient reads the property for each new service, so it applies
        // to this click.
        System.setProperty("whisperr.api.url", "http://127.0.0.1:1/");
        click(stepB, R.id.signup_stepb_next);
        waitFor(() -> "No connection. Please try again.".equals(lastToast()));
        // A failed registration starts no screen.
        assertNull(shadowOf(stepB).getNextStartedActivity());
    }

    @Test
    public void photoIsCroppedPreviewedUploadedAndSent() throws Exception {
        // This user has a name, gender and birthday but no photo, so logging in leads to the
        // upload screen.
        register("leo@example.com", NOA);
        UploadPhotoActivity upload = next(logIn("leo@example.com"), UploadPhotoActivity.class);
        // Without a photo, next refuses.
        click(upload, R.id.signup_stepb_next);
        assertEquals("Please add a photo first", lastToast());

        // A 600x800 PNG in the public Pictures folder gives the image picker one image to list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(upload, R.id.signup_stepb_photo_button);
        Intent pick = shadowOf(upload).getNextStartedActivity();
        // Built from the intent the upload screen started, as the system would build it.
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        waitFor(() -> true);
        // The first child of the content view is the image list; item 0 is the only image written
        // above.
        ListView names = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        names.performItemClick(names.getChildAt(0), 0, 0);
        // The picker's result goes back to the upload screen, which then starts the cropper.
        shadowOf(upload).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Intent crop = shadowOf(upload).getNextStartedActivity();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        Intent cropped = shadowOf(cropper).getResultIntent();
        shadowOf(upload).receiveResult(crop, shadowOf(cropper).getResultCode(), cropped);
        Bitmap square = BitmapFactory.decodeStream(new FileInputStream(cropped.getData().getPath()));
        // The 600x800 source comes back as a 400x400 square.
        assertEquals("400x400", square.getWidth() + "x" + square.getHeight());
        ImageView preview = upload.findViewById(R.id.signup_stepb_profile_picture);
        // Picasso hands decoded images over in batches, 200 ms apart on the clock.
        waitFor(() -> {
            idle(200);
            // Waits until the preview shows a bitmap 400 pixels wide, which is the cropped image.
            return preview.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() == 400;
        });

        // The stored copy is gone before its URL is asked for: the screen is usable again.
        click(upload, R.id.signup_stepb_next);
        // Deleting the copy at photo/<email>, under the storage directory named by the
        // firebase.storage.dir property, makes the later URL request fail.
        new File(System.getProperty("firebase.storage.dir"), "YOUR_PROJECT_ID.appspot.com/photo/leo@example.com").delete();
        // The loading window hides once that failure is handled; only then is the error toast
        // checked.
        waitFor(() -> upload.findViewById(R.id.loading_window).getVisibility() == View.GONE);
        assertEquals("Something went wrong. Please try again.", lastToast());
        // A second press uploads again and this time reaches step C.
        click(upload, R.id.signup_stepb_next);
        next(upload, SignUpStepCActivity.class);
        String photoUrl = me().get("photoUrl").getAsString();
        // The saved photoUrl points at a real file; passing photoUrl as the message shows it if
        // the check fails.
        assertTrue(photoUrl, new File(Uri.parse(photoUrl).getPath()).isFile());
    }

    @Test
    public void voiceIsRecordedPlayedUploadedAndHomeOpens() throws Exception {
        // With a photo already saved, logging in leads straight to step C; the permissions are
        // granted first so recording can start.
        register("mia@example.com", NOA + ",'photoUrl':'file:/photo.jpg'");
        grant(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        SignUpStepCActivity stepC = next(logIn("mia@example.com"), SignUpStepCActivity.class);

        // Language, then text: the sample text shows and hides Finish until it is cleared.
        ListView languages = stepC.findViewById(R.id.signup_stepc_language_list);
        // Language 1 is the one whose texts are DummyDataUtils.getSpanishTexts.
        languages.performItemClick(languages.getChildAt(1), 1, 1);
        waitFor(() -> true);
        ListView texts = stepC.findViewById(R.id.signup_stepc_language_text_list);
        // Picking a language shows the container of the text list.
        assertEquals(View.VISIBLE, ((View) texts.getParent()).getVisibility());
        // Text 0 of that list fills the sample text.
        texts.performItemClick(texts.getChildAt(0), 0, 0);
        assertEquals(DummyDataUtils.getSpanishTexts().get(0), text(stepC, R.id.signup_stepc_language_text));
        assertEquals(View.INVISIBLE, stepC.findViewById(R.id.signup_stepc_finish).getVisibility());
        click(stepC, R.id.signup_stec_remove_text_button);
        assertEquals(View.GONE, stepC.findViewById(R.id.signup_stepc_sample_text_wrap).getVisibility());
        assertEquals(View.VISIBLE, stepC.findViewById(R.id.signup_stepc_finish).getVisibility());

        record(stepC, 11);
        // The length is the 11 s the clock was advanced, in milliseconds.
        assertEquals(11000, AudioUtil.getInstance().getLastRecordedAudioLength());
        playable(AudioUtil.getInstance().getLastRecordedPath(), 11000);
        // Frames are paused so playback's animations do not move the clock; idle then advances it
        // by one second.
        pauseFrames();
        click(stepC, R.id.record_play_button);
        idle(1000);
        // One second in, playback is still running.
        assertTrue(AudioUtil.getInstance().isPlaying());

        // Saving the sound fails: the screen stays, with the error, for another try.
        String token = UserSingleton.getInstance().getAuthToken();
        // A token the backend rejects makes the sound save fail.
        UserSingleton.getInstance().setAuthToken("expired");
        click(stepC, R.id.signup_stepc_finish);
        // Waits for the error dialog to appear.
        waitFrames(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(stepC.isFinishing());
        // No activity was started from the application either.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();
        UserSingleton.getInstance().setAuthToken(token);

        click(stepC, R.id.signup_stepc_finish);
        // Frames run again for the rest of the test.
        resumeFrames();
        // Home opens once the sound is saved.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(me().has("soundUrl"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // Home starts as a new task that clears the old one; the mask checks that both flags are
        // set, whatever other flags are present.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newTask, intent.getFlags() & newTask);
        assertEquals(11000, me().get("soundDuration").getAsInt());
        // The saved soundUrl names an existing local file.
        assertTrue(new File(Uri.parse(me().get("soundUrl").getAsString()).getPath()).isFile());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        assertFalse(home.isFinishing());
        // After sign-up Home selects tab 3, the same tab that the settings extra selects in
        // homeSendsTheUserOnUntilPhotoAndVoiceAreThere.
        assertEquals(3, ((TabLayout) home.findViewById(R.id.home_tabs)).getSelectedTabPosition());
    }

    @Test
    public void finishRefusesWhileRecordingWithoutRecordingAndUnderTenSeconds() throws Exception {
        register("mia@example.com", NOA + ",'photoUrl':'file:/photo.jpg'");
        grant(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        SignUpStepCActivity stepC = next(logIn("mia@example.com"), SignUpStepCActivity.class);

        // The refusals come in order: no recording, a recording in progress, then one shorter than
        // the minimum.
        click(stepC, R.id.signup_stepc_finish);
        assertEquals("Please record your voice first", lastToast());
        click(stepC, R.id.record_microphone_button);
        click(stepC, R.id.signup_stepc_finish);
        assertEquals("Please stop the recording first", lastToast());
        // This tap stops the first recording; record then makes a new 3 s one, under the 10 s
        // minimum.
        click(stepC, R.id.record_microphone_button);
        record(stepC, 3);
        click(stepC, R.id.signup_stepc_finish);
        assertEquals("Your recording must be at least 10 seconds long", lastToast());
        waitFor(() -> true);
        // No refusal starts another screen.
        assertNull(shadowOf(stepC).getNextStartedActivity());
    }

    @Test
    public void stepCKeepsTheLanguageShowsItsTextAndAsksForTheMicrophoneAgain() throws Exception {
        register("mia@example.com", NOA + ",'photoUrl':'file:/photo.jpg'");
        grant(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        SignUpStepCActivity stepC = next(logIn("mia@example.com"), SignUpStepCActivity.class);

        ListView languages = stepC.findViewById(R.id.signup_stepc_language_list);
        // With a null view, position 3 alone picks the language.
        languages.performItemClick(null, 3, 3);
        // User has no language getter, so the value is read back from its JSON.
        assertEquals(3, new Gson().fromJson(UserSingleton.getInstance().getUser().jsonValue(), JsonObject.class)
                .get("language").getAsInt());
        ListView texts = stepC.findViewById(R.id.signup_stepc_language_text_list);
        // Text 2 of that language is picked, and the check looks for a phrase from it.
        texts.performItemClick(null, 2, 2);
        assertTrue(text(stepC, R.id.signup_stepc_language_text).contains("ignorar a vida. A música embala"));

        // Denied once: the next tap on record gives the reason and asks again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(RECORD_AUDIO);
        // The rationale flag makes the screen explain itself before asking again.
        shadowOf(stepC.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        click(stepC, R.id.record_microphone_button);
        assertEquals("The microphone and storage are needed to record your voice", lastToast());
        // The new request goes out as the system's permission intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(stepC).getNextStartedActivity().getAction());
    }

    @Test
    public void logInOpensHomeForAReturningUser() throws Exception {
        // With both photo and sound saved, logging in stays on Home.
        register("zoe@example.com", NOA + ",'photoUrl':'file:/photo.jpg','soundUrl':'file:/voice.3gp'");
        HomeActivity home = logIn("zoe@example.com");

        assertFalse(home.isFinishing());
        assertEquals(4, ((TabLayout) home.findViewById(R.id.home_tabs)).getTabCount());
        // UserSingleton keeps the backend id as a string, equal to the saved user's id.
        assertEquals(me().get("id").getAsString(), UserSingleton.getInstance().id);
    }

    @Test
    public void logInShowsTheFirstFailingRuleAndAWrongPassword() throws Exception {
        register("zoe@example.com", NOA);
        IntroActivity intro = intro();
        // Each row is email, password and the expected toast; the last row passes both format
        // rules and fails on the wrong password.
        String[][] tries = {
                {"zoe@example", "abcd", "Please enter a valid email address"},
                {"zoe@example.com", "abcd", "Your password must be at least 5 characters long"},
                {"zoe@example.com", "secret2", "Wrong email or password"}};
        for (String[] t : tries) {
            type(intro, R.id.login_email, t[0]);
            type(intro, R.id.login_password, t[1]);
            click(intro, R.id.login_button);
            waitFor(() -> true);
            assertEquals(t[2], lastToast());
        }
        // A failed login starts no screen.
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void homeSendsTheUserOnUntilPhotoAndVoiceAreThere() throws Exception {
        // With no session, Home sends the user to the intro screen.
        HomeActivity noSession = Robolectric.buildActivity(HomeActivity.class).setup().get();
        next(noSession, IntroActivity.class);
        // register returns the created User; its uid keys the tokens map used by the api calls
        // below.
        String uid = register("noa@example.com", NOA).getUserId();
        grant(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        HomeActivity home = logIn("noa@example.com");
        next(home, UploadPhotoActivity.class);
        // Home finishes when it sends the user on.
        assertTrue(home.isFinishing());
        // Saving a photo through the API directly moves the account on to the voice step.
        api("POST", "user/photo", tokens.get(uid), "{'photoUrl':'file:/photo.jpg'}");
        home = logIn("noa@example.com");
        next(home, SignUpStepCActivity.class);
        // A 12000 ms sound, over the 10 s minimum, completes the account.
        api("POST", "user/sound", tokens.get(uid), "{'soundUrl':'file:/voice.3gp','duration':12000}");

        // Counted before the final login, so the check below sees exactly the events that login
        // adds.
        int pagesReported = pageHistoryEvents();
        home = logIn("noa@example.com");
        assertFalse(home.isFinishing());
        // A complete account lands on tab 0.
        assertEquals(0, ((TabLayout) home.findViewById(R.id.home_tabs)).getSelectedTabPosition());
        // Login subscribes to the messaging topic user_<uid>.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("user_" + uid));
        // The complete login reports exactly one page_history event.
        assertEquals(pagesReported + 1, pageHistoryEvents());

        // The settings extra opens Home on tab 3 with SettingsFragment in the content area.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("settings", 1)).setup().get();
        assertEquals(3, ((TabLayout) home.findViewById(R.id.home_tabs)).getSelectedTabPosition());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof SettingsFragment);
    }

    /**
     * Intro, Sign up, step A with the email and PASSWORD: step B as the system builds it.
     */
    private static ActivityController<SignUpStepBActivity> signUp(String email) throws Exception {
        IntroActivity intro = intro();
        click(intro, R.id.intro_sign_up_button);
        SignUpStepAActivity stepA = next(intro, SignUpStepAActivity.class);
        type(stepA, R.id.signup_email, email);
        type(stepA, R.id.signup_password, PASSWORD);
        type(stepA, R.id.signup_password_retype, PASSWORD);
        // Sign-up is asynchronous: the wait lasts until step A has started its next activity.
        click(stepA, R.id.signup_sign_up_button);
        waitFor(() -> shadowOf(stepA).peekNextStartedActivity() != null);
        Intent intent = shadowOf(stepA).getNextStartedActivity();
        assertEquals(SignUpStepBActivity.class.getName(), intent.getComponent().getClassName());
        // setup creates, starts and resumes step B, so its permission request is already out.
        ActivityController<SignUpStepBActivity> stepB = Robolectric.buildActivity(SignUpStepBActivity.class, intent).setup();
        // Step B asks for the location permission: the system's dialog opens.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(stepB.get()).getNextStartedActivity().getAction());
        return stepB;
    }

    /**
     * Opens the location dialog, makes the selections (spinner id, position; city 0 is the
     * prompt) in order and presses OK.
     */
    private static void chooseLocation(Activity stepB, int... selections) throws Exception {
        click(stepB, R.id.signup_stepb_location);
        waitFor(() -> true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // selections holds pairs of spinner id and position, so i steps by 2; an odd count would
        // index past the end.
        for (int i = 0; i < selections.length; i += 2) {
            ((Spinner) dialog.findViewById(selections[i])).setSelection(selections[i + 1]);
            // Each selection is given time to settle before the next is made.
            waitFor(() -> true);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    /**
     * Opens the birthday picker, sets the date (month from 0) and presses OK.
     */
    private static void pickBirthday(Activity stepB, int year, int month, int day) throws Exception {
        click(stepB, R.id.signup_stepb_birthday);
        waitFor(() -> true);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // The picker's OK reports the date to step B.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    /**
     * Taps record, lets the microphone write for the given seconds, taps again. Meanwhile the
     * clock moves only as the test says, not with the frames of the ring's endless animations.
     */
    private static void record(Activity stepC, int seconds) throws Exception {
        pauseFrames();
        click(stepC, R.id.record_microphone_button);
        // 1024 zero bytes at the recording path make the file exist and not be empty.
        try (FileOutputStream out = new FileOutputStream(AudioUtil.getInstance().getLastRecordedPath())) {
            out.write(new byte[1024]);
        }
        // The clock moves exactly this far between the two taps.
        idle(seconds * 1000L);
        // The label counts down from 180 s: after 11 s it shows 169 s as 02:49, and after 3 s it
        // shows 177 s as 02:57.
        assertEquals(String.format("%02d:%02d", (180 - seconds) / 60, (180 - seconds) % 60),
                text(stepC, R.id.feed_audio_duration));
        click(stepC, R.id.record_microphone_button);
        resumeFrames();
    }

    /** How many page_history events analytics has had. */
    private static int pageHistoryEvents() {
        // Counts every page_history name among the events analytics recorded.
        return Collections.frequency(FirebaseAnalytics.getInstance(null).getEventNames(), "page_history");
    }
}
