/*
 * Lets the user verify a ten-digit phone number by one-time password, then claims a referral
 * reward once the number is verified. Tapping verify calls generateOtp, and a successful send
 * opens a six-box PIN dialog from showAlertDialog. The code typed into the dialog, or pulled by
 * SmsVerifyCatcher from an incoming text message, goes to verifyOtp. On success the session is
 * marked verified, and a single read of the Firebase "referral" node for the current user leads to
 * creditUser. The digit boxes, dividers and otpDialog are fields that are reassigned each time the
 * dialog is built, so the listeners always act on the latest dialog.
 */
package com.renrofen.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrofen.R;
import com.renrofen.model.v2.MobileVerification;
import com.renrofen.model.v2.Referral;
import com.renrofen.model.v2.otpVerification;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.stfalcon.smsverifycatcher.OnSmsCatchListener;
import com.stfalcon.smsverifycatcher.SmsVerifyCatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileAndEmailVerificationFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, TextWatcher {


    private View view;
    private RelativeLayout rootLayout;
    private EditText phoneNumber;
    private LinearLayout verifyLayout;
    /**
     * Points at the top-level "referral" node, whose children are keyed by user id.
     */
    private DatabaseReference mdatabase;
    /**
     * Filled from the Firebase read in verifyOtp and sent as "uid" by creditUser, so it is only
     * meaningful after that read succeeds.
     */
    private String referralID;
    private String url;

    private TextView verify;
    private String type =null;
    private boolean flag =false;

    /**
     * Null until showAlertDialog binds them. mPinHiddenEditText receives all typing, and otp1 to
     * otp6 only display one digit each.
     */
    private EditText otp1, otp2, otp3, otp4, otp5, otp6, mPinHiddenEditText;
    private TextView divider1, divider2, divider3, divider4, divider5, divider6;
    /**
     * The single OTP dialog currently in use. It is replaced on every successful send or resend.
     */
    private AlertDialog otpDialog;
    private SmsVerifyCatcher smsVerifyCatcher;
    /**
     * Last code parsed from a caught SMS. It stays null when the message held no six-digit group.
     */
    private String code=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mobile_and_email_verification, container, false);
        initView();
        mdatabase = FirebaseDatabase.getInstance().getReference().child("referral");

        // Runs whenever the catcher hands over a received message text. The toast appears before
        // the null check, so it shows even when parseCode finds nothing to verify.
        smsVerifyCatcher = new SmsVerifyCatcher(getActivity(), new OnSmsCatchListener<String>() {
            @Override
            public void onSmsCatch(String message) {
                code = parseCode(message);
                Toast.makeText(getActivity(), "OTP Retrieved Successfully, Verifying", Toast.LENGTH_SHORT).show();
                if(code!=null)
                {
                    // An SMS can arrive before any dialog has been built, so otpDialog may still
                    // be null here.
                    if(otpDialog != null && otpDialog.isShowing()){
                        otpDialog.dismiss();
                    }
                    // Sends the caught code straight to the server, skipping the dialog's submit
                    // check.
                    verifyOtp(code);

                }
            }
        });
        return view;
    }

    private void initView() {
        sessionManager = new SessionManager(getActivity());
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
        phoneNumber = (EditText)view.findViewById(R.id.phone_number);
        verify = (TextView)view.findViewById(R.id.verify);
        verifyLayout = (LinearLayout) view.findViewById(R.id.verify_layout);
        verify.setOnClickListener(this);
        getVerificationData();
    }

    /**
     * Returns the last standalone run of exactly six digits. For "Code 123456, ref 987654" both
     * groups match and "987654" is returned. "1234567" yields null because the word boundaries
     * reject a longer digit run.
     */
    public String parseCode(String message) {
        Pattern p = Pattern.compile("\\b\\d{6}\\b");
        Matcher m = p.matcher(message);
        String code = null;
        while (m.find()) {
            code = m.group(0);
        }
        return code;
    }


    /**
     * Restores the screen from the session's string flag. "true" shows the verified layout and
     * locks the field with the stored number, and any other value shows the verify button.
     */
    private void getVerificationData() {
        if(sessionManager.getPhoneVerified().equals("true")){
            verifyLayout.setVisibility(View.VISIBLE);
            verify.setVisibility(View.GONE);
            phoneNumber.setEnabled(false);
            phoneNumber.setText(sessionManager.getMobileNumber());
        }
        else {
            verifyLayout.setVisibility(View.GONE);
            verify.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onClick(View view) {
        // Only the verify button is handled. An empty field gets a notification, and otherwise the
        // length check decides between sending an OTP and marking the field invalid.
        switch (view.getId()){
            case R.id.verify:
                if(phoneNumber.length()==0){
                    Utils.displayNotification(rootLayout, "Please enter phone number", getActivity(), true);
                }
                else if(isValidPhoneNumber(phoneNumber.getText().toString())){
                   type="AUTOGEN";
                   generateOtp();
                }
                else{
                   phoneNumber.setError("Phone number is invalid");
                }
                break;
        }
    }

    /**
     * Asks the server to send an OTP to the entered number and reacts to the reply. The progress
     * dialog is dismissed first on both success and failure. Resend also calls this, so each
     * successful resend rebuilds the dialog.
     */
    private void generateOtp() {
        displayProgressDialog(getActivity());
        Call<MobileVerification> call = APIClient.getClient().mobileVerification(phoneNumber.getText().toString());
        call.enqueue(new Callback<MobileVerification>() {
            @Override
            public void onResponse(Call<MobileVerification> call, Response<MobileVerification> response) {
                dismissProgressDialog();
                // The status is compared through its string form, so only "true" or "false" take a
                // branch here.
                if (response.body() != null && response.body().getStatus()!=null) {
                    if(response.body() != null && response.body().getStatus().toString().equals("true")){
                        Toast.makeText(getActivity(),"OTP Sent Successfully",Toast.LENGTH_SHORT ).show();
                        showAlertDialog();
                    }

                    if(response.body() != null && response.body().getStatus().toString().equals("false")){
                        Utils.displayNotification(rootLayout,"Validation Error",getActivity(),false);
                    }

                }
                // Checked separately from status, so a reply carrying both a false status and an
                // error shows two notifications in turn.
                if(response.body() != null && response.body().getError() != null  ){
                    Utils.displayNotification(rootLayout,"Mobile Number Already Exists",getActivity(),false);
                }
            }

            @Override
            public void onFailure(Call<MobileVerification> call, Throwable t) {
                dismissProgressDialog();
                Utils.displayNotification(rootLayout,"Failed to Send otp",getActivity(),false);

            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Whichever digit box gains focus hands it on to the hidden field and opens the keyboard,
        // so every keystroke lands in one EditText whose length picks the box.
        switch (v.getId()) {
            case R.id.otp1:
                if (hasFocus) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;

            case R.id.otp2:
                if (hasFocus) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;

            case R.id.otp3:
                if (hasFocus) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;

            case R.id.otp4:
                if (hasFocus) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;

            case R.id.otp5:
                if (hasFocus) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;

            case R.id.otp6:
                if (hasFocus) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (v.getId() == R.id.pin_hidden_edittext) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // The current length marks the last filled box. For hidden text "123" otp3 is
                    // cleared, then the trim below leaves "12".
                    if (mPinHiddenEditText.getText().length() == 6)
                        otp6.setText("");
                    else if (mPinHiddenEditText.getText().length() == 5)
                        otp5.setText("");
                    else if (mPinHiddenEditText.getText().length() == 4)
                        otp4.setText("");
                    else if (mPinHiddenEditText.getText().length() == 3)
                        otp3.setText("");
                    else if (mPinHiddenEditText.getText().length() == 2)
                        otp2.setText("");
                    else if (mPinHiddenEditText.getText().length() == 1)
                        otp1.setText("");

                    // Trimming the hidden text fires onTextChanged again. With length 2 that
                    // rewrites otp2 and clears boxes three to six, keeping the boxes in step.
                    if (mPinHiddenEditText.length() > 0)
                        mPinHiddenEditText.setText(mPinHiddenEditText.getText().subSequence(0, mPinHiddenEditText.length() - 1));
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setDefaultPinBackground(divider1);
        setDefaultPinBackground(divider2);
        setDefaultPinBackground(divider3);
        setDefaultPinBackground(divider4);
        setDefaultPinBackground(divider5);
        setDefaultPinBackground(divider6);

        // Length n writes character n-1 into box n and clears every box after it. Lengths above
        // six match no branch, so the boxes keep their text and every divider stays in the default
        // colour.
        if (s.length() == 0) {
            setFocusedPinBackground(divider1);
            otp1.setText("");
        } else if (s.length() == 1) {
            setFocusedPinBackground(divider2);
            otp1.setText("" + s.charAt(0));
            otp2.setText("");
            otp3.setText("");
            otp4.setText("");
            otp5.setText("");
            otp6.setText("");
        } else if (s.length() == 2) {
            setFocusedPinBackground(divider3);
            otp2.setText("" + s.charAt(1));
            otp3.setText("");
            otp4.setText("");
            otp5.setText("");
            otp6.setText("");
        } else if (s.length() == 3) {
            setFocusedPinBackground(divider4);
            otp3.setText("" + s.charAt(2));
            otp4.setText("");
            otp5.setText("");
            otp6.setText("");
        } else if (s.length() == 4) {
            setFocusedPinBackground(divider5);
            otp4.setText("" + s.charAt(3));
            otp5.setText("");
            otp6.setText("");
        } else if (s.length() == 5) {
            setFocusedPinBackground(divider6);
            otp5.setText("" + s.charAt(4));
            otp6.setText("");
        } else if (s.length() == 6) {
            // There is no seventh slot, so the sixth divider stays highlighted once the code is
            // complete.
            setFocusedPinBackground(divider6);
            otp6.setText("" + s.charAt(5));
            hideSoftKeyboard(otp6); //hide keyboard - If six digits pin is entered
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Only the character count is checked: ten characters pass, and nine or eleven fail.
     */
    public boolean isValidPhoneNumber(String phoneNumber){
        if(phoneNumber.length() != 10){
            return false;
        }
        else{
            return true;
        }
    }


    /**
     * A null view is ignored. Making the field focusable in touch mode lets requestFocus succeed
     * on a field that was not focusable before.
     */
    public static void setFocus(EditText editText) {
        if (editText == null)
            return;

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    public void showSoftKeyboard(EditText editText) {
        if (editText == null)
            return;

        // Flag 0 asks for the keyboard without the forced or implicit options.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public void hideSoftKeyboard(EditText editText) {
        if (editText == null)
            return;

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token, so the view must be attached to a window for the
        // keyboard to close.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Must run after showAlertDialog binds the boxes, or these calls hit null fields. Only the
     * hidden field gets the text watcher, and the key listeners on otp1 to otp6 fall through
     * because onKey checks for the hidden field's id.
     */
    private void setPINListeners() {
        mPinHiddenEditText.addTextChangedListener(this);

        otp1.setOnFocusChangeListener(this);
        otp2.setOnFocusChangeListener(this);
        otp3.setOnFocusChangeListener(this);
        otp4.setOnFocusChangeListener(this);
        otp5.setOnFocusChangeListener(this);
        otp6.setOnFocusChangeListener(this);

        otp1.setOnKeyListener(this);
        otp2.setOnKeyListener(this);
        otp3.setOnKeyListener(this);
        otp4.setOnKeyListener(this);
        otp5.setOnKeyListener(this);
        otp6.setOnKeyListener(this);
        mPinHiddenEditText.setOnKeyListener(this);
    }




    /**
     * Inflates a fresh dialog view on every call and rebinds all digit and divider fields to it.
     * The dialog cannot be cancelled with back or an outside tap. It closes through backBtn, a
     * successful verify, an SMS catch, or being replaced by a later call.
     */
    public void showAlertDialog(){
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View dialogView = inflater.inflate(R.layout.phone_number_verfication_dialog, null);

        otp1 = (EditText) dialogView.findViewById(R.id.otp1);
        otp2 = (EditText) dialogView.findViewById(R.id.otp2);
        otp3 = (EditText) dialogView.findViewById(R.id.otp3);
        otp4 = (EditText) dialogView.findViewById(R.id.otp4);
        otp5 = (EditText) dialogView.findViewById(R.id.otp5);
        otp6 = (EditText) dialogView.findViewById(R.id.otp6);

        divider1 = (TextView) dialogView.findViewById(R.id.divider1);
        divider2 = (TextView) dialogView.findViewById(R.id.divider2);
        divider3 = (TextView) dialogView.findViewById(R.id.divider3);
        divider4 = (TextView) dialogView.findViewById(R.id.divider4);
        divider5 = (TextView) dialogView.findViewById(R.id.divider5);
        divider6 = (TextView) dialogView.findViewById(R.id.divider6);
        mPinHiddenEditText = (EditText) dialogView.findViewById(R.id.pin_hidden_edittext);

        // The first slot starts highlighted because the hidden field begins empty.
        setFocusedPinBackground(divider1);

        setPINListeners();
        final TextView submit;
        final TextView resend;
        final ImageButton backBtn;
        submit = (TextView)dialogView.findViewById(R.id.submit);
        backBtn = (ImageButton) dialogView.findViewById(R.id.backBtn);
        resend = (TextView)dialogView.findViewById(R.id.resend);


        dialogBuilder.setView(dialogView);
        // One OTP dialog at a time: a Resend's answer replaces the one that is showing.
        if(otpDialog != null && otpDialog.isShowing()){
            otpDialog.dismiss();
        }
        otpDialog = dialogBuilder.create();
        otpDialog.setCancelable(false);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(otpDialog.isShowing()){
                    otpDialog.dismiss();
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each box holds at most one character as written by onTextChanged, so a length of
                // six means every box is filled.
                String otp = otp1.getText().toString()+otp2.getText().toString()+otp3.getText().toString()+otp4.getText().toString()+otp5.getText().toString()
                        + otp6.getText().toString();
                if(otp.length() != 6){
                    Utils.displayNotification(rootLayout,getResources().getString(R.string.please_enter_verification_code),getActivity(),true);
                    return;
                }

                  verifyOtp(otp);

            }
        });

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // RESEND_OTP_COUNT is a shared static that is not reset here, so the count carries
                // over across rebuilt dialogs. Once it equals 3, the next tap only greys out and
                // disables the link.
                if (AppConstants.RESEND_OTP_COUNT == 3) {
                    resend.setEnabled(false);
                    resend.setAlpha((float) 0.1);

                } else {
                    AppConstants.RESEND_OTP_COUNT++;
                    generateOtp();
                }

            }
        });

        showSoftKeyboard(otp1);
        otpDialog.show();
    }

    /**
     * Sends only the code, not the phone number, and treats either a "true" status or a "true"
     * success value as verified. Both success branches run the same steps: close the dialog, lock
     * the field, store the number and flag in the session, then read the referral node once.
     */
    private void verifyOtp(String otp) {
        displayProgressDialog(getActivity());
        Call<otpVerification> call = APIClient.getClient().otpVerificatiion(otp);
        call.enqueue(new Callback<otpVerification>() {
            @Override
            public void onResponse(Call<otpVerification> call, Response<otpVerification> response) {
                dismissProgressDialog();
                // A "false" status shows the failure notice, but the success check further down
                // can still pass on its own.
                if (response.body() != null && response.body().getStatus()!=null) {

                    if(response.body() != null && response.body().getStatus().toString().equals("false")){
                        Utils.displayNotification(rootLayout,"Failed to verify OTP",getActivity(),false);
                    }

                    if(response.body() != null && response.body().getStatus().toString().equals("true")){
                        otpDialog.dismiss();
                        Utils.displayNotification(rootLayout,"Otp Verified Successfully",getActivity(),true);
                        verifyLayout.setVisibility(View.VISIBLE);
                        verify.setVisibility(View.GONE);
                        phoneNumber.setEnabled(false);
                        phoneNumber.setText(phoneNumber.getText().toString());
                        sessionManager.setMobileNumber(phoneNumber.getText().toString());
                        sessionManager.setPhoneVerified("true");
                        // A one-off read of the whole referral node. The reward path runs only
                        // when the current user id is a child. Otherwise, or when the read is
                        // cancelled, nothing more happens.
                        mdatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.hasChild(sessionManager.getUserId())) {
                                    referralID = snapshot.child(sessionManager.getUserId()).child("referralCode").getValue().toString();
                                    creditUser();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    }

                }

                // Covers replies that report the result in a success field instead of status.
                if(response.body() != null && response.body().getSuccess()!=null && response.body().getSuccess().toString().equals("true")){
                    otpDialog.dismiss();
                    Utils.displayNotification(rootLayout,"Otp Verified Successfully",getActivity(),true);
                    verifyLayout.setVisibility(View.VISIBLE);
                    verify.setVisibility(View.GONE);
                    phoneNumber.setEnabled(false);
                    phoneNumber.setText(phoneNumber.getText().toString());
                    sessionManager.setMobileNumber(phoneNumber.getText().toString());
                    sessionManager.setPhoneVerified("true");
                    mdatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.hasChild(sessionManager.getUserId())) {
                                referralID = snapshot.child(sessionManager.getUserId()).child("referralCode").getValue().toString();
                                creditUser();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<otpVerification> call, Throwable t) {
                dismissProgressDialog();
                Utils.displayNotification(rootLayout,"Some Error Occured",getActivity(),false);

            }
        });

    }

    /**
     * Posts the referrer's code under the "uid" key. Any non-null reply logs its message and
     * deletes this user's referral entry, so a later verification finds no child and does not
     * credit again. A null body or a failed call only logs, and leaves the entry in place.
     */
    private void creditUser() {
        displayProgressDialog(getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("uid", referralID);
        Call<Referral> call = APIClient.getClient().getReferralReward(map);
        call.enqueue(new Callback<Referral>() {
            @Override
            public void onResponse(Call<Referral> call, Response<Referral> response) {
                dismissProgressDialog();
                if (response.body() != null) {
                    Log.i("referral", response.body().getMessage());
                    mdatabase.child(sessionManager.getUserId()).removeValue();
                    dismissProgressDialog();
                }
                else {
                    Log.i("referral", "Invalid firebase UID");
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<Referral> call, Throwable t) {
                Log.i("referral", "Some error occured");
                dismissProgressDialog();
                call.cancel();
            }
        });
    }

    /**
     * Resets a slot's divider to the plain colour.
     */
    private void setDefaultPinBackground(TextView editText) {
        setViewBackground(editText, getResources().getColor(R.color.divider));
    }

    /**
     * Marks the divider of the slot that will take the next digit.
     */
    private void setFocusedPinBackground(TextView editText) {
        setViewBackground(editText, getResources().getColor(R.color.view_profile));
    }

    /**
     * The int goes to setBackgroundColor, so it is a colour value. Zero, which is fully
     * transparent, and a null view both leave the background unchanged.
     */
    public void setViewBackground(View view, int drawable) {
        if (view == null || drawable == 0)
            return;

        view.setBackgroundColor(drawable);
    }


    /**
     * The catcher is started with the fragment, so messages are caught only between onStart and
     * onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        smsVerifyCatcher.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        smsVerifyCatcher.onStop();
    }

    /**
     * Forwards permission results to the catcher so it can act on the outcome of its own
     * permission request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                    @NonNull String[] permissions,
                                    @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        smsVerifyCatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
