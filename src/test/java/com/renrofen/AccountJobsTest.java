/*
 * Drives the drawer's account screens end to end under Robolectric. Each test starts Home for a
 * user, opens a screen through drawer, acts on its views, and checks both what the screen shows
 * and what server.user or firebase holds afterwards. Answers from the server are awaited with
 * idleUntil and a condition. Screens started by a tap are opened with started, which reads the
 * starter's queue of intents. The helpers at the bottom read text, snackbars, dialogs and list
 * rows, first laying views out at a fixed 1080-pixel width where the views need a size.
 */
package com.renrofen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.renrofen.activity.ChangePasswordActivity;
import com.renrofen.activity.FAQActivity;
import com.renrofen.activity.FantasyPointSystemActivity;
import com.renrofen.activity.HomeActivity;
import com.renrofen.activity.LoginActivity;
import com.renrofen.activity.ProfileActivity;
import com.renrofen.activity.ReferFriendActivity;
import com.renrofen.activity.RewardsActivity;
import com.renrofen.activity.SpinningWheelDummyActivity;
import com.renrofen.activity.TransactionsActivity;
import com.renrofen.activity.VerificationActivity;
import com.renrofen.activity.WalletActivity;
import com.renrofen.crickapi.App;
import com.renrofen.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs from the drawer: wallet, transactions, phone and bank verification, profile, refer, rewards, FAQ, points. */
public class AccountJobsTest extends JobTest {

    /**
     * The first user has verified bank details, balances and spins. The second has winnings but no
     * verified bank or PAN. The third is used for bank verification.
     */
    private static final String ASHA = "asha.rao@example.com", RAVI = "ravi.kumar@example.com", MEERA = "meera.nair@example.com";
    /**
     * The first user's referral code as the app shows and shares it; the new player in the phone
     * test enters it.
     */
    private static final String ASHA_UID = "Xq7LmA2sHc9RtV1nB4dE";
    /**
     * Content URI handed back as the gallery's pick result in pick.
     */
    private static final Uri PICKED = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");

