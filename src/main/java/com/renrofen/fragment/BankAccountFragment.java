/*
 * Lets a user enter bank details with a photo and submit them for verification, showing one of
 * four panels chosen from the bank flag stored in the session. initView binds the views, starts
 * getProfile and picks the panel. choosePhoto starts the camera or gallery, and onActivityResult
 * then fills bitmap and isBankImageSelected. Submit checks the form and calls uploadBankData,
 * which posts the fields through the API client; only a successful reply leads to uploadPhoto.
 * uploadPhoto puts the bitmap into Firebase Storage, stores the flag "1" and switches to the
 * verify panel. getProfile refreshes the session flags and the rejection text.
 */
package com.renrofen.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrofen.R;
import com.renrofen.model.PanBank;
import com.renrofen.model.v2.BankVerification;
import com.renrofen.model.v2.ProfileModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks in onClick; initView registers it on the upload, reload, submit and
 * failure re-upload views.
 */
public class BankAccountFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private RelativeLayout rootLayout;
    private TextView uploadPan, reload, imageName, submit;
    private LinearLayout reUploadLayout;
    /**
     * Request codes given to startActivityForResult; onActivityResult tells camera results from
     * gallery results by them, so the two values (1 and 2) must differ.
     */
    private int CAMREA_REQ = 1;
    private ImageView uploadImg;
    private int GALLERY_REQ = 2;
    /**
     * The photo last decoded in onActivityResult. uploadPhoto compresses this in-memory image, not
     * the copy written to disk, and it is null when decoding failed.
     */
    private Bitmap bitmap;
    private PanBank panBankData;
    private EditText accountNumber, ifsc, bankName, bankBranch, reAccountNumber;
    /**
     * Gates submit; it is set only in onActivityResult, from whether the bitmap decoded.
     */
    private boolean isBankImageSelected = false;
    private String bankAccountImageUrl;
    private ScrollView content;
    private LinearLayout verifyLayout, successLayout, failureLayout;
    private TextView failureReupload;
    private TextView failureTxt;
    private String message;
    private int verifiedCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_bank_account, container, false);
        // An empty builder replaces the VM policy with one that has no checks, so the file Uri put
        // into the camera intent in choosePhoto is not rejected by the file-Uri-exposure check.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        initView();
        return view;
    }

    private void initView() {
        // sessionManager is inherited from BaseFragment and must be set here before getProfile and
        // the switch below read it.
        sessionManager = new SessionManager(getActivity());
        content = (ScrollView) view.findViewById(R.id.content);
        uploadPan = (TextView) view.findViewById(R.id.upload_pan);
        reUploadLayout = (LinearLayout) view.findViewById(R.id.re_upload_pan);
        uploadImg = (ImageView) view.findViewById(R.id.upload_img);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
        reload = (TextView) view.findViewById(R.id.reload);
        submit = (TextView) view.findViewById(R.id.submit);
        imageName = (TextView) view.findViewById(R.id.image_name);
        accountNumber = (EditText) view.findViewById(R.id.account_number);
        reAccountNumber = (EditText) view.findViewById(R.id.re_account_number);
        ifsc = (EditText) view.findViewById(R.id.ifsc);
        bankName = (EditText) view.findViewById(R.id.bank_name);
        bankBranch = (EditText) view.findViewById(R.id.bank_branch);
        verifyLayout = (LinearLayout) view.findViewById(R.id.verify_layout);
        successLayout = (LinearLayout) view.findViewById(R.id.success_layout);
        failureLayout = (LinearLayout) view.findViewById(R.id.failure_layout);
        failureReupload = (TextView) view.findViewById(R.id.fail_reupload);
        failureTxt = (TextView) view.findViewById(R.id.failureMessageTxt);
        failureReupload.setOnClickListener(this);
        submit.setOnClickListener(this);
        reload.setOnClickListener(this);
        uploadPan.setOnClickListener(this);
        // The profile request runs asynchronously, so the switch below reads the bank flag already
        // in the session, not the one this request will store.
        getProfile();
        // Flag to panel: "2" shows the success panel, "0" the form, "1" the verify panel and "3"
        // the failure panel; any other value matches no case and leaves every panel at its layout
        // default.
        switch (sessionManager.getBankVerified()) {
            case "2":
                verifyLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                failureLayout.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                break;
            case "0":
                verifyLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                failureLayout.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                break;
            case "1":
                verifyLayout.setVisibility(View.VISIBLE);
                successLayout.setVisibility(View.GONE);
                failureLayout.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                break;
            case "3":
                verifyLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                failureLayout.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.upload_pan:
                Utils.networkAvailabilityCheck(getActivity());
                choosePhoto();
                break;
            // Reload opens the same chooser as the upload button but skips the network check.
            case R.id.reload:
                choosePhoto();
                break;
            case R.id.submit:
                Utils.networkAvailabilityCheck(getActivity());
                // Checks run in a fixed order (image, account, IFSC, bank name, branch, matching
                // account), and only the first failing check shows its message.
                if (isBankImageSelected) {
                    if (accountNumber.getText().toString().length() > 0) {
                        if (ifsc.getText().toString().length() > 0) {
                            if (bankName.getText().toString().length() > 0) {
                                if (bankBranch.getText().toString().length() > 0) {
                                    // The comparison trims and ignores case, so "12345 " matches
                                    // "12345"; the length checks above use the untrimmed text, so
                                    // a field holding only spaces passes them.
                                    if (accountNumber.getText().toString().trim().equalsIgnoreCase(reAccountNumber.getText().toString().trim())) {
                                        uploadBankData();
                                    } else {
                                        Utils.displayNotification(rootLayout, "Account number not matched.", getActivity(), false);
                                    }
                                } else {
                                    Utils.displayNotification(rootLayout, "Please enter branch name", getActivity(), false);
                                }
                            } else {
                                Utils.displayNotification(rootLayout, "Please enter bank name", getActivity(), false);
                            }
                        } else {
                            Utils.displayNotification(rootLayout, "Please enter IFSC code", getActivity(), false);
                        }
                    } else {
                        Utils.displayNotification(rootLayout, "Please enter account number", getActivity(), false);
                    }
                } else {
                    Utils.displayNotification(rootLayout, "Please submit Bank Account card image", getActivity(), false);
                }
                break;
            case R.id.fail_reupload:
                // Shows the same panels as flag "0" so the form can be sent again; the session
                // flag itself stays as it was.
                verifyLayout.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                successLayout.setVisibility(View.GONE);
                failureLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds a two-button dialog whose left view starts the camera and whose right view starts the
     * gallery; each button dismisses the dialog before starting its activity.
     */
    private void choosePhoto() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.choose_pic_alert_dialog, null);
        final TextView camera = (TextView) dialogView.findViewById(R.id.left);
        final TextView gallery = (TextView) dialogView.findViewById(R.id.right);
        final TextView heading = (TextView) dialogView.findViewById(R.id.upload_text);
        heading.setText("Please Upload bank details");
        camera.setText(getResources().getString(R.string.camera));
        gallery.setText(getResources().getString(R.string.gallery));
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app writes the full photo to temp.jpg at the external storage root;
                // onActivityResult finds it again by that name and does not read the returned
                // intent.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                startActivityForResult(cameraIntent, CAMREA_REQ);
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // ACTION_PICK returns a content Uri in the result intent, which the gallery branch
                // of onActivityResult queries.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, GALLERY_REQ);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled pick, leaves the views and the
        // selected image unchanged.
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == CAMREA_REQ) {
                // The upload button is swapped for the re-upload layout before decoding, so this
                // happens even when the photo then fails to decode.
                reUploadLayout.setVisibility(View.VISIBLE);
                uploadPan.setVisibility(View.GONE);
                File f = new File(Environment.getExternalStorageDirectory().toString());
                // Scans the storage root for temp.jpg; if the file is absent, f stays the
                // directory itself.
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                try {
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bitmapOptions);
                    uploadImg.setImageBitmap(bitmap);
                    // The copy stays in the app's own cache, out of other apps' reach.
                    String path = getActivity().getCacheDir() + File.separator + "Phoenix" + File.separator + "default";
                    // Removed after decoding, since the bitmap already holds the image in memory.
                    f.delete();
                    String imageNameStr = "PAN_" + System.currentTimeMillis();
                    File file = new File(path, imageNameStr + ".jpg");
                    // Example: "PAN_" plus a millisecond count such as 123456789 gives
                    // "PAN_123456789", 13 characters, shown as "PAN_1234.jpg".
                    if (imageNameStr.length() > 8) {
                        imageName.setText(imageNameStr.substring(0, 8) + ".jpg");
                    } else {
                        imageName.setText(imageNameStr + ".jpg");
                    }
                    try {
                        // Writes a JPEG copy at quality 100; a failure here is only printed, and
                        // the selection still counts if the bitmap decoded.
                        OutputStream outFile = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outFile);
                        outFile.flush();
                        outFile.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set only when the photo was decoded; saving the copy may still have failed.
                isBankImageSelected = bitmap != null;
            } else if (requestCode == GALLERY_REQ) {
                reUploadLayout.setVisibility(View.VISIBLE);
                uploadPan.setVisibility(View.GONE);
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                // Asks for the media DATA column, the file path, which is null for items without a
                // local file; the cursor is taken to have a first row.
                Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                if (picturePath != null) {
                    bitmap = (BitmapFactory.decodeFile(picturePath));
                } else {
                    // No file path (a cloud picture, say): the picture is read through its Uri and
                    // named as a camera photo is.
                    try {
                        InputStream in = getActivity().getContentResolver().openInputStream(selectedImage);
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    } catch (IOException e) {
                        bitmap = null;
                    }
                    picturePath = "PAN_" + System.currentTimeMillis() + ".jpg";
                }
                // Keeps the text after the last slash, or the whole string when there is none:
                // "/sdcard/DCIM/cat.jpeg" becomes "cat.jpeg".
                int pos = picturePath.lastIndexOf("/");
                String imageNameStr = picturePath.substring(pos + 1, picturePath.length());

                // Names over 10 characters are cut to their first 8 plus the extension:
                // "holiday_photo.png" (17) becomes "holiday_.png", while "cat.jpeg" stays whole.
                if (imageNameStr.length() > 10) {
                    String imageExt = imageNameStr.substring(imageNameStr.lastIndexOf("."));
                    imageNameStr = imageNameStr.substring(0, 8) + imageExt;
                }
                imageName.setText(imageNameStr);
                uploadImg.setImageBitmap(bitmap);
                isBankImageSelected = bitmap != null;
            }
        }
    }

    /**
     * Sends the four form fields; the photo goes up only after this request succeeds.
     */
    private void uploadBankData() {
        displayProgressDialog(getActivity());
        Map<String, String> map = new HashMap<>();
        String accNumber = accountNumber.getText().toString();
        // Each field is added only when non-empty; called from submit, all four are non-empty, so
        // every key is present.
        if (!accNumber.isEmpty()) {
            map.put("account", accNumber);
        }
        String ifscNo = ifsc.getText().toString();
        if (!ifscNo.isEmpty()) {
            map.put("ifsc", ifscNo);
        }
        String NameOfBank = bankName.getText().toString();
        if (!NameOfBank.isEmpty()) {
            map.put("bank_name", NameOfBank);
        }
        String brachOfBank = bankBranch.getText().toString();
        if (!brachOfBank.isEmpty()) {
            map.put("bank_branch", brachOfBank);
        }
        // enqueue returns at once, and Retrofit delivers onResponse or onFailure on the main
        // thread, where the toasts and dialog calls below run.
        Call<BankVerification> call = APIClient.getClient().addBankDetails(map);
        call.enqueue(new Callback<BankVerification>() {
            @Override
            public void onResponse(Call<BankVerification> call, Response<BankVerification> response) {
                dismissProgressDialog();
                // Only an HTTP 2xx reply leads to the photo upload; any other reply shows the
                // failure toast and leaves the form on screen.
                if (response.isSuccessful()) {
                    Log.i("bank", response.body().toString());
                    Toast.makeText(getActivity(), "Bank details successfully verified, Uploading the image", Toast.LENGTH_SHORT).show();
                    uploadPhoto();
                } else {
                    Log.i("bank", response.toString());
                    Toast.makeText(getActivity(), "Failed to verify", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BankVerification> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(getActivity(), "Some error occured", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uploads bitmap to users/<userId>/bank/<userId>_bank; the name is the same on every upload,
     * so a later upload replaces the earlier object.
     */
    private void uploadPhoto() {
        displayProgressDialog(getActivity());
        StorageReference mountainImagesRef = FirebaseStorage.getInstance().getReference().child("users")
                .child(sessionManager.getUserId()).child("bank")
                .child(sessionManager.getUserId() + "_bank");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 30 here, against 100 for the local copy, keeps the uploaded bytes small.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        byte[] data = baos.toByteArray();
        UploadTask uploadTask = mountainImagesRef.putBytes(data);
        // On failure the exception's message is shown and the session flag is left unchanged.
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                dismissProgressDialog();
                Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                dismissProgressDialog();
                String downloadUrl = taskSnapshot.getMetadata().getReference().getDownloadUrl().toString();
                bankAccountImageUrl = downloadUrl;
                // Stores "1" and shows the same panels as case "1" in initView, so the next
                // opening also shows the verify panel unless getProfile has stored another flag by
                // then.
                sessionManager.setBankVerified("1");
                verifyLayout.setVisibility(View.VISIBLE);
                successLayout.setVisibility(View.GONE);
                failureLayout.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Refreshes the pan, phone and bank flags and the phone number in the session from the
     * profile; only the success path is handled here.
     */
    private void getProfile() {
        displayProgressDialog(getActivity());
        Log.d("dev123", "here!");
        Call<ProfileModel> call = APIClient.getClient().getProfile();
        call.enqueue(new RequestCallBack<ProfileModel>(getActivity()) {
            @Override
            public void success(Call<ProfileModel> call, Response<ProfileModel> response) {
                // The body is read without a null check, so a success reply is expected to carry a
                // user with login data.
                ProfileModel.User user = response.body().getUser();
                dismissProgressDialog();
                Log.e("signin", "inside getprofile");
                sessionManager.setPanVerified(user.getLogin().getPan_verified());
                sessionManager.setPhoneVerified(user.getPhone_verified());
                sessionManager.setMobileNumber(user.getPhone());
                Log.i("signin", user.getLogin().getBank_verified());
                // This stored flag is read by the next initView's switch; this callback itself
                // changes no panel.
                sessionManager.setBankVerified(user.getLogin().getBank_verified());
                // The rejection reason fills failureTxt only when the flag is "3" and a reason is
                // present, which is when the failure panel is the one shown.
                if (user.getLogin().getBank_rejection_reason() != null && user.getLogin().getBank_verified().equals("3")) {
                    Log.e("pan", user.getLogin().getBank_rejection_reason());
                    message = user.getLogin().getBank_rejection_reason();
                    if (message != null) {
                        failureTxt.setText(message);
                    } else {
                        failureTxt.setText("no message to display");
                    }
                }
            }
        });
    }
}
