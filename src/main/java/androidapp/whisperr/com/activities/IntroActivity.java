/*
 * Launcher screen that either opens sign-up or runs a four-step login chain, each step started
 * from the previous one's callback. The steps are: Firebase email/password sign-in, a fresh
 * Firebase ID token, exchange of that token for the backend auth token, and fetch of the backend
 * user. The auth token and user are stored in UserSingleton before HomeActivity starts, and
 * HomeActivity reads the user from there. The loading window is shown once before the chain
 * starts. It is hidden either when the last step succeeds or in failed, which every error branch
 * calls.
 */
package androidapp.whisperr.com.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.models.json.AuthTokenResponse;
import androidapp.whisperr.com.models.json.ResponseObj;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.models.json.UserSingleton;
import androidapp.whisperr.com.rest.RestClient;
import androidapp.whisperr.com.rest.service.LoginRegisterService;
import androidapp.whisperr.com.utils.ToastUtils;
import androidapp.whisperr.com.utils.ValidationUtils;
import androidapp.whisperr.com.views.edittexts.SSProLightEditText;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher screen: sign up, or log in with email and password.
 */
public class IntroActivity extends WhisperrCustomActivity {

    private SSProLightEditText emailEditText;
    private SSProLightEditText passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        setGreenStatusBar();
        emailEditText = findViewById(R.id.login_email);
        passwordEditText = findViewById(R.id.login_password);
        // Must follow setContentView, since the loading window is added on top of the content
        // view.
        addLoadingWindow();

        findViewById(R.id.intro_sign_up_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(IntroActivity.this, SignUpStepAActivity.class));
            }
        });
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logIn();
            }
        });
    }

    /**
     * Firebase sign-in, then the backend login with the Firebase ID token, then the user.
     */
    private void logIn() {
        // Both fields are validated before showLoading, so an invalid entry only shows a toast and
        // the loading window never appears.
        if (!ValidationUtils.isEmailValid(emailEditText.getText().toString())) {
            ToastUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.login_email_invalid));
            return;
        }
        if (!ValidationUtils.isPasswordValid(passwordEditText.getText().toString())) {
            ToastUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.login_password_invalid));
            return;
        }
        showLoading();
        FirebaseAuth.getInstance().signInWithEmailAndPassword(emailEditText.getText().toString(),
                passwordEditText.getText().toString())
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            getFirebaseIdToken();
                        } else {
                            // A Firebase network exception counts as a connection failure; any
                            // other error, such as wrong credentials, counts as a failed login.
                            failed(task.getException() instanceof FirebaseNetworkException);
                        }
                    }
                });
    }

    private void getFirebaseIdToken() {
        // Passing true forces a token refresh instead of a cached token. This runs only after a
        // successful sign-in, when the current Firebase user has just been set.
        FirebaseAuth.getInstance().getCurrentUser().getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            authLogin(task.getResult().getToken());
                        } else {
                            failed(task.getException() instanceof FirebaseNetworkException);
                        }
                    }
                });
    }

    private void authLogin(String idToken) {
        JsonObject login = new JsonObject();
        // The request body is the JSON object {"token": <ID token>}, sent as application/json.
        login.addProperty("token", idToken);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), login.toString());

        RestClient.createService(LoginRegisterService.class).authLogin(body).enqueue(new Callback<AuthTokenResponse>() {
            @Override
            public void onResponse(Call<AuthTokenResponse> call, Response<AuthTokenResponse> response) {
                if (response.isSuccessful()) {
                    // The token is stored in the singleton and also passed straight to the user
                    // request, which builds its authorized service from the argument.
                    UserSingleton.getInstance().setAuthToken(response.body().getAuthToken());
                    getCurrentUser(response.body().getAuthToken());
                } else {
                    // A backend answer outside 2xx is treated as a rejected login. Only onFailure,
                    // where no response arrived at all, is reported as a connection problem.
                    failed(false);
                }
            }

            @Override
            public void onFailure(Call<AuthTokenResponse> call, Throwable t) {
                failed(true);
            }
        });
    }

    private void getCurrentUser(String authToken) {
        RestClient.createServiceWithAuthorization(LoginRegisterService.class, authToken).getUser().enqueue(new Callback<ResponseObj<User>>() {
            @Override
            public void onResponse(Call<ResponseObj<User>> call, Response<ResponseObj<User>> response) {
                if (response.isSuccessful()) {
                    hideLoading();
                    User user = response.body().body;
                    UserSingleton.getInstance().setUser(user);
                    // The numeric backend id is stored as its decimal string, for example 42
                    // becomes "42", beside the user object.
                    UserSingleton.getInstance().setId(Integer.toString(user.getId()));
                    UserSingleton.getInstance().setInterestedIn(user.getInterestedIn());
                    startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                    // Finishing removes the intro screen, so pressing back on the home screen does
                    // not return to the login form.
                    finish();
                } else {
                    failed(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseObj<User>> call, Throwable t) {
                failed(true);
            }
        });
    }

    /**
     * The flag only picks the toast text: true shows the connection toast, false the login-failed
     * message. Both cases hide the loading window first.
     */
    private void failed(boolean connectionFailed) {
        hideLoading();
        if (connectionFailed) {
            ToastUtils.showConnectionToast(getApplicationContext());
        } else {
            ToastUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.login_failed));
        }
    }
}
