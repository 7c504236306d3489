/*
 * Uploads local files to Firebase Storage under three folders of one bucket: audio and photo files
 * named by username, and chat audio named by chat id and upload time. All four references are
 * built once, when getInstance first creates the instance. Each upload method starts the task and
 * attaches the caller's success and failure listeners without returning the task.
 */
package androidapp.whisperr.com.utils;

import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;

public class StorageUtils {

    private static StorageUtils instance;
    private StorageReference rootStorageReference;
    private StorageReference audioStorageReference;
    private StorageReference photoStorageReference;
    private StorageReference chatAudioStorageReference;

    private static String TAG = "StorageUtils";

    public static StorageUtils getInstance()
    {
        if(instance==null)
        {
            instance = new StorageUtils();
        }

        return instance;
    }

    private StorageUtils()
    {
        rootStorageReference = FirebaseStorage.getInstance().getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com");
        audioStorageReference = rootStorageReference.child("audio");
        photoStorageReference = rootStorageReference.child("photo");
        chatAudioStorageReference = rootStorageReference.child("chat_audio");
    }

    public void uploadAudio(String fileUri, String username, final OnSuccessListener<UploadTask.TaskSnapshot> successListener, final OnFailureListener failureListener)
    {
        Uri file = Uri.fromFile(new File(fileUri));

        // The object is named by the username alone, so a later upload for the same user replaces
        // the earlier object at that path.
        UploadTask uploadTask = audioStorageReference.child(username).putFile(file);

        uploadTask.addOnFailureListener(failureListener);
        // Task listeners added after the task has finished are still called, so attaching them
        // after the upload starts loses no result.
        uploadTask.addOnSuccessListener(successListener);
    }

    public void uploadPhoto(String fileUri, String username, final OnSuccessListener<UploadTask.TaskSnapshot> successListener, final OnFailureListener failureListener)
    {
        Uri file = Uri.fromFile(new File(fileUri));

        UploadTask uploadTask = photoStorageReference.child(username).putFile(file);

        uploadTask.addOnFailureListener(failureListener);
        uploadTask.addOnSuccessListener(successListener);
    }

    public void uploadChatAudio(String chatId, String fileUri, final OnSuccessListener<UploadTask.TaskSnapshot> successListener, final OnFailureListener failureListener)
    {
        Uri file = Uri.fromFile(new File(fileUri));

        // A millisecond timestamp as the object name keeps the clips within a chat folder apart;
        // two uploads to one chat in the same millisecond would share a name.
        UploadTask uploadTask = chatAudioStorageReference.child(chatId).child(System.currentTimeMillis()+"").putFile(file);

        uploadTask.addOnFailureListener(failureListener);
        uploadTask.addOnSuccessListener(successListener);
    }
}