    /**
     * Fresh folder for each test, for the storage files the bank test writes.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /** The phone lets Home read SMS, as a user allows when asked. */
    @Before
    public void allowSms() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
    }

    @After
    public void forgetStorageFolder() {
        // Clears the storage location the bank test sets, so later tests do not write into a
        // deleted temporary folder.
        System.clearProperty("firebase.storage.dir");
    }

    /**
     * Checks the top-up amount rules, a failing checksum after the server forgets the session, and
     * that a top-up checkout leaves unpaid changes no balance.
     */
    @Test
    public void walletTopUpStaysUnpaidAfterTheAmountChecks() {
        final WalletActivity wallet = drawer(home(ASHA), R.id.wallet, WalletActivity.class);
        // 2310.00 is the sum of the three parts checked next: 730 + 1280 + 300.
        idleUntil("balances", () -> text(wallet, R.id.total_balance).equals("2310.00"));
        assertEquals("730.00", text(wallet, R.id.winnings));
        assertEquals("1280.00", text(wallet, R.id.unutilized));
        assertEquals("300.00", text(wallet, R.id.bonus));
        assertEquals(View.GONE, wallet.findViewById(R.id.verify_layout).getVisibility());

        // Each refused amount shows its message straight away: empty, then 19 just under the
        // minimum of 20, then 25001 just over the maximum of 25000.
        assertEquals("Please enter amount to add.", addMoney(wallet, ""));
        assertEquals("You can topup a minimum of 20 rupess.", addMoney(wallet, "19"));
        assertEquals("You can topup a maximum of 25000 rupees at a time.", addMoney(wallet, "25001"));

        // The server has forgotten the session (as after a restart): the checksum call fails.
        server.reset();
        addMoney(wallet, "500");
        idleUntil("checksum failure", () -> "Some error occured.".equals(snack(wallet)));
        // Signed in again, the next top-up is made (it was "Transaction in Process" for ever) and stays unpaid; its
        // 20.10 rupees reach the gateway as whole paise, so checkout opens (code 0) rather than refusing the amount.
        App.getInstance().getSessionManager().setAuthToken(server.signIn(ASHA));
        addMoney(wallet, "20.10");
        idleUntil("unpaid answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Payment failed: 0 "));
        // The server balances stay as seeded, so the unpaid top-up credits nothing, and the screen
        // total is unchanged as well.
        JsonObject asha = server.user(ASHA);
        assertEquals("730.00", asha.get("withdrawable_wallet_balance").getAsString());
        assertEquals("1280.00", asha.get("un_withdrawable_wallet_balance").getAsString());
        assertEquals("300.00", asha.get("bonus_money").getAsString());
        assertEquals("2310.00", text(wallet, R.id.total_balance));
    }

    /**
     * A verified user withdraws the whole winnings; screen and server both drop to zero, and a
     * success toast carries the order id.
     */
    @Test
    public void withdrawalGoesToTheBankForAVerifiedUser() {
        final WalletActivity wallet = drawer(home(ASHA), R.id.wallet, WalletActivity.class);
        idleUntil("balances", () -> text(wallet, R.id.winnings).equals("730.00"));
        // Exactly 200 is refused, since winnings must be more than 200.
        assertEquals("You should have more than 200 winnings to be withdrawn", withdraw(wallet, "200"));
        // The whole winnings may be withdrawn.
        withdraw(wallet, "730");
        // Both the screen and the server end at zero winnings after all 730 is withdrawn.
        idleUntil("withdrawal", () -> text(wallet, R.id.winnings).equals("0.00"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your transaction is successful, your orderID is "));
        assertEquals("0.00", server.user(ASHA).get("withdrawable_wallet_balance").getAsString());
    }

    /**
     * An unverified user is sent to verification and keeps the winnings.
     */
    @Test
    public void withdrawalWithoutVerifiedBankAndPanAsksToVerify() {
        final WalletActivity wallet = drawer(home(RAVI), R.id.wallet, WalletActivity.class);
        idleUntil("balances", () -> text(wallet, R.id.winnings).equals("250.00"));
        // 220 is above the 200 floor and below the 250 of winnings, so the refusal comes from the
        // missing verification, and VerificationActivity is started instead.
        assertEquals("Please verify your Bank and Pan Details", withdraw(wallet, "220"));
        started(wallet, VerificationActivity.class);
        assertEquals("250.00", server.user(RAVI).get("withdrawable_wallet_balance").getAsString());
    }

    /**
     * The transactions list opened from the wallet shows 12 rows, newest first, with signed
     * amounts and a status.
     */
    @Test
    public void transactionsShowCreditsAndDebits() {
        WalletActivity wallet = drawer(home(ASHA), R.id.wallet, WalletActivity.class);
        wallet.findViewById(R.id.recent_transactions).performClick();
        final TransactionsActivity transactions = started(wallet, TransactionsActivity.class);
        final RecyclerView list = (RecyclerView) transactions.findViewById(R.id.recyclerView);
        idleUntil("transactions", () -> list.getVisibility() == View.VISIBLE);
        assertEquals(12, list.getAdapter().getItemCount());
        // Newest first: a league entry (debit), ..., a bank withdrawal done, match winnings, the first top-up.
        assertRow(row(list, 0), "Joining League", "-₹ 50", "PAID");
        assertRow(row(list, 5), "Withdrawal Done", "-₹ 250", "PAID");
        assertRow(row(list, 7), "Match Winnings", "+₹ 80", "PAID");
        assertRow(row(list, 11), "Credit to Wallet", "+₹ 1,000", "PAID");
    }

    /**
     * Follows a new player from entering a referral code, through a wrong OTP, an SMS with no code
     * and a resend, to a phone verified by SMS and a reward for the referrer.
     */
    @Test
    public void phoneIsVerifiedByOtpAndTheReferrerRewarded() {
        // A new player gives Asha's referral code with the team name, as Home asks on the first entry.
        final HomeActivity home = home("kiran.das@example.com");
        idleUntil("team-name dialog", () -> dialogWith(R.id.team_name) != null);
        Dialog teamDialog = dialogWith(R.id.team_name);
        ((EditText) teamDialog.findViewById(R.id.team_name)).setText("Kiran Kings");
        ((EditText) teamDialog.findViewById(R.id.referral_code_edt)).setText(ASHA_UID);
        teamDialog.findViewById(R.id.save).performClick();
        // Saving counts as done once the server's record gains team_name.
        idleUntil("team saved", () -> server.user("kiran.das@example.com").has("team_name"));
        assertEquals("Kiran Kings", server.user("kiran.das@example.com").get("team_name").getAsString());
        final String uid = App.getInstance().getSessionManager().getUserId();
        // The entered code is stored under referral/<uid> in the Firebase data, keyed by the new
        // user's id.
        assertEquals(ASHA_UID, firebase("referral/" + uid + "/referralCode"));

        VerificationActivity verification = drawer(home, R.id.verify, VerificationActivity.class);
        View page = page(verification, 0);
        EditText phone = (EditText) page.findViewById(R.id.phone_number);
        // Five digits fail the number check and put an error on the field.
        phone.setText("12345");
        page.findViewById(R.id.verify).performClick();
        assertEquals("Phone number is invalid", phone.getError().toString());

        phone.setText("9123456780");
        page.findViewById(R.id.verify).performClick();
        // A valid ten-digit number sends an OTP and opens the PIN dialog.
        idleUntil("OTP dialog", () -> dialogWith(R.id.pin_hidden_edittext) != null);
        final Dialog otpDialog = dialogWith(R.id.pin_hidden_edittext);
        String otp = StubServer.lastOtp("9123456780");
        // Submits a code that is sure to differ from the one sent: the last OTP plus one, wrapped
        // to six digits, so 999999 becomes 000000 and 123456 becomes 123457.
        type((EditText) otpDialog.findViewById(R.id.pin_hidden_edittext), String.format("%06d", (Integer.parseInt(otp) + 1) % 1000000));
        otpDialog.findViewById(R.id.submit).performClick();
        idleUntil("wrong code refused", () -> "Failed to verify OTP".equals(snack(verification)));

        // An SMS without a code is not taken for one.
        receiveSms("Your Kiran Kings team is ready for the next match");
        // Lets the broadcast reach its receiver before checking that the dialog is still open and
        // the phone is still unverified.
        shadowOf(getMainLooper()).idle();
        assertTrue(otpDialog.isShowing());
        assertEquals("false", server.user("kiran.das@example.com").get("phone_verified").getAsString());

        // Resend: a new code in a new dialog, which takes the place of the first.
        otpDialog.findViewById(R.id.resend).performClick();
        // Compares identity, so the wait ends only when a different dialog instance holds the PIN
        // field.
        idleUntil("new dialog", () -> dialogWith(R.id.pin_hidden_edittext) != otpDialog);
        // The SMS carries the newest code, which the app reads and submits with no typing here.
        receiveSms(StubServer.lastOtp("9123456780") + " is your verification code");
        idleUntil("phone verified", () -> page.findViewById(R.id.verify_layout).getVisibility() == View.VISIBLE);
        assertFalse(otpDialog.isShowing());
        // No dialog with the PIN field remains, so the resent dialog is closed as well.
        assertNull(dialogWith(R.id.pin_hidden_edittext));
        JsonObject kiran = server.user("kiran.das@example.com");
        assertEquals("true", kiran.get("phone_verified").getAsString());
        assertEquals("9123456780", kiran.get("phone").getAsString());
        assertEquals("true", App.getInstance().getSessionManager().getPhoneVerified());
        // Verifying the phone rewards the referrer: 3 spins, one more than the two the spin test
        // starts with.
        idleUntil("referrer rewarded", () -> server.user(ASHA).get("spin_count").getAsInt() == 3);
        // The referral entry is removed once it has been used.
        idleUntil("referral used", () -> firebase("referral/" + uid) == null);
    }

    /**
     * Walks the bank form through each refusal in order, then checks the saved details, the
     * session flag and the stored image.
     */
    @Test
    public void bankAccountGoesForVerification() throws Exception {
        // Points storage at the temporary folder, so the upload can be checked as a file at the
        // end.
        System.setProperty("firebase.storage.dir", storage.getRoot().getPath());
        VerificationActivity verification = drawer(home(MEERA), R.id.verify, VerificationActivity.class);
        View page = page(verification, 1);
        // An unverified user sees the form (content) rather than the pending panel.
        assertEquals(View.VISIBLE, page.findViewById(R.id.content).getVisibility());
        page.findViewById(R.id.submit).performClick();
        // Submitting with no image is refused before any other field is checked.
        assertEquals("Please submit Bank Account card image", snack(verification));

        // The user first picks a file of the gallery that is no picture (as on a phone, it does not decode): it is not
        // taken for the image.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        pick(verification, page, R.id.upload_pan, storage.newFile("passbook_front.jpg"));
        assertEquals("passbook.jpg", text(page, R.id.image_name));
        // The file that does not decode was not kept as the image, so submit is refused again.
        page.findViewById(R.id.submit).performClick();
        assertEquals("Please submit Bank Account card image", snack(verification));

        // Then a photo of the passbook that the gallery holds with no file path, as a cloud picture.
        File photo = storage.newFile("passbook.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The content resolver serves the photo's bytes for PICKED, with no file behind the URI.
        shadowOf(verification.getContentResolver()).registerInputStream(PICKED, new FileInputStream(photo));
        pick(verification, page, R.id.reload, null);
        // A picture read from a stream gets a generated name starting with PAN_.
        assertTrue(text(page, R.id.image_name).startsWith("PAN_"));

        ((EditText) page.findViewById(R.id.account_number)).setText("60012345678");
        ((EditText) page.findViewById(R.id.re_account_number)).setText("60012345687");
        ((EditText) page.findViewById(R.id.ifsc)).setText("SBIN0001234");
        ((EditText) page.findViewById(R.id.bank_name)).setText("State Bank");
        page.findViewById(R.id.submit).performClick();
        // The empty branch is reported before the mismatched account numbers, so the fields are
        // checked one by one in that order.
        assertEquals("Please enter branch name", snack(verification));
        ((EditText) page.findViewById(R.id.bank_branch)).setText("Kochi Main");
        page.findViewById(R.id.submit).performClick();
        // The re-entered number swaps the last two digits, and the match check catches it.
        assertEquals("Account number not matched.", snack(verification));
        ((EditText) page.findViewById(R.id.re_account_number)).setText("60012345678");
        page.findViewById(R.id.submit).performClick();

        // After a valid submit the form hides and the pending panel shows.
        idleUntil("pending panel", () -> page.findViewById(R.id.verify_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.content).getVisibility());
        JsonObject meera = server.user(MEERA);
        // bank_verified is "1" both on the server and in the session, and the bank details are
        // saved as entered.
        assertEquals("1", meera.get("bank_verified").getAsString());
        assertEquals("60012345678", meera.getAsJsonObject("bank").get("account").getAsString());
        assertEquals("Kochi Main", meera.getAsJsonObject("bank").get("bank_branch").getAsString());
        assertEquals("1", App.getInstance().getSessionManager().getBankVerified());
        String uid = App.getInstance().getSessionManager().getUserId();
        // The uploaded image lands under users/<uid>/bank/<uid>_bank in the storage folder and is
        // not empty.
        assertTrue(new File(storage.getRoot(), "users/" + uid + "/bank/" + uid + "_bank").length() > 0);
    }

    /**
     * Edits and saves the profile, changes the password, then signs out and checks that the
     * session is gone and the login screen can start.
     */
    @Test
    public void profileEditIsSavedPasswordChangedAndSignOutEndsTheSession() {
        HomeActivity home = home(RAVI);
        final ProfileActivity profile = drawer(home, R.id.my_profile, ProfileActivity.class);
        idleUntil("profile", () -> text(profile, R.id.full_name).equals("Ravi Kumar"));
        assertEquals(RAVI, text(profile, R.id.email));
        profile.findViewById(R.id.edit).performClick();
        ((EditText) profile.findViewById(R.id.full_name)).setText("Ravi S. Kumar");
        ((EditText) profile.findViewById(R.id.pincode)).setText("6820");
        profile.findViewById(R.id.update).performClick();
        // Four digits are refused, since the pincode needs six.
        assertEquals("Invalid Pincode", snack(profile));
        ((EditText) profile.findViewById(R.id.pincode)).setText("682001");
        ((EditText) profile.findViewById(R.id.state)).setText("Telangana");
        profile.findViewById(R.id.update).performClick();
        // With pincode 682001 set, Telangana is refused as the state and Kerala is accepted next.
        assertEquals("Invalid State", snack(profile));
        ((EditText) profile.findViewById(R.id.state)).setText("Kerala");
        profile.findViewById(R.id.update).performClick();
        idleUntil("profile saved", () -> "Profile updated successfully.".equals(snack(profile)));
        // Opens the profile again so the values are read back rather than taken from the edited
        // fields.
        final ProfileActivity again = drawer(home, R.id.my_profile, ProfileActivity.class);
        idleUntil("profile read back", () -> text(again, R.id.full_name).equals("Ravi S. Kumar"));
        assertEquals("Kerala", text(again, R.id.state));
        assertEquals("682001", text(again, R.id.pincode));
        // The date of birth was not edited and comes back unchanged.
        assertEquals("2-11-1988", text(again, R.id.dob));

        again.findViewById(R.id.change_password).performClick();
        final ChangePasswordActivity password = started(again, ChangePasswordActivity.class);
        ((EditText) password.findViewById(R.id.old_password)).setText("unset");
        ((EditText) password.findViewById(R.id.new_password)).setText("cover-drive");
        ((EditText) password.findViewById(R.id.confirm_password)).setText("cover-driv");
        password.findViewById(R.id.update_password).performClick();
        // The confirmation is one letter short, so the change is refused.
        assertEquals("Passwords do not match", snack(password));
        ((EditText) password.findViewById(R.id.confirm_password)).setText("cover-drive");
        password.findViewById(R.id.update_password).performClick();
        // Success closes the screen and shows a toast.
        idleUntil("password changed", password::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());

        again.findViewById(R.id.sign_out).performClick();
        Intent login = shadowOf(again).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen starts in a fresh task, so Back cannot return to the signed-out
        // screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(again.isFinishing());
        // Signing out clears the app's token, so APIClient sends no X-AUTH-TOKEN, and it also
        // clears the Firebase sign-in.
        assertNull(App.getInstance().getSessionManager().getAuthToken());
        assertNull(FirebaseAuth.getInstance().getIdToken());
        // The login screen opened from that intent stays open and shows its sign-in button.
        LoginActivity launcher = open(LoginActivity.class, login);
        assertFalse(launcher.isFinishing());
        assertNotNull(launcher.findViewById(R.id.sign_in));
    }

    /**
     * Refer shows, copies and shares the user's code, and Rewards shares the same invite link.
     */
    @Test
    public void referFriendShowsCopiesAndSharesTheCode() {
        HomeActivity home = home(ASHA);
        final SessionManager session = App.getInstance().getSessionManager();
        // The referral id arrives after Home starts, so the test waits for it before opening
        // Refer.
        idleUntil("referral id", () -> session.getReferral_user_id() != null);
        ReferFriendActivity refer = drawer(home, R.id.invite_friend, ReferFriendActivity.class);
        assertEquals("Referal Code: " + ASHA_UID, text(refer, R.id.referral_code));
        refer.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) refer.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the bare code on the clipboard, without the label.
        assertEquals(ASHA_UID, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        refer.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(refer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The code, then the invite link that names Asha as the inviter.
        String[] text = share.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        assertEquals("Use my referral code " + ASHA_UID, text[text.length - 2]);
        // Two parse steps: first the outer link's link parameter, then invitedby inside that inner
        // URL.
        assertEquals(ASHA_UID, Uri.parse(Uri.parse(text[text.length - 1]).getQueryParameter("link")).getQueryParameter("invitedby"));
        // The Rewards screen shares the same link.
        RewardsActivity rewards = drawer(home, R.id.rewards, RewardsActivity.class);
        rewards.findViewById(R.id.share).performClick();
        share = shadowOf(rewards).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        text = share.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        assertEquals(ASHA_UID, Uri.parse(Uri.parse(text[text.length - 1]).getQueryParameter("link")).getQueryParameter("invitedby"));
    }

    /**
     * One spin uses one of the two spins, adds its reward to the bonus, and shows it both in the
     * dialog and in the list.
     */
    @Test
    public void spinUsesOneSpinAndAddsTheReward() {
        final RewardsActivity rewards = drawer(home(ASHA), R.id.rewards, RewardsActivity.class);
        final RecyclerView grid = (RecyclerView) rewards.findViewById(R.id.recyclerView);
        idleUntil("rewards", () -> grid.getAdapter().getItemCount() == 4);
        // Two spins left, then the two rewards won before.
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.spin_layout).getVisibility());
        // Row 3 is the later of the two rewards won before.
        assertEquals("₹50.0", text(row(grid, 3), R.id.win_amount));

        row(grid, 0).findViewById(R.id.spin_layout).performClick();
        SpinningWheelDummyActivity wheel = started(rewards, SpinningWheelDummyActivity.class);
        // Starting the wheel finishes the rewards screen, so a new one is opened afterwards.
        assertTrue(rewards.isFinishing());
        wheel.findViewById(R.id.play).performClick();
        // The spin is counted on the server once Play is tapped, dropping the count from 2 to 1.
        idleUntil("spin", () -> server.user(ASHA).get("spin_count").getAsInt() == 1);
        // While the wheel spins, Play asks for no second reward.
        idleUntil("Play off", () -> !wheel.findViewById(R.id.play).isEnabled());
        // Six seconds of main-looper time let the wheel animation run out and its result dialog
        // open.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        Dialog won = dialogWith(R.id.ok);
        assertNotNull("the wheel stops and shows the reward", won);
        // The win is read from the server as the bonus above the seeded 300, so a bonus of 350
        // means the dialog shows ₹50.0.
        int amount = (int) (server.user(ASHA).get("bonus_money").getAsDouble() - 300);
        assertEquals("₹" + amount + ".0", ((TextView) won.findViewById(R.id.amount)).getText().toString());

        // OK starts a new rewards screen from the wheel.
        won.findViewById(R.id.ok).performClick();
        final RewardsActivity after = started(wheel, RewardsActivity.class);
        final RecyclerView grid2 = (RecyclerView) after.findViewById(R.id.recyclerView);
        // Still 4 rows: one spin tile fewer and one reward more, with the new reward in the last
        // row.
        idleUntil("rewards after the spin", () -> grid2.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, row(grid2, 0).findViewById(R.id.spin_layout).getVisibility());
        assertEquals("₹" + amount + ".0", text(row(grid2, 3), R.id.win_amount));
    }

    @Test
    public void faqAndPointsRulesOpenFromTheDrawer() {
        HomeActivity home = home(ASHA);
        FAQActivity faq = drawer(home, R.id.faq, FAQActivity.class);
        RecyclerView list = (RecyclerView) faq.findViewById(R.id.recyclerView);
        // Seven questions, each starting collapsed.
        assertEquals(7, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("How do I sign up?", text(first, R.id.faq_ques_tv));
        assertEquals(View.GONE, first.findViewById(R.id.faq_ans_tv).getVisibility());
        first.findViewById(R.id.faq_ques_tv).performClick();
        // The row is looked up again after the tap, as the list may have bound it anew.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.faq_ans_tv).getVisibility());

        FantasyPointSystemActivity points = drawer(home, R.id.fantasy_points, FantasyPointSystemActivity.class);
        // Searches the whole view tree for the captain rule text.
        assertTrue(shows(points.getWindow().getDecorView(), "Captain: 2x points"));
    }

    // ---------------------------------------------------------------- the user's part

    /** Taps an entry of Home's drawer and opens the screen it starts (after the drawer's short delay). */
    private static <T extends Activity> T drawer(HomeActivity home, int entry, Class<T> screen) {
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        // The entries sit in the navigation header view, not in its menu.
        nav.getHeaderView(0).findViewById(entry).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(150));
        return started(home, screen);
    }

    /** Opens the screen of that class that the activity started last. */
    private static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent intent = null;
        // Drains every intent the activity started and keeps the last one for that class, so
        // earlier starts are used up as well.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                intent = i;
            }
        }
        // Fails with the screen's name when nothing of that class was started.
        assertNotNull(screen.getSimpleName() + " started", intent);
        return open(screen, intent);
    }

    /** Types the digits one by one, as the OTP boxes expect. */
    private static void type(EditText field, String digits) {
        for (char c : digits.toCharArray()) {
            // One append per character fires the field's text listeners once for each digit.
            field.append(String.valueOf(c));
        }
    }

    /** Picks a picture from the gallery through the page's button; null: one with no file path. */
    private static void pick(Activity verification, View page, int button, File picture) {
        // Registers Gallery for the media authority, so the app's query of PICKED is answered for
        // this picture.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(picture));
        page.findViewById(button).performClick();
        // The button first shows a dialog, and tapping its right button starts the pick.
        dialogWith(R.id.right).findViewById(R.id.right).performClick();
        // The pick goes out as a start for result with ACTION_PICK.
        Intent pick = shadowOf(verification).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with RESULT_OK and PICKED as data, as a gallery would.
        shadowOf(verification).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
    }

    /**
     * Sets the amount, taps Add and returns the snackbar text at once; answers from the server
     * arrive later and need idleUntil.
     */
    private static String addMoney(WalletActivity wallet, String amount) {
        ((EditText) wallet.findViewById(R.id.add_amount_et)).setText(amount);
        wallet.findViewById(R.id.add_amount_btn).performClick();
        return snack(wallet);
    }

    /**
     * Same pattern with the withdrawal field and button.
     */
    private static String withdraw(WalletActivity wallet, String amount) {
        ((EditText) wallet.findViewById(R.id.withdrawl_amount_et)).setText(amount);
        wallet.findViewById(R.id.withdrawl_amount_btn).performClick();
        return snack(wallet);
    }

    /** The pager page of the verification screen (0 phone, 1 bank), laid out as on a phone. */
    private static View page(FragmentActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Selects the page, then lays the window out so the page fragment's view has a size.
        pager.setCurrentItem(position);
        layout(activity.getWindow().getDecorView());
        // Relies on the fragment list order matching the pager positions.
        return activity.getSupportFragmentManager().getFragments().get(position).getView();
    }

    /** Delivers an SMS as the network does: an SMS-DELIVER PDU (UCS-2 text) in an SMS_RECEIVED broadcast. */
    private static void receiveSms(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        String from = "919800012345";
        pdu.write(0x00); // no service-centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        // The address length counts digits (12), not bytes.
        pdu.write(from.length());
        pdu.write(0x91); // international number
        // Semi-octet digits: each pair goes into one byte with the second digit in the high
        // nibble, so digits 1 then 2 give 0x21. The loop needs an even number of digits.
        for (int k = 0; k < from.length(); k += 2) {
            pdu.write((from.charAt(k + 1) - '0') << 4 | (from.charAt(k) - '0'));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x08); // UCS-2
        pdu.write(new byte[]{0x52, 0x40, 0x11, 0x21, 0x43, 0x00, 0x00}, 0, 7); // sent 2025-04-11 12:34:00
        // UTF-16BE is the UCS-2 byte order the PDU uses, at two bytes per character.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The length field is a single byte counting octets, so the text must stay within 127
        // characters.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[]{pdu.toByteArray()});
        // The 3gpp format extra tells a receiver which decoder to use for the PDU.
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
    }

    // ---------------------------------------------------------------- what the screens show

    private static String text(Activity activity, int id) {
        // Text of a TextView found by id, read from an activity or from a row view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The message of the top snackbar on screen, or null. */
    private static String snack(Activity activity) {
        TextView bar = (TextView) activity.findViewById(R.id.snackbar_text);
        return bar == null ? null : bar.getText().toString();
    }

    /** The last dialog on screen that holds a view with that id, or null. */
    private static Dialog dialogWith(int id) {
        Dialog found = null;
        // Keeps overwriting, so when several dialogs match, the last one shown wins, which is the
        // newest.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                found = d;
            }
        }
        return found;
    }

    private static void layout(View root) {
        // Exactly 1080 wide and at most 20000 high, as on a phone-width screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        // Lays out at the measured height, so content below the fold still gets a position.
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    /** The row at that position, after laying the list out. */
    private static View row(RecyclerView list, int position) {
        // An exact 20000-pixel height lays out every row of the short lists here.
        // findViewHolderForAdapterPosition finds only laid-out rows, and a missing one would throw
        // on itemView.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertRow(View row, String type, String amount, String status) {
        // Type, signed amount and status text of one transaction row.
        assertEquals(type, text(row, R.id.transaction_type));
        assertEquals(amount, text(row, R.id.amount));
        assertEquals(status, text(row, R.id.status));
    }

    private static boolean shows(View view, String text) {
        // Depth-first: any TextView in the tree whose text contains the string counts as a match.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                if (shows(((ViewGroup) view).getChildAt(k), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
