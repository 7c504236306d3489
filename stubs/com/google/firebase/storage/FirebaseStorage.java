// Stand-in for Firebase Storage (a file-hosting service, not rebuilt): files are copied into a
// local folder, the system property "firebase.storage.dir" (default: <java.io.tmpdir>/firebase-storage).
package com.google.firebase.storage;

/** Entry point to the stored files. */
public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** The reference of a "gs://bucket[/path]" url. */
    public StorageReference getReferenceFromUrl(String url) {
        return new StorageReference("").child(url.substring("gs://".length()));
    }
}
