/*
 * Login screen that checks the entered credentials against the server and stores the session.
 * validateData checks that both fields are filled and the network is up. sendUserData then builds
 * a Retrofit client on NetworkUtil.DOMAIN and posts a LoginUser. callback accepts the result only
 * for driver, owner-operator or carrier roles with the app enabled and the user not deleted; it
 * saves the session under login_details and opens MainActivity. The launch extras fromType and
 * fromSplashNotification decide whether a deactivation dialog or a toast appears on open.
 */
package com.tornedex.etrucksoft.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.interfaces.E_TruckingSoft_APIS;
import com.tornedex.etrucksoft.models.LoginResponse;
import com.tornedex.etrucksoft.models.LoginUser;
import com.tornedex.etrucksoft.utils.Constants;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;
import com.tornedex.etrucksoft.utils.NetworkUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    public EditText userName, password;
    public Button login;
    public AlertDialog alertDialog;
    public TextInputLayout emailLayout, passwordLayout;
    public ProgressBar progressBar;
    public CheckBox loginStatus;
    public TextView forgetPassword, productName, productTag;
    public RelativeLayout rootLayout, footerLayout;
    /**
     * True when the launch extra fromType is set; onCreate then opens the deactivation dialog.
     */
    public boolean fromType;
    public ImageView logo;
    public LoginUser user;
    /**
     * True when the launch extra fromSplashNotification is set; onCreate then shows a deactivation
     * toast unless fromType is also set.
     */
    public boolean fromSplashNotification;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // A missing extras bundle makes both flags false.
        fromType = getIntent().getExtras() != null && getIntent().getExtras().getBoolean("fromType", false);
        fromSplashNotification = getIntent().getExtras() != null && getIntent().getExtras().getBoolean("fromSplashNotification", false);

        login = findViewById(R.id.login_btn);
        userName = findViewById(R.id.email);
        password = findViewById(R.id.password);
        loginStatus = findViewById(R.id.remember_checkbox);
        progressBar = findViewById(R.id.login_progress_bar);
        emailLayout = findViewById(R.id.email_layout);
        passwordLayout = findViewById(R.id.password_layout);
        forgetPassword = findViewById(R.id.forgot_password);
        productName = findViewById(R.id.product_name_txt);
        productTag = findViewById(R.id.product_tag_txt);
        logo = findViewById(R.id.logo_etruck);

        rootLayout = findViewById(R.id.activity_login);
        footerLayout = findViewById(R.id.footer);

        logo = findViewById(R.id.logo_etruck);
        login.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);

        // The product name is built from two spans: the first word in the button color, then the
        // second word appended in white.
        Spannable spannableTitle = new SpannableString("ROADIES");
        spannableTitle.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.app_button_color)), //Span to add
                0, //Start of the span (inclusive)
                spannableTitle.length(), //end of the span (exclusive)
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //behavior when text is later inserted into the Spannable.

        productName.setText(spannableTitle);

        spannableTitle = new SpannableString(" SOFT");
        spannableTitle.setSpan(
                new ForegroundColorSpan(Color.WHITE), //Span to add
                0, //Start of the span (inclusive)
                spannableTitle.length(), //end of the span (exclusive)
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //behavior when text is later inserted into the Spannable.
        productName.append(spannableTitle);

        productTag.setTextColor(Color.LTGRAY);

        // Writes the fixed value 38 under app_details/version each time this screen is created.
        PreferenceUtil.insertUpdatePrefInt(this, "app_details", "version", 38);


        // Hides the footer while the soft keyboard is up. For example, with a screen of 2000 px
        // and r.bottom at 1200, the keypad height is 800, which is above 300 (15%), so the footer
        // is hidden. With r.bottom at 1950 the height is 50 and the footer is shown.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootLayout.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height
                    // keyboard is opened
                    footerLayout.setVisibility(View.GONE);
                } else {
                    footerLayout.setVisibility(View.VISIBLE);
                    // keyboard is closed
                }
            }
        });
        // Tapping the logo opens the site in a browser the user picks from a chooser.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/")), "Choose browser of your choice");
                startActivity(intent);

            }
        });

        // fromType is checked first, so when both flags are set only the dialog appears.
        if (fromType)
            alertDialogForDeactivation();
        else if (fromSplashNotification)
            Toast.makeText(this, "Your account is De-activated", Toast.LENGTH_SHORT).show();

    }

    /**
     * Shared click handler for the login button and the forgot-password text.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {

            case R.id.login_btn:
                try {
                    // Exceptions from validation and sending are only printed, and the screen
                    // stays as it is.
                    validateData();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.forgot_password:
                intent = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;

            case R.id.logo_etruck:
                intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/")), "Choose browser of your choice");
                startActivity(intent);
                break;
        }
    }

    /**
     * Only the first empty field gets an error, since username is checked before password. Errors
     * set earlier on the layouts are not cleared here.
     */
    private void validateData() {
        if (userName.getText().length() == 0)
            emailLayout.setError("Please enter username");
        else if (password.getText().length() == 0)
            passwordLayout.setError("Please enter password");
        else {
            if (Util.isNetworkAvailable(this)) {

                Util.hideSoftKeyboard(this);
                user = new LoginUser();
                // Both values are trimmed before sending, so surrounding spaces in the password
                // are dropped too.
                user.identifier = userName.getText().toString().trim();
                user.password = password.getText().toString().trim();
                user.toString();
                sendUserData(user);
            } else
                Util.alertDialogShow(this, getResources().getString(R.string.internet_connectivity_error));
        }
    }

    /**
     * Swaps the login button for the progress bar until the callback restores it. Each call builds
     * a fresh OkHttp client with 60-second connect and read timeouts and its own Retrofit
     * instance, separate from Retrofit2Client.
     */
    private void sendUserData(LoginUser user) {
        login.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Request bodies carry the password, so only request lines are logged
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient client = new OkHttpClient().newBuilder().addInterceptor(httpLoggingInterceptor).readTimeout(60, TimeUnit.SECONDS).connectTimeout(60, TimeUnit.SECONDS).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkUtil.DOMAIN)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        retrofit.create(E_TruckingSoft_APIS.class)
                .loginUser(user)
                .enqueue(callback);

    }

    /**
     * Both callback paths first restore the button and hide the progress bar, so the user can try
     * again.
     */
    public Callback<LoginResponse> callback = new Callback<LoginResponse>() {
        @Override
        public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {

            login.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            try {

                if (response.isSuccessful()) {

                    // A successful status with a null user is treated as a refusal, and the
                    // server's message is shown.
                    if (response.body().user != null) {
                        Util.getRequestAsJson(response.body());
                        String userToken = response.body().token;
                        String userId = response.body().user.Id;

                        // Access needs all three conditions: a role equal to DRIVER,
                        // OWNER_OPERATOR or CARRIER, isAppEnabled equal to 1, and IsDeleted false.
                        if ((response.body().user.getRole_Id() == Constants.DRIVER || response.body().user.getRole_Id() == Constants.OWNER_OPERATOR
                                || response.body().user.getRole_Id() == Constants.CARRIER)
                                && response.body().getIsAppEnabled() == 1
                                && (!response.body().user.IsDeleted)) {
                            // Other screens read these keys; ListPdfFiles, for example, reads
                            // token and id for its document request.
                            PreferenceUtil.insertUpdatePrefString(LoginActivity.this, "login_details", "token", response.body().token);
                            PreferenceUtil.insertUpdatePrefString(LoginActivity.this, "login_details", "id", response.body().user.Id);
                            PreferenceUtil.insertUpdatePrefString(LoginActivity.this, "login_details", "first_name", response.body().user.getFirstName());
                            PreferenceUtil.insertUpdatePrefString(LoginActivity.this, "login_details", "last_name", response.body().user.getLastName());
                            PreferenceUtil.insertUpdatePrefString(LoginActivity.this, "login_details", "company_id", response.body().user.getCompany_Id());
                            PreferenceUtil.insertUpdatePrefInt(LoginActivity.this, "login_details", "role_id", response.body().user.getRole_Id());

                            // login_status records the remember checkbox choice as true or false.
                            if (loginStatus.isChecked())
                                PreferenceUtil.insertUpdatePrefBoolean(LoginActivity.this, "login_details", "login_status", true);
                            else
                                PreferenceUtil.insertUpdatePrefBoolean(LoginActivity.this, "login_details", "login_status", false);

                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.putExtra("from", "login");
                            // NEW_TASK with CLEAR_TOP, followed by finish, leaves the login screen
                            // out of the back stack.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();

                        } else
                            Util.alertDialogShow(LoginActivity.this, "You are not Authorized to use this app");

                    } else
                        Util.alertDialogShow(LoginActivity.this, response.body().message);

                } else {
                    // A non-2xx response clears both fields after showing the error.
                    Util.alertDialogShow(LoginActivity.this, "Invalid user, Unable to login");
                    userName.setText("");
                    password.setText("");
                }
            } catch (Exception e) {
                // Any exception thrown while reading the response is only printed.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<LoginResponse> call, Throwable t) {
            // A network failure restores the button and shows a generic connection message; the
            // fields are kept.
            login.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            Util.alertDialogShow(LoginActivity.this, "Unable to connect to the server");
        }
    };

    /**
     * Shows a cancelable notice; OK only cancels it, and the user stays on the login screen.
     */
    public void alertDialogForDeactivation() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your account is de-activated, Please contact support team!");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog deactivationAlert = builder.create();
        deactivationAlert.show();

    }
}
