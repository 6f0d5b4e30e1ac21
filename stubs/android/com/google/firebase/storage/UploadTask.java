package com.google.firebase.storage;

/**
 * Stand-in for a Firebase Storage upload (see {@link StorageReference#putBytes}); its snapshot carries the
 * metadata of the written object.
 */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask() {
    }

    public static class TaskSnapshot {

        private final StorageMetadata metadata;

        TaskSnapshot(StorageMetadata metadata) {
            this.metadata = metadata;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }
    }
}
