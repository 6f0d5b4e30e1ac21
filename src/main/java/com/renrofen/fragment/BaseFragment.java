package com.renrofen.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;

/**
 * Common base of the app's fragments: a session field that each fragment assigns itself, and the
 * blocking progress dialog.
 */
public class BaseFragment extends Fragment {

    protected SessionManager sessionManager;

    public void displayProgressDialog(Context context) {
        Utils.displayProgressDialog(context);
    }

    public void dismissProgressDialog() {
        Utils.dismissProgressDialog();
    }
}
