package com.renrofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.renrofen.R;
import com.renrofen.model.User;
import com.renrofen.model.v2.ProfileModel;
import com.renrofen.model.v2.ServerLoginModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The launcher: signs in with an e-mail address through Firebase, turns its ID token into the server's auth token,
 * fills the session from the profile, then opens the walkthrough on the first run, else Home.
 */
public class LoginActivity extends AppCompatActivity {

    private SessionManager sessionManager;
    private EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
        if (sessionManager.getAuthToken() != null) {
            goOn();
            return;
        }
        setContentView(R.layout.activity_login);
        email = (EditText) findViewById(R.id.email);
        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        String address = email.getText().toString().trim();
        if (address.isEmpty()) {
            email.setError("Please Enter Email");
            return;
        }
        Utils.displayProgressDialog(this);
        FirebaseAuth.getInstance().signInWithEmail(address).addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String idToken) {
                firebaseLogin(idToken);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Utils.dismissProgressDialog();
                Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void firebaseLogin(String idToken) {
        Map<String, String> map = new HashMap<>();
        map.put("token", idToken);
        APIClient.getClient().firebaseLogin(map).enqueue(new RequestCallBack<ServerLoginModel>(this) {
            @Override
            public void success(Call<ServerLoginModel> call, Response<ServerLoginModel> response) {
                sessionManager.setAuthToken(response.body().getToken());
                getProfile();
            }
        });
    }

    private void getProfile() {
        APIClient.getClient().getProfile().enqueue(new RequestCallBack<ProfileModel>(this) {
            @Override
            public void success(Call<ProfileModel> call, Response<ProfileModel> response) {
                Utils.dismissProgressDialog();
                ProfileModel.User profile = response.body().getUser();
                User user = new User();
                user.setUserId(profile.getLogin().getUid());
                user.setFullName(profile.getFull_name());
                user.setEmail(profile.getLogin().getEmail());
                user.setPhoneNumber(profile.getPhone());
                user.setTeamName(profile.getTeam_name());
                user.setReferralCode(profile.getLogin().getUid());
                sessionManager.createLoginCredentials(user);
                sessionManager.setLOGIN_TYPE("email");
                sessionManager.setPROFILE_ID(profile.getLogin().getId());
                sessionManager.setPhoneVerified(profile.getPhone_verified());
                sessionManager.setBankVerified(profile.getLogin().getBank_verified());
                sessionManager.setPanVerified(profile.getLogin().getPan_verified());
                sessionManager.setuserDetails(profile.getTeam_name() == null ? "true" : "false");
                goOn();
            }
        });
    }

    private void goOn() {
        if (sessionManager.isWalkthrough()) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, WalkthroughActivity.class));
        }
        finish();
    }
}
