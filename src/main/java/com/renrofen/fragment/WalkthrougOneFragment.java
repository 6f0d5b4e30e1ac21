/*
 * Shows the first walkthrough page. Its next control asks the hosting WalkthroughActivity to
 * switch to tab 1, and its skip control opens HomeActivity. creditUser posts referralID under the
 * key uid to the referral-reward endpoint behind a progress dialog, and only logs the outcome.
 */
package com.renrofen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.activity.HomeActivity;
import com.renrofen.activity.WalkthroughActivity;
import com.renrofen.crickapi.App;
import com.renrofen.model.v2.Referral;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.SessionManager;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalkthrougOneFragment extends BaseFragment {
    private SessionManager sessionmanager;
    private TextView next;
    private TextView skip;
    private DatabaseReference mdatabase;
    private String referralID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.walkthrough_1, container, false);
        next = (TextView) rootView.findViewById(R.id.next);
        skip = (TextView) rootView.findViewById(R.id.skip);

        sessionmanager = App.getInstance().getSessionManager();

        mdatabase = FirebaseDatabase.getInstance().getReference().child("referral");

        // The cast requires the host activity to be a WalkthroughActivity, otherwise the click
        // throws ClassCastException.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WalkthroughActivity) getActivity()).setCurrentTab(1);
            }
        });

        // Logs only whether a token exists, never the token itself.
        Log.i("walkthrough", "auth token present: " + (sessionmanager.getAuthToken() != null));

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is started without finishing the host, so Back returns to the
                // walkthrough.
                Intent i = new Intent(getActivity(), HomeActivity.class);
                startActivity(i);
            }
        });

        return rootView;
    }

    private void creditUser() {
        displayProgressDialog(getActivity());

        Map<String, String> map = new HashMap<>();
        // referralID is the only value sent, keyed as uid.
        map.put("uid", referralID);

        Call<Referral> call = APIClient.getClient().getReferralReward(map);
        call.enqueue(new Callback<Referral>() {
            @Override
            public void onResponse(Call<Referral> call, Response<Referral> response) {
                dismissProgressDialog();
                // Retrofit leaves the body null for non-2xx responses, which is logged as an
                // invalid UID.
                if (response.body() != null) {
                    Log.i("referral", response.body().getMessage());
                    dismissProgressDialog();
                } else {
                    Log.i("referral", "Invalid firebase UID");
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<Referral> call, Throwable t) {
                // Reached on network or conversion errors rather than HTTP error codes; the dialog
                // is still dismissed so it cannot stay on screen.
                Log.i("referral", "Some error occured");
                dismissProgressDialog();
                call.cancel();
            }
        });
    }
}
