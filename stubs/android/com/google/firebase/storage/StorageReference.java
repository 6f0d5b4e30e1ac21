package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Stand-in for a Firebase Storage reference: a path ("users/u1/bank/u1_bank") naming a file under
 * {@link FirebaseStorage}'s local folder. Uploads write that file, downloads copy it, on the main looper.
 */
public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new StorageReference(joined.toString());
    }

    private File file() {
        return new File(FirebaseStorage.folder(), path);
    }

    /** Writes the bytes as this object, replacing an earlier one. */
    public UploadTask putBytes(final byte[] bytes) {
        final UploadTask task = new UploadTask();
        post(new Runnable() {
            @Override
            public void run() {
                // The file write runs on the main looper itself, whereas the public service
                // uploads on background threads and only reports to listeners on the main thread.
                File file = file();
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                } catch (IOException e) {
                    task.fail(e);
                    return;
                }
                UploadTask.TaskSnapshot snapshot = new UploadTask.TaskSnapshot(new StorageMetadata(StorageReference.this));
                task.progress(snapshot);
                task.succeed(snapshot);
            }
        });
        return task;
    }

    /** Copies this object to the given file; fails if there is no such object. */
    public FileDownloadTask getFile(final File destination) {
        final FileDownloadTask task = new FileDownloadTask();
        post(new Runnable() {
            @Override
            public void run() {
                File file = file();
                if (!file.isFile()) {
                    task.fail(notFound());
                    return;
                }
                long total = file.length();
                long done = 0;
                try (InputStream in = Files.newInputStream(file.toPath());
                     OutputStream out = new FileOutputStream(destination)) {
                    byte[] buffer = new byte[64 * 1024];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        task.progress(new FileDownloadTask.TaskSnapshot(done, total));
                    }
                } catch (IOException e) {
                    task.fail(e);
                    return;
                }
                task.succeed(new FileDownloadTask.TaskSnapshot(done, total));
            }
        });
        return task;
    }

    /** A file: Uri of this object's local file; fails if there is no such object. */
    public Task<Uri> getDownloadUrl() {
        final TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        post(new Runnable() {
            @Override
            public void run() {
                File file = file();
                if (file.isFile()) {
                    // The public service returns an https download URL here.
                    source.setResult(Uri.fromFile(file));
                } else {
                    source.setException(notFound());
                }
            }
        });
        return source.getTask();
    }

    private Exception notFound() {
        // A missing object fails with FileNotFoundException in this stub, whereas the public
        // service fails with StorageException carrying its object-not-found error code.
        return new FileNotFoundException("Object does not exist at location: " + path);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
