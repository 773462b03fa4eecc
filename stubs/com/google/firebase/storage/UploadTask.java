// A stand-in for Firebase Storage (com.google.firebase:firebase-storage, which no registry here
// serves): each object is a file under java.io.tmpdir, named by its path. Only what FirestoreDB calls.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

public class UploadTask {

    private final Task<TaskSnapshot> task;

    UploadTask(Task<TaskSnapshot> task) {
        this.task = task;
    }

    public Task<TaskSnapshot> addOnFailureListener(OnFailureListener listener) {
        // This stub returns the wrapped Task, whereas Firebase's StorageTask returns itself.
        return task.addOnFailureListener(listener);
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
