/*
 * Lets the user pick a single image from the gallery or camera, crop it to 400x400 and preview it.
 * On Next, the image is uploaded to Firebase Storage, its download URL is looked up, and that URL
 * is posted to the profile service. On success the cached user is updated and SignUpStepCActivity
 * is opened. If no new image was cropped but the cached user already has a photo URL, that URL is
 * posted again instead. onActivityResult chains two results: the picker result launches the
 * cropper, and the crop result sets photoUri, which the Next handler later reads. Each failure
 * path hides the loading overlay and shows a toast or dialog, so the user can retry with Next.
 */
package androidapp.whisperr.com.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;

import androidapp.whisperr.com.R;
import androidapp.whisperr.com.models.json.LikeResponse;
import androidapp.whisperr.com.models.json.PhotoRequest;
import androidapp.whisperr.com.models.json.ResponseObj;
import androidapp.whisperr.com.models.json.User;
import androidapp.whisperr.com.models.json.UserSingleton;
import androidapp.whisperr.com.rest.RestClient;
import androidapp.whisperr.com.rest.service.ProfileService;
import androidapp.whisperr.com.utils.StorageUtils;
import androidapp.whisperr.com.utils.ToastUtils;
import androidapp.whisperr.com.views.buttons.LatoMediumButton;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.nguyenhoanglam.imagepicker.activity.ImagePicker;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Representation of the second sign up activity.
 */
public class UploadPhotoActivity extends WhisperrCustomActivity {

    public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    private ImageButton takePhotoImageButton;
    private LatoMediumButton nextButton;
    private CircleImageView profilePhoto;

    /**
     * Identifies the picker's result in onActivityResult; the cropper's result comes back under
     * the library's own request code.
     */
    private static int REQUEST_CODE_PICKER = 10;

    private Boolean isEdit;

    /**
     * Local URI of the cropped image; it stays null until a crop succeeds and is replaced by each
     * later crop.
     */
    private Uri photoUri = null;

    MixpanelAPI mixpanel;

