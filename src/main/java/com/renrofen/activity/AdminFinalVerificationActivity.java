/*
 * Shows one user's PAN and bank details from the shared AppConstants.PAN_BANK record and lets an
 * admin mark each one verified or ask for it again. Every button is routed through onClick. The
 * verify actions write "verified" to panStatus or bankStatus under verification_table/<userId> and
 * show a snackbar once the write succeeds. The resubmit actions write "resubmit" without waiting
 * for a result. The download buttons fetch the stored image from Firebase Storage into a temp file
 * under "ff" on external storage, with a progress dialog open while it runs. PAN_BANK must be
 * filled in before this activity starts, since initView reads it at once.
 */
package com.renrofen.activity;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.IOException;

/**
 * Keeps no record of its own: the values it displays and the user id every write uses all come
 * from AppConstants.PAN_BANK.
 */
public class AdminFinalVerificationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only views are held here; the six clickable ones are routed through onClick by their view
     * id.
     */
    private TextView panName, panNumber, dob, state, acName, ifsc, bankName, bankBranch, verifyPan, verifyBank, downloadPan,downloadAc;
    private TextView resubmitPan,resubmitBank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_final_verification);
        initView();
    }

    private void initView() {
        initializeToolbar();
        toolbarTitle.setText(AppConstants.PAN_BANK.getUserName());

        panName = (TextView) findViewById(R.id.pan_name);
        panNumber = (TextView) findViewById(R.id.pan_number);
        dob = (TextView) findViewById(R.id.dob);
        state = (TextView) findViewById(R.id.state);
        acName = (TextView) findViewById(R.id.ac_name);
        ifsc = (TextView) findViewById(R.id.ifsc);
        bankName = (TextView) findViewById(R.id.bank_name);
        bankBranch = (TextView) findViewById(R.id.bank_branch);
        verifyPan = (TextView) findViewById(R.id.verify_pan);
        verifyBank = (TextView) findViewById(R.id.verify_bank);
        downloadPan = (TextView) findViewById(R.id.download_pan);
        downloadAc = (TextView) findViewById(R.id.download_ac);
        resubmitPan = (TextView) findViewById(R.id.resubmit_pan);
        resubmitBank = (TextView) findViewById(R.id.resubmit_bank);

        // The texts are read once, when the activity is created, so later changes to PAN_BANK are
        // not reflected on screen.
        panName.setText(AppConstants.PAN_BANK.getPanName());
        panNumber.setText(AppConstants.PAN_BANK.getPanNumber());
        dob.setText(AppConstants.PAN_BANK.getDob());
        state.setText(AppConstants.PAN_BANK.getState());
        acName.setText(AppConstants.PAN_BANK.getAccountNumber());
        ifsc.setText(AppConstants.PAN_BANK.getIfscCode());
        bankName.setText(AppConstants.PAN_BANK.getBankName());
        bankBranch.setText(AppConstants.PAN_BANK.getBankBranch());

        // All six actions share this activity as their listener, so the click switch below is
        // their single dispatch point.
        verifyPan.setOnClickListener(this);
        verifyBank.setOnClickListener(this);
        downloadPan.setOnClickListener(this);
        downloadAc.setOnClickListener(this);
        resubmitPan.setOnClickListener(this);
        resubmitBank.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.verify_pan:
                verifyPan();
                break;
            case R.id.verify_bank:
                verifyBank();
                break;
            case R.id.download_pan:
                downloadImage("pan");
                break;
            case R.id.download_ac:
                downloadImage("bank");
                break;
            case R.id.resubmit_pan:
                // Status nodes hold plain strings: a resubmit writes "resubmit" at the same path
                // that verifyPan and verifyBank set to "verified", so the last write wins. No
                // listener is attached, so the admin gets no feedback either way.
                FirebaseDatabase.getInstance().getReference().child("verification_table")
                        .child(AppConstants.PAN_BANK.getUserId()).child("panStatus").setValue("resubmit");
                break;
            case R.id.resubmit_bank:
                FirebaseDatabase.getInstance().getReference().child("verification_table")
                        .child(AppConstants.PAN_BANK.getUserId()).child("bankStatus").setValue("resubmit");
                break;
        }
    }

    /**
     * setValue replaces whatever status was stored before. The snackbar appears only when the task
     * succeeds; a failed write shows nothing.
     */
    private void verifyPan() {
        FirebaseDatabase.getInstance().getReference().child("verification_table")
                .child(AppConstants.PAN_BANK.getUserId()).child("panStatus").setValue("verified")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Utils.displaySnackNotification(coordinatorLayout, "Pan verified", AdminFinalVerificationActivity.this, true);
                        }
                    }
                });
    }

    /**
     * Same flow as verifyPan, but for the bankStatus node and with its own message.
     */
    private void verifyBank() {
        FirebaseDatabase.getInstance().getReference().child("verification_table")
                .child(AppConstants.PAN_BANK.getUserId()).child("bankStatus").setValue("verified")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Utils.displaySnackNotification(coordinatorLayout, "Bank Account verified", AdminFinalVerificationActivity.this, true);
                        }
                    }
                });
    }

    /**
     * fileName picks both the storage folder and the file name, so only "pan" and "bank" are
     * passed in from onClick.
     */
    private void downloadImage(String fileName) {
        sessionManager = new SessionManager(this);
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReference();
        // Each document is read from the user's own folder, where the bank upload puts it. For user
        // "u1", "bank" gives "users/u1/bank/u1_bank" and "pan" gives "users/u1/pan/u1_pan".
        StorageReference pathReference = storageRef.child("users/" + AppConstants.PAN_BANK.getUserId() + "/" + fileName + "/" + AppConstants.PAN_BANK.getUserId() + "_" + fileName);
        // The dialog is shown before the try, so it must be dismissed on each of the three exits:
        // download success, download failure, or IOException.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Downloading...");
        progressDialog.setMessage(null);
        progressDialog.show();

        try {
            // The result of mkdirs is not checked. If the folder still cannot be used,
            // createTempFile throws an IOException, which the catch below handles.
            File rootPath = new File(Environment.getExternalStorageDirectory(), "ff");
            if (!rootPath.exists()) {
                rootPath.mkdirs();
            }

            // createTempFile inserts a generated part between the prefix and ".jpg", so each
            // download makes a new file instead of overwriting the last one. Its prefix must be at
            // least three characters, and userId + "_" + fileName is never shorter than "_pan".
            final File localFile = File.createTempFile(AppConstants.PAN_BANK.getUserId() + "_" + fileName, ".jpg", rootPath.getAbsoluteFile());

            // The download is asynchronous; this method returns at once, and the listeners below
            // run as the transfer reports.
            pathReference.getFile(localFile)
                    .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                            // The image stays on disk at localFile; the dialog is closed only
                            // after the decode call returns.
                            BitmapFactory.decodeFile(localFile.getAbsolutePath());
                            progressDialog.dismiss();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            // Handle any errors
                            progressDialog.dismiss();
                            // The storage exception's own message is shown to the admin as is.
                            Utils.displaySnackNotification(coordinatorLayout, exception.getMessage(), AdminFinalVerificationActivity.this, false);
                        }
                    }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    // Multiplying by 100.0 keeps the division in floating point: 250000 of 1000000
                    // bytes gives 25.0, shown as "Downloaded 25%...". Integer division would show
                    // 0 until the transfer finished.
                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                    progressDialog.setMessage("Downloaded " + (int) progress + "%...");
                }
            });


        } catch (IOException e) {
            // Reached only when the temp file cannot be created, before any download has started.
            e.printStackTrace();
            progressDialog.dismiss();
            Utils.displaySnackNotification(coordinatorLayout, "Error in downloading file", AdminFinalVerificationActivity.this, false);
        }

    }
}
