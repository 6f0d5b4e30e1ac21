/*
 * Shows the user's wallet balances and lets them top up through Razorpay checkout or ask for a
 * bank withdrawal. getWalletBalance fetches the profile and fills the winnings, unutilized and
 * bonus fields and their sum. It runs from initView, onStart, onResume, after a withdrawal and
 * after a successful payment. A top-up goes from onClick's range checks to getcheckSum, which asks
 * the server for a transaction whose id and amount are passed to makePaymentRazorPay; Razorpay
 * then reports back through onPaymentSuccess or onPaymentError. transactionflag is the shared
 * state that keeps top-ups one at a time, and flag, read from the launching intent, picks the
 * screen shown after a successful payment.
 */
package com.renrofen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrofen.R;
import com.renrofen.model.v2.Checksum;
import com.renrofen.model.v2.ProfileModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.Utils;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.tooltip.Tooltip;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletActivity extends BaseActivity implements View.OnClickListener, PaytmPaymentTransactionCallback, PaymentResultListener {
    private TextView recentTransactions, addMoneyBtn, withdrawBtn, winnings, bonus;
    private TextView totalBalance;
    private EditText addMoneyEt, withdrawEt;
    /**
     * Parsed from the withdrawal field in onClick just before withdrawMoney is called, which sends
     * this value, so it always holds the latest accepted request.
     */
    private double withdrawalAmount;
    private double totalBanD = 0.0, winningsD = 0.0, bonusD = 0.0, unUtilizedD = 0.0;
    boolean noBal = false;
    /**
     * amount holds the top-up text exactly as typed; onClick sets it and getcheckSum sends it to
     * the server.
     */
    String orderId = null, amount = null, transactionType = null;
    /**
     * Set by getWalletBalance from the profile response; a field the server leaves null keeps its
     * previous value, starting at 0.0.
     */
    private double withdrawableBalance = 0.0, unwithDrawableBalance = 0.0, bonusBalance = 0.0, total = 0.0;
    private TextView spanText, unUtilized;
    private ImageView winningsInfo, unUtilizedInfo, bonusInfo;
    private LinearLayout verifyLayout;
    /**
     * 1 means no top-up is running and 0 means one has started; see the checks in onClick and
     * getcheckSum.
     */
    private int transactionflag = 1;
    /**
     * "true" sends the user to SavedTeamsActivity after a successful payment and "false" to
     * TransactionsActivity; any other value navigates nowhere.
     */
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        // Loads Razorpay checkout resources ahead of time, so checkout can open sooner when the
        // user taps add money.
        Checkout.preload(getApplicationContext());
        initializeToolbar();
        initView();
        flag = getIntent().getStringExtra("flag");
        // With no extra, flag falls back to "false", so onPaymentSuccess can call equals on it and
        // a successful payment leads to the transactions screen.
        if (flag == null) {
            flag = "false";
        }
    }

    private void initView() {
        toolbarTitle.setText(getResources().getString(R.string.wallet).toUpperCase());
        totalBalance = (TextView) findViewById(R.id.total_balance);
        winnings = (TextView) findViewById(R.id.winnings);
        bonus = (TextView) findViewById(R.id.bonus);
        spanText = (TextView) findViewById(R.id.span_text);
        verifyLayout = (LinearLayout) findViewById(R.id.verify_layout);
        recentTransactions = (TextView) findViewById(R.id.recent_transactions);
        addMoneyBtn = (TextView) findViewById(R.id.add_amount_btn);
        withdrawBtn = (TextView) findViewById(R.id.withdrawl_amount_btn);
        addMoneyEt = (EditText) findViewById(R.id.add_amount_et);
        withdrawEt = (EditText) findViewById(R.id.withdrawl_amount_et);
        unUtilized = (TextView) findViewById(R.id.unutilized);
        winningsInfo = (ImageView) findViewById(R.id.winnings_info);
        unUtilizedInfo = (ImageView) findViewById(R.id.unutilized_info);
        bonusInfo = (ImageView) findViewById(R.id.bonus_info);
        // A caller that found the balance too low passes true, and the snackbar explains why the
        // user landed here.
        noBal = getIntent().getBooleanExtra("noBal", false);
        if (noBal) {
            Utils.displaySnackNotification(coordinatorLayout, "Insufficient Balance.", this, true);
        }
        addMoneyBtn.setOnClickListener(this);
        withdrawBtn.setOnClickListener(this);
        winningsInfo.setOnClickListener(this);
        unUtilizedInfo.setOnClickListener(this);
        bonusInfo.setOnClickListener(this);
        recentTransactions.setOnClickListener(this);
        findViewById(R.id.recent_transactions).setOnClickListener(this);
        SpannableString spanString = new SpannableString("Verify your Mobile Number and get upto ₹500 worth of spinner. CLICK TO VERIFY");
        int textSize1 = getResources().getDimensionPixelSize(R.dimen.text_small);
        // the trailing 15 characters ("CLICK TO VERIFY") act as a link
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                startActivity(new Intent(WalletActivity.this, VerificationActivity.class));

            }
        };
        // All three spans cover the same final 15 characters, so only "CLICK TO VERIFY" is
        // resized, recoloured and clickable.
        spanString.setSpan(clickableSpan, spanString.length() - 15, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(textSize1), spanString.length() - 15, spanString.length(), 0);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.view_profile)), spanString.length() - 15, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setText(spanString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan, and
        // the link would never open VerificationActivity.
        spanText.setMovementMethod(LinkMovementMethod.getInstance());
        getWalletBalance();
        checkVerificationStatus();
    }

    private void checkVerificationStatus() {

        // The banner is hidden only when the stored value is exactly "true"; any other stored
        // value keeps it on screen.
        if ((sessionManager.getPhoneVerified()).equals("true")) {
            verifyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each of the three balance strings is parsed and shown with two decimals only when it is
     * non-null. A null body shows a toast, and a network failure is only logged. When that
     * happens, the fields and labels keep their earlier values.
     */
    private void getWalletBalance() {
        displayProgressDialog(this);
        dismissProgressDialog();

        Call<com.renrofen.model.v2.ProfileModel>call= APIClient.getClient().getProfile();
        call.enqueue(new Callback<com.renrofen.model.v2.ProfileModel>() {
            @Override
            public void onResponse(Call< com.renrofen.model.v2.ProfileModel> call, Response<com.renrofen.model.v2.ProfileModel> response) {
                if (response.body() != null){
                    if (response.body().getUser().getLogin().getWithdrawable_wallet_balance()!=null){
                        Log.i("wallet",response.body().getUser().getLogin().getWithdrawable_wallet_balance());
                        withdrawableBalance= Double.parseDouble(response.body().getUser().getLogin().getWithdrawable_wallet_balance());
                        winnings.setText(String.format("%.2f",Double.parseDouble(response.body().getUser().getLogin().getWithdrawable_wallet_balance())));
                    }
                    if (response.body().getUser().getLogin().getUn_withdrawable_wallet_balance()!=null){
                        unwithDrawableBalance=Double.parseDouble(response.body().getUser().getLogin().getUn_withdrawable_wallet_balance());
                        unUtilized.setText(String.format("%.2f",Double.parseDouble(response.body().getUser().getLogin().getUn_withdrawable_wallet_balance())));
                    }
                    if (response.body().getUser().getLogin().getBonus_money()!=null){
                        bonusBalance=Double.parseDouble(response.body().getUser().getLogin().getBonus_money());
                        bonus.setText(String.format("%.2f",Double.parseDouble(response.body().getUser().getLogin().getBonus_money())));

                    }
                    dismissProgressDialog();
                    // The total is rebuilt from the three fields, not from the labels. For
                    // example, winnings 150.5, unutilized 20 and bonus 5 give 175.5, shown as
                    // "175.50".
                    total = withdrawableBalance + unwithDrawableBalance + bonusBalance;
                    totalBalance.setText(String.format("%.2f",total));

                }else {
                    Toast.makeText(WalletActivity.this, "Failed to get", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Call<com.renrofen.model.v2.ProfileModel> call, Throwable t) {
                Log.i("wallet",t.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click listener set in initView routes here; the view id picks the action.
        switch (v.getId()) {
            case R.id.recent_transactions:
                startActivity(new Intent(this, TransactionsActivity.class));
                break;
            case R.id.add_amount_btn:
                // Both limits are inclusive: 20 and 25000 pass, while 19.99 and 25000.01 are
                // refused with the matching snackbar.
                if (addMoneyEt.getText().toString().length() > 0) {
                    if (Double.valueOf(addMoneyEt.getText().toString()) <= 25000) {
                        if (Double.valueOf(addMoneyEt.getText().toString()) >= 20) {
                            // The raw text is kept rather than the parsed double, so the server
                            // receives the amount exactly as typed.
                            amount = addMoneyEt.getText().toString();
                            // Only one top-up may be in flight; getcheckSum sets the flag to 0 and
                            // the Razorpay callbacks, or a failed checksum call or checkout, set it
                            // back to 1.
                            if (transactionflag == 1) {
                                getcheckSum();
                            } else {
                                Utils.displaySnackNotification(coordinatorLayout, "Transaction in Process, Please Wait", this, false);
                            }
                        } else {
                            Utils.displaySnackNotification(coordinatorLayout, "You can topup a minimum of 20 rupess.", this, false);
                        }
                    } else {
                        Utils.displaySnackNotification(coordinatorLayout, "You can topup a maximum of 25000 rupees at a time.", this, false);
                    }
                } else {
                    Utils.displaySnackNotification(coordinatorLayout, "Please enter amount to add.", this, false);
                }
                break;
            case R.id.winnings_info:
                // Each info icon anchors its own tooltip, so the message appears above the icon
                // that was tapped.
                showToolTipDialog("Winnings includes that has made\non fantasy field", winningsInfo);
                break;
            case R.id.unutilized_info:
                showToolTipDialog("Amount that is added from your\naccount", unUtilizedInfo);
                break;
            case R.id.bonus_info:
                showToolTipDialog("Amount that earned through\nreferrals", bonusInfo);
                break;

            case R.id.withdrawl_amount_btn:
                String withdrawalText = withdrawEt.getText().toString();
                // An empty field gets the same message as an out-of-range amount.
                if (!withdrawalText.isEmpty()) {
                    withdrawalAmount = Double.parseDouble(withdrawalText);
                    // The lower bound is strict, so 200 is refused; the whole withdrawable balance
                    // may be withdrawn. Until the profile call has returned,
                    // withdrawableBalance is 0.0 and every request is refused.
                    if (withdrawalAmount > 200 && withdrawalAmount <= withdrawableBalance) {
                        // Withdrawal needs both the bank and the PAN status to equal "2";
                        // otherwise the user is sent to VerificationActivity after the snackbar.
                        if ( sessionManager.getBankVerified().equals("2") && sessionManager.getPanVerified().equals("2") ) {
                            withdrawMoney();
                        } else {
                            Utils.displaySnackNotification(coordinatorLayout, "Please verify your Bank and Pan Details", this, false);
                            Intent i = new Intent(this, VerificationActivity.class);
                            startActivity(i);
                        }

                    } else {
                        Utils.displaySnackNotification(coordinatorLayout, "You should have more than 200 winnings to be withdrawn", this, false);
                    }
                } else {
                    Utils.displaySnackNotification(coordinatorLayout, "You should have more than 200 winnings to be withdrawn", this, false);
                }
                break;
        }
    }

    /**
     * Uses the same checksum endpoint as a top-up, but adds the type "withdrawal_to_bank" to the
     * request map. A 2xx reply clears the field to "0" and refreshes balances; the order id is
     * toasted only when a body is present. Any non-2xx reply is reported as "Insufficient Funds".
     */
    private void withdrawMoney() {
        displayProgressDialog(this);

        Map<String, String> map = new HashMap<>();
        if(Double.toString(withdrawableBalance) != null) {
            // The parsed double is sent back as text, so typing "250" sends "250.0".
            map.put("amount", Double.toString(withdrawalAmount));
            map.put("type", "withdrawal_to_bank");
        } else{
            addMoneyEt.setError("Please Enter Valid Amount");
        }

        Call<Checksum> call= APIClient.getClient().getChecksum(map);
        call.enqueue(new Callback<Checksum>() {
            @Override
            public void onResponse(Call<Checksum> call, Response<Checksum> response) {
                dismissProgressDialog();
                if (response.isSuccessful()){
                    if (response.body()!=null){
                        response.body().getTransaction().getId();
                        response.body().getTransaction().getAmount().toString();
                        Log.i("Order Id", response.body().getTransaction().getId());
                        withdrawEt.setText("0");
                        Toast.makeText(WalletActivity.this, "Your transaction is successful, your orderID is "+response.body().getTransaction().getId(), Toast.LENGTH_SHORT).show();
                    }
                    getWalletBalance();
                }else {
                    Toast.makeText(WalletActivity.this, "Insufficient Funds", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Call<Checksum> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(WalletActivity.this, "Failed to connect to the server", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Builds the checkout options and opens Razorpay; the result arrives later through
     * onPaymentSuccess or onPaymentError on this activity. An exception while building or opening
     * resets transactionflag, so the user can try again.
     */
    private void makePaymentRazorPay(double amount, String orderid) {


        Checkout checkout = new Checkout();


        final Activity activity = this;


        try {
            JSONObject options = new JSONObject();
            options.put("name", "Fantasy Field");
            options.put("description", "order_Id:" + orderid);
            options.put("currency", "INR");
            options.put("notes[order_id]", orderid);
            options.put("orderid", orderid);

            // Razorpay takes a whole number of paise, so rupees are multiplied by 100 and rounded;
            // for example 20.1 rupees becomes 2010, not 2010.0000000000002.
            long paise = Math.round(100 * (amount));

            // Prefill is added only when an email is stored. The contact number goes inside that
            // block, so a stored number without an email is not prefilled.
            if (sessionManager.getEmail() != null) {
                JSONObject prefill = new JSONObject();
                prefill.put("email", sessionManager.getEmail());
                if (sessionManager.getMobileNumber() != null) {
                    prefill.put("contact", sessionManager.getMobileNumber());
                }
                options.put("prefill", prefill);
            }

            options.put("amount", paise);

            checkout.open(activity, options);

        } catch (Exception e) {
            transactionflag = 1;
            Log.e("razorPayemnt", "Error in starting Razorpay Checkout", e);
        }
    }

    /**
     * Asks the server to create a transaction for the typed amount. The checkout then charges the
     * amount the server returns, not the typed text, under the server's transaction id.
     */
    private void getcheckSum() {
        displayProgressDialog(getApplicationContext());
        // This blocks further top-ups until onPaymentSuccess or onPaymentError (or a failure before
        // checkout opens) sets the flag back to 1, so a second tap while checkout is open only shows
        // "Transaction in Process".
        transactionflag = 0;
        Map<String, String> map = new HashMap<>();
        // onClick only calls this after checking that the text is non-empty, so the amount is
        // normally always put in the map.
        if (!amount.isEmpty()) {
            map.put("amount", amount);
        } else {
            addMoneyEt.setError("Please Enter Valid Amount");
        }
        Call<Checksum> call = APIClient.getClient().getChecksum(map);
        call.enqueue(new Callback<Checksum>() {
            @Override
            public void onResponse(Call<Checksum> call, Response<Checksum> response) {
                dismissProgressDialog();
                // Retrofit gives a null body for a non-2xx reply, so this branch also covers
                // server errors and unlocks top-ups again.
                if (response.body() != null) {
                    String OrderId = response.body().getTransaction().getId();
                    response.body().getHash();
                    // This local amount shadows the field. It is the server's transaction amount,
                    // parsed here and converted to paise in makePaymentRazorPay.
                    String amount = response.body().getTransaction().getAmount().toString();
                    Log.i("Order Id", response.body().getTransaction().getId());
                    makePaymentRazorPay(Double.parseDouble(amount), OrderId);
                } else {
                    transactionflag = 1;
                    Utils.displaySnackNotification(coordinatorLayout, "Some error occured.", getApplicationContext(), false);
                }
            }

            @Override
            public void onFailure(Call<Checksum> call, Throwable t) {
                transactionflag = 1;
                dismissProgressDialog();
                Toast.makeText(WalletActivity.this, "Failed to connect to the server", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds a Paytm order from the given checksum hash, order id and amount, using the staging
     * service. startPaymentTransaction reports back through the PaytmPaymentTransactionCallback
     * methods below.
     */
    private void initializePayment(String hash, String OrderId, String amount) {

        PaytmPGService Service = PaytmPGService.getStagingService();

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("MID", "YOUR_PAYTM_MID");
        paramMap.put("ORDER_ID", OrderId);
        paramMap.put("CUST_ID", sessionManager.getUserId());
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("TXN_AMOUNT", amount);
        paramMap.put("WEBSITE", "APPSTAGING");
        paramMap.put("CALLBACK_URL", "https://securegw-stage.paytm.in/theia/paytmCallback?ORDER_ID=" + OrderId);
        paramMap.put("CHECKSUMHASH", hash);
        paramMap.put("INDUSTRY_TYPE_ID", "Retail");

        PaytmOrder order = new PaytmOrder(paramMap);

        Log.d("paytmobject", paramMap.toString());

        Service.initialize(order, null);

        Service.startPaymentTransaction(this, true, true, this);
        dismissProgressDialog();
    }

    /**
     * The tooltip opens above the icon and can be dismissed by a tap outside it, but not by a tap
     * on the tooltip itself. The font is loaded from assets on each call.
     */
    private void showToolTipDialog(String message, ImageView imageView) {
        Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        Tooltip.Builder builder = new Tooltip.Builder(imageView, R.style.Tooltip2)
                .setCancelable(true)
                .setDismissOnClick(false)
                .setCornerRadius(20)
                .setTypeface(fontFace)
                .setGravity(Gravity.TOP)
                .setText(message);
        builder.show();
    }

    /**
     * The Paytm callbacks below only toast and log what the SDK passes in; they change no state.
     */
    @Override
    public void onTransactionResponse(Bundle bundle) {
        Toast.makeText(this, bundle.toString(), Toast.LENGTH_LONG).show();
        Log.i("paytm", bundle.toString());
    }

    @Override
    public void networkNotAvailable() {
        Toast.makeText(this, "paytm", Toast.LENGTH_LONG).show();
    }

    @Override
    public void clientAuthenticationFailed(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
        Log.i("paytm", s);
    }

    @Override
    public void someUIErrorOccurred(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
        Log.i("paytm", s);
    }

    @Override
    public void onErrorLoadingWebPage(int i, String s, String s1) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
        Log.i("paytm", s);
    }

    @Override
    public void onBackPressedCancelTransaction() {
        Toast.makeText(this, "Back Pressed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTransactionCancel(String s, Bundle bundle) {
        Toast.makeText(this, s + bundle.toString(), Toast.LENGTH_LONG).show();
        Log.i("paytm", s + bundle.toString());
    }

    @Override
    public void onPaymentSuccess(String s) {
        transactionflag = 1;
        try {
            new Handler();
            // Refreshes the balances so the top-up shows when the user returns to this screen.
            getWalletBalance();
            Toast.makeText(this, "Payment Successful: " + s, Toast.LENGTH_SHORT).show();
            addMoneyEt.setText("0");
            Log.i("wallet",flag);
            // The two checks are separate, so a flag that is neither "true" nor "false" stays on
            // this screen.
            if (flag.equals("true")) {
                Intent intent = new Intent(this, SavedTeamsActivity.class);
                startActivity(intent);
            }
            if (flag.equals("false")) {
                Intent intent = new Intent(this, TransactionsActivity.class);
                startActivity(intent);
            }

        } catch (Exception e) {
            Log.e("RazorPayment", "Exception in onPaymentSuccess", e);
        }
    }

    @Override
    public void onPaymentError(int i, String s) {

        transactionflag = 1;
        try {

            Toast.makeText(this, "Payment failed: " + i + " " + s, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.e("RazorPayment", "Exception in onPaymentError", e);
        }
    }
    /**
     * Runs each time the screen becomes visible, including on return from checkout or
     * VerificationActivity, so balances changed elsewhere are shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        getWalletBalance();
    }
    /**
     * Also refreshes on every resume, so returning from another activity issues a profile request
     * from both onStart and here.
     */
    @Override
    public void onResume() {

        super.onResume();
        getWalletBalance();
    }

    /**
     * Multiplication binds before the string joins, so the middle part is 10000 or 20000, and the
     * last random number is appended as digits rather than added. For example, draws of 1 and 42
     * give "ORDER2000042". The generator is seeded with the current time in milliseconds.
     */
    private String      initOrderId() {
        Random r = new Random(System.currentTimeMillis());
        return "ORDER" + (1 + r.nextInt(2)) * 10000 + r.nextInt(10000);
    }
}