    /**
     * Activity lifecycle begins here
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo);
        mixpanel = MixpanelAPI.getInstance(this, MIXPANEL_TOKEN);

        takePhotoImageButton = findViewById(R.id.signup_stepb_photo_button);
        nextButton = findViewById(R.id.signup_stepb_next);
        profilePhoto = findViewById(R.id.signup_stepb_profile_picture);

        addLoadingWindow();

        takePhotoImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Single-selection mode with a camera option, so the result holds at most the one
                // chosen image.
                ImagePicker.create(UploadPhotoActivity.this)
                        .single()
                        .showCamera(true)
                        .start(REQUEST_CODE_PICKER);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showLoading();
                // The user comes from the app-wide singleton, which earlier screens filled in and
                // which uploadPhoto updates on success.
                final User user = UserSingleton.getInstance().getUser();

                // No new image has been cropped on this screen.
                if(photoUri  == null || photoUri.equals("")){
                    // Without a new crop or an existing photo there is nothing to send, so the
                    // overlay is closed and the user is asked to add a photo.
                    if (user.getPhotoUrl() == null) {
                        hideLoading();
                        ToastUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.signup_stepb_add_photo_error));
                    } else {
                        // Re-posts the existing photo URL, so a user who already has a photo can
                        // continue without choosing a new one.
                        uploadPhoto(user.getPhotoUrl());
                    }
                }else {
                    // The local file path of the cropped image is uploaded together with the
                    // user's email.
                    String path = photoUri.getPath();
                    StorageUtils.getInstance()
                            .uploadPhoto(path, user.getEmail(), new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                    // The public download URL is fetched in a separate step after
                                    // the upload. Only a successful lookup continues to the server
                                    // call; a failed one lets the user retry with Next.
                                    taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>(){
                                        @Override
                                        public void onComplete(@NonNull Task<Uri> task) {
                                            if(task.isSuccessful()){
                                                Uri downloadUrl = task.getResult();
                                                uploadPhoto(downloadUrl.toString());
                                            } else {
                                                hideLoading();
                                                ToastUtils.showShortToast(UploadPhotoActivity.this, getResources().getString(R.string.global_something_went_wrong));
                                            }
                                        }
                                    });
                                }
                            }, new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    hideLoading();

                                    // The dialog only dismisses itself; the user retries by
                                    // pressing Next again.
                                    new AlertDialog.Builder(UploadPhotoActivity.this)
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .setTitle("Sorry")
                                            .setMessage("Something happend, please try again")
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }).show();
                                }
                            });

                }
            }
        });

        // Shows any photo the user already has as soon as the screen opens.
        if((UserSingleton.getInstance().getUser().getPhotoUrl() !=  null)){
            Picasso.with(UploadPhotoActivity.this).load(UserSingleton.getInstance().getUser().getPhotoUrl()).into(profilePhoto);
        }
    }



    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // The picker result needs the matching request code, RESULT_OK and a non-null intent; a
        // cancelled pick skips this block.
        if (requestCode == REQUEST_CODE_PICKER && resultCode == RESULT_OK && data != null) {
            // "selectedImages" is the extra the picker fills; in single mode the first entry is
            // the chosen image.
            List<Image> images = data.getParcelableArrayListExtra("selectedImages");
            Image image = images.get(0);
            if(image != null) {
                File file = new File(image.getPath());
                Uri uri = Uri.fromFile(file);
                // The cropper shows guidelines and asks for a 400x400 output; its result returns
                // to this method under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity(uri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setRequestedSize(400, 400)
                        .start(this);
            }
        }

        // Handled separately because the crop result arrives in a later call to onActivityResult,
        // after the picker branch has launched the cropper.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // Stored for the Next handler and shown at once as the preview.
                photoUri = result.getUri();
                Picasso.with(UploadPhotoActivity.this).load(photoUri).into(profilePhoto);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                ToastUtils.showShortToast(this, getResources().getString(R.string.global_something_went_wrong));
            }
        }
    }

    /**
     * The parameter is a remote URL string, either the storage download URL or the user's existing
     * photo URL, not the local cropped-file Uri held in the field of the same name.
     */
    private void uploadPhoto(final String photoUri){
        // Wrap the photo URL in a JSON request body
        PhotoRequest photoRequest = new PhotoRequest();
        photoRequest.setPhotoUrl(photoUri);
        // Gson serializes the request object to a JSON string, which is sent as an
        // application/json body.
        String userStrJsonObject = new Gson().toJson(photoRequest);
        RequestBody photoRequestBody = RequestBody.create(MediaType.parse("application/json"), userStrJsonObject);

        // The service is built with the auth token cached in the user singleton, so the request is
        // tied to the signed-in account.
        Call<ResponseObj<LikeResponse>> call = RestClient.createServiceWithAuthorization(ProfileService.class,
                UserSingleton.getInstance().getAuthToken())
                .uploadPhoto(photoRequestBody);

        call.enqueue(new Callback<ResponseObj<LikeResponse>>() {
            @Override
            public void onResponse(Call<ResponseObj<LikeResponse>> call, Response<ResponseObj<LikeResponse>> response) {
                // Only the HTTP status is checked: any 2xx response counts as success and the
                // response body is not read.
                if(response.isSuccessful()){
                    hideLoading();
                    mixpanel.track("photo_uploaded");
                    // Caching the new URL means reopening this screen previews it, and a later
                    // Next without a new crop re-posts it.
                    UserSingleton.getInstance().getUser().setPhotoUrl(photoUri);
                    startActivity(new Intent(getApplicationContext(), SignUpStepCActivity.class));
                }else{
                    hideLoading();

                    // A non-2xx response leaves the user on this screen with the same photo
                    // selected, so pressing Next again retries.
                    new AlertDialog.Builder(UploadPhotoActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Sorry")
                            .setMessage("Something happend, please try again")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObj<LikeResponse>> call, Throwable t) {
                hideLoading();
                new AlertDialog.Builder(UploadPhotoActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Sorry")
                        .setMessage("Something happend, please try again")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });
    }
}
