// Stand-in for Firebase Storage's reference (a file-hosting service, not rebuilt): a file under
// the local storage folder, at <bucket>/<path>.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** A stored file by its bucket and path. */
public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /** The reference at a relative path, which may hold '/'. */
    public StorageReference child(String name) {
        StringBuilder joined = new StringBuilder(path);
        for (String key : name.split("/")) {
            if (!key.isEmpty()) {
                joined.append(joined.length() > 0 ? "/" : "").append(key);
            }
        }
        return new StorageReference(joined.toString());
    }

    /** Copies the file here, replacing what was stored; a missing source fails the task. */
    public UploadTask putFile(Uri fileUri) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        try {
            File stored = file();
            stored.getParentFile().mkdirs();
            Files.copy(new File(fileUri.getPath()).toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
            source.setResult(new UploadTask.TaskSnapshot(new StorageMetadata(this)));
        } catch (IOException e) {
            source.setException(e);
        }
        return new UploadTask(source.getTask());
    }

    /** The file: URI of the stored copy; fails when nothing is stored here. */
    public Task<Uri> getDownloadUrl() {
        File stored = file();
        if (!stored.isFile()) {
            return Tasks.forException(new FileNotFoundException("Nothing stored at " + path));
        }
        return Tasks.forResult(Uri.fromFile(stored));
    }

    private File file() {
        String dir = System.getProperty("firebase.storage.dir",
                System.getProperty("java.io.tmpdir") + "/firebase-storage");
        return new File(dir, path);
    }
}
