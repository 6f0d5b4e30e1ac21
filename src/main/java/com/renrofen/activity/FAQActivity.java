/*
 * Shows a fixed set of question-and-answer pairs, built in code, in a vertical RecyclerView.
 * initView creates the list and hands it to a FAQAdapter before calling getFaq. getFaq fills that
 * same list and passes it to the adapter through setData, so the adapter must exist before getFaq
 * runs.
 */
package com.renrofen.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrofen.R;
import com.renrofen.adapter.FAQAdapter;
import com.renrofen.model.FAQ;
import com.renrofen.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class FAQActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Shared with the adapter from construction onward; getFaq adds to this same list.
     */
    private List<FAQ> list;
    private FAQAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        initializeToolbar();
        initView();

    }

    private void initView() {
        sessionManager = new SessionManager(this);
        toolbarTitle.setText(getResources().getString(R.string.faq).toUpperCase());
        recyclerView =(RecyclerView) findViewById(R.id.recyclerView);
        list = new ArrayList<FAQ>();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts with the list still empty; entries arrive later in getFaq.
        adapter = new FAQAdapter(this, list);
        recyclerView.setAdapter(adapter);
        // Called last, once the adapter is attached, because getFaq ends by calling
        // adapter.setData.
        getFaq();
    }

    /**
     * Adds seven entries per call, in display order; a second call would append the seven again.
     * faq is pointed at a new FAQ before each question is set, so every list item is a separate
     * object. Setting fields on one reused instance would leave every entry showing the last pair.
     */
    private void getFaq() {
        FAQ faq = new FAQ();
        faq.setQuestion("How do I sign up?");
        faq.setAnswer("It's simple! Once you are on Fantasy Field, register with your email address and mobile number which is secured.");
        list.add(faq);

        faq = new FAQ();
        faq.setQuestion("Why can’t I login to my account?");
        faq.setAnswer("Oops! Please check whether your registered email address and password are entered correctly and try again. If you've forgotten your password, click on 'Forgot Password', enter your registered email ID and we’ll send you a link to reset your password through an email within a few minutes. If you've forgotten your registered email id, reach out to us via Contact Us page.");
        list.add(faq);

        faq = new FAQ();
        faq.setQuestion("How do I change my password?");
        faq.setAnswer("When you are logged in, go to your profile page you will be having personal details, In that section you have change password option.");
        list.add(faq);

        faq = new FAQ();
        faq.setQuestion("How many accounts can I create with the same email id on Fantasy Field?");
        faq.setAnswer("You can create only one account with one email id on Fantasy Field. Creation of multiple accounts by a single user is strictly prohibited and violates our FairFantasy policy.");
        list.add(faq);

        faq = new FAQ();
        faq.setQuestion("Can I update / edit my information?");
        faq.setAnswer("Sure! Simply log into Fantasy Field and go to menu option where you can click on the profile image which take you to the profile page. It will help you to change details when you click on edit option. You can change your name, address, mobile number. We will not allow to change the team name and email address to make you unique.");
        list.add(faq);

        faq = new FAQ();
        faq.setQuestion("I’m sure I've got the right username and password but I still can't log in?");
        faq.setAnswer("That’s strange! If you are a registered user on Fantasy Field and are entering the correct details, Send email to support@league-app.example. Our Customer Support team will be happy to assist you.");
        list.add(faq);

        faq = new FAQ();
        faq.setQuestion("I did not get any confirmation email after I signed up.");
        faq.setAnswer("a) It could have been marked as ‘Spam’ by your mailbox. Please check your spam mail and mark the email from Fantasy Field as ‘Not Spam’. Also, add news@league-app.example to your contacts so you can continue receiving emails from us.\n\nb) You may not have entered the correct email address during registration. For any assistance, please reach out to us via our email.");
        list.add(faq);

        // Runs after all additions so the adapter receives the complete list.
        adapter.setData(list);
    }
}
