package com.renrofen.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.renrofen.R;
import com.renrofen.utils.Utils;

/**
 * Change password for e-mail sign-in (ProfileActivity shows the entry only for login type
 * "email"). The form is checked here; FirebaseAuth then checks the old password and stores the new
 * one for the signed-in user.
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPassword, newPassword, confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initializeToolbar();
        initView();
    }

    private void initView() {
        toolbarTitle.setText(getResources().getString(R.string.screen_change_password_title).toUpperCase());
        oldPassword = (EditText) findViewById(R.id.old_password);
        newPassword = (EditText) findViewById(R.id.new_password);
        confirmPassword = (EditText) findViewById(R.id.confirm_password);
        findViewById(R.id.update_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.update_password) {
            String oldPass = oldPassword.getText().toString();
            String newPass = newPassword.getText().toString();
            String confirmPass = confirmPassword.getText().toString();
            if (oldPass.isEmpty() || newPass.isEmpty() || confirmPass.isEmpty()) {
                Utils.displaySnackNotification(coordinatorLayout, "Please fill all the fields", this, false);
            } else if (newPass.length() < 6) {
                Utils.displaySnackNotification(coordinatorLayout, "Password must be at least 6 characters", this, false);
            } else if (!newPass.equals(confirmPass)) {
                Utils.displaySnackNotification(coordinatorLayout, "Passwords do not match", this, false);
            } else {
                changePassword(oldPass, newPass);
            }
        }
    }

    private void changePassword(String oldPass, String newPass) {
        displayProgressDialog(this);
        FirebaseAuth.getInstance().updatePassword(oldPass, newPass).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                dismissProgressDialog();
                if (task.isSuccessful()) {
                    Toast.makeText(ChangePasswordActivity.this, "Password changed successfully", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    String message = task.getException() != null ? task.getException().getMessage() : "Could not change the password";
                    Utils.displaySnackNotification(coordinatorLayout, message, ChangePasswordActivity.this, false);
                }
            }
        });
    }
}
