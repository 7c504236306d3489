// Stand-in for Firebase Storage's file metadata (a file-hosting service, not rebuilt).
package com.google.firebase.storage;

/** What an upload wrote. */
public class StorageMetadata {

    private final StorageReference reference;

    StorageMetadata(StorageReference reference) {
        this.reference = reference;
    }

    public StorageReference getReference() {
        return reference;
    }
}
