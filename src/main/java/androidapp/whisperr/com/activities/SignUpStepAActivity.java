/*
 * Collects an email and a password typed twice, checks them locally, then creates a Firebase
 * Authentication account and, on success, opens the next registration step with a JSON-serialized
 * User. onCreate sets up views, listeners and the FirebaseAuth instance in that order, because the
 * listeners use the views and signUp uses firebaseAuth. The Done or Enter key on the repeat field
 * and the sign-up button both lead to the same signUp method. Validation and Firebase errors are
 * reported as toasts, and the loading overlay stays up while the account request runs.
 */
package androidapp.whisperr.com.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.utils.AnalyticsUtils;
import androidapp.whisperr.com.utils.ToastUtils;
import androidapp.whisperr.com.utils.UserUtils;
import androidapp.whisperr.com.utils.ValidationUtils;
import androidapp.whisperr.com.views.buttons.LatoMediumButton;
import androidapp.whisperr.com.views.edittexts.SSProLightEditText;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.GetTokenResult;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * Representation of the first sign up activity.
 */
public class SignUpStepAActivity extends WhisperrCustomActivity {

    /**
     * Passed to AnalyticsUtils as the page name when the screen opens.
     */
    private static String TAG = "SignUpActivity";
    public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";


    private SSProLightEditText emailEditText;
    private SSProLightEditText passwordEditText;
    private SSProLightEditText passwordRepeatEditText;

    private LatoMediumButton signUpButton;
    private ImageButton backButton;

    /**
     * Assigned in initFirebase; signUp and getFirebaseIdToken need it to be set before they run.
     */
    private FirebaseAuth firebaseAuth;

    /**
     * Activity lifecycle begins here
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_step_a);
        // Views must be found before initListeners attaches handlers to them, or those calls would
        // hit null fields.
        initViews();
        initListeners();
        initFirebase();
        // The "sign_up" event is tracked on every onCreate, so a recreated activity, for example
        // after rotation, records it again.
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(this, MIXPANEL_TOKEN);
        mixpanel.track("sign_up");
        AnalyticsUtils.getInstance().pageOpened(TAG);
    }

    /**
     * Initialise the views.
     */
    private void initViews() {
        setGreenStatusBar();
        emailEditText = findViewById(R.id.signup_email);
        passwordEditText = findViewById(R.id.signup_password);
        passwordRepeatEditText = findViewById(R.id.signup_password_retype);
        signUpButton = findViewById(R.id.signup_sign_up_button);
        backButton = findViewById(R.id.back_button);
        addLoadingWindow();
    }

    /**
     * Initialise the listeners.
     */
    private void initListeners() {
        passwordRepeatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Soft keyboards send the Done action with a null event, while hardware keyboards
                // send an Enter key event (down, then up: only the down counts), so both paths
                // must be checked. Returning false keeps the default editor handling.
                if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    signUp();
                }
                return false;
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signUp();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Perform sign up
     */
    private void signUp() {
        // Nothing is sent to Firebase unless every local check passes; a failed check has already
        // shown its own toast.
        if (signUpValid()) {
            showLoading();
            // The raw field text is used without trimming, so the same strings that passed
            // validation are the ones registered.
            firebaseAuth.createUserWithEmailAndPassword(emailEditText.getText().toString(),
                    passwordEditText.getText().toString())
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            hideLoading();
                            // The exception checks run in order: network errors get the connection
                            // toast, an already-registered email gets its own message, any other
                            // exception gets a generic message, and only a task with no exception
                            // counts as success.
                            if ((task.getException() != null) && (task.getException() instanceof FirebaseNetworkException)) {
                                ToastUtils.showConnectionToast(getApplicationContext());
                            } else if ((task.getException() != null) && (task.getException() instanceof FirebaseAuthUserCollisionException)) {
                                ToastUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.signup_email_already_exists));
                            }else if(task.getException() != null){
                                ToastUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.global_something_went_wrong));
                            } else {
                                // The token refresh runs asynchronously and is not awaited, so the
                                // next screen opens straight away.
                                getFirebaseIdToken();
                                goToRegistrationStepB();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    hideLoading();
                    if (e instanceof FirebaseNetworkException) {
                        ToastUtils.showConnectionToast(getApplicationContext());
                    }
                }
            });

        }
    }


    /**
     * Validate the user input.
     */
    private boolean signUpValid() {
        // Checks stop at the first failure, for example a valid email and password with a
        // different retyped password shows only the retype message.
        if (!ValidationUtils.isEmailValid(emailEditText.getText().toString())) {
            ToastUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.login_email_invalid));
            return false;
        } else if (!ValidationUtils.isPasswordValid(passwordEditText.getText().toString())) {
            ToastUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.login_password_invalid));
            return false;
        } else if (!passwordEditText.getText().toString().equals(passwordRepeatEditText.getText().toString())) {
            ToastUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.signup_password_retype));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Initialise firebase authentication.
     */
    private void initFirebase() {
        firebaseAuth = FirebaseAuth.getInstance();
    }

    /**
     * Proceed to the second step of account creation.
     */
    private void goToRegistrationStepB() {
        Intent intent = new Intent(getApplicationContext(), SignUpStepBActivity.class);
        User user = new User();

        // Marks the first registration step as done for the next screen.
        user.setRegistrationStep(1);
        user.setEmail(emailEditText.getText().toString());
        // Creation time in milliseconds since the epoch, taken on the device.
        user.setDateOfCreation(System.currentTimeMillis());
        // Reached only from the success branch, after Firebase has signed in the newly created
        // account, so a current user is expected here.
        user.setUserId(UserUtils.getInstance().getCurrentFirebaseUser().getUid());

        // The next activity must read the JSON string under the same "User" key.
        intent.putExtra("User", user.jsonValue());
        startActivity(intent);
    }

    /**
     * Request a fresh Firebase ID token.
     */
    private void getFirebaseIdToken() {
        // Passing true makes Firebase fetch a fresh token from the server instead of returning a
        // cached one; getCurrentUser is expected to be non-null because this runs only after a
        // successful sign-up.
        firebaseAuth.getCurrentUser().getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            task.getResult().getToken();
                        }
                    }
                });
    }

}
