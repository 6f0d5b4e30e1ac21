/*
 * Refer-a-friend screen. It shows the user's referral code and copies that code to the clipboard
 * on tap. On share, it sends a text message that contains the code followed by a Firebase Dynamic
 * Link. The link is built once in initView and reused for every share.
 */
package com.renrofen.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renrofen.R;
import com.renrofen.utils.SessionManager;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

public class ReferFriendActivity extends BaseActivity implements View.OnClickListener {

  private Uri shortLink;
  private Uri inviteLink;
  private TextView referralCode, share, copy;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_refer_friend);
    initializeToolbar();
    initView();

  }

  private void initView() {
    toolbarTitle.setText(getResources().getString(R.string.invite_a_friend).toUpperCase());

    referralCode = (TextView) findViewById(R.id.referral_code);
    share = (TextView) findViewById(R.id.share);
    copy = (TextView) findViewById(R.id.copy);
    share.setOnClickListener(this);
    copy.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The clipboard receives only the referral user id, labelled "referral".
        ClipData clip = ClipData.newPlainText("referral", sessionManager.getReferral_user_id());
        clipboard.setPrimaryClip(clip);

        Toast.makeText(ReferFriendActivity.this, "Referral Code copied to clipboard",
            Toast.LENGTH_LONG).show();
      }
    });

    // Built once when the view is set up. Every later share reuses this same Uri.
    inviteLink = createDyanmicLink();

    referralCode.setText("Referal Code: " + sessionManager.getReferral_user_id());
  }

  private Uri createDyanmicLink() {

    // The deep link carries the user id as invitedby, while the copied text and the shared code use
    // the referral user id. The shared text ends with the link.
    DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
        .setLink(Uri.parse("https://www.example.com/?invitedby=" + sessionManager.getUserId()))
        .setDynamicLinkDomain("renrofen.page.link")
        // Open links with this app on Android
        .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
        .buildDynamicLink();

    // buildDynamicLink assembles the long-form link locally, so no network call happens here.
    return dynamicLink.getUri();
  }

  @Override public void onClick(View view) {

    switch (view.getId()) {
      case R.id.share:
        referFriend(inviteLink);
        break;
    }
  }

  private void referFriend(Uri ref) {

    // This local SessionManager, built on the application context, shadows the inherited
    // sessionManager field within this method.
    SessionManager sessionManager = new SessionManager(getApplicationContext());

    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");
    // FLAG_ACTIVITY_NEW_TASK is added to the send intent that is wrapped in the chooser.
    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    sendIntent.putExtra(Intent.EXTRA_TEXT,
        "Here's the spinner worth up to \u20b9500 to play Fantasy Cricket with me on Fantasy Field.\nClick the following link to Download: https://storage.googleapis.com/example-bucket/apps/fantasy-field.apk\nUse my referral code "
            + sessionManager.getReferral_user_id() + "\n" + ref);
    // The chooser is shown on every share, so no default target app is used.
    startActivity(Intent.createChooser(sendIntent, "Share"));
  }
}
