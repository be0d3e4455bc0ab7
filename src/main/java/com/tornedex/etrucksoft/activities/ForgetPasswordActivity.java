/*
 * Shows the forgot-password screen. onCreate sets up a non-cancelable loading dialog, an action
 * bar with an up arrow, and a product name in two colours. The submit button validates the email
 * field, and both the up arrow and the back key close the screen.
 */
package com.tornedex.etrucksoft.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.utils.Util;

public class ForgetPasswordActivity extends AppCompatActivity {
    public EditText email_txt;
    public Button submit_btn;
    public TextView product_name, product_tag;
    public ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        progressDialog = new ProgressDialog(ForgetPasswordActivity.this);
        progressDialog.setMessage("Loading...");
        // The dialog cannot be dismissed with the back key or by touching outside it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The up arrow enabled here is handled in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("FORGOT PASSWORD");
        email_txt = findViewById(R.id.email);
        submit_btn = findViewById(R.id.forgot_btn);
        product_name = findViewById(R.id.product_name_txt);
        product_tag = findViewById(R.id.product_tag_txt);
        Spannable word = new SpannableString("E-TRUCKING");
        // The span runs from 0 to the word's length, so the whole first word takes the button
        // colour.
        word.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_button_color)), 0, word.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        product_name.setText(word);

        // The leading space keeps the two words apart once they are joined.
        Spannable wordTwo = new SpannableString(" SOFT");
        wordTwo.setSpan(new ForegroundColorSpan(Color.WHITE), 0, wordTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append keeps the span already set on the first word, so the two parts stay in different
        // colours.
        product_name.append(wordTwo);
        product_tag.setTextColor(Color.LTGRAY);
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The empty check comes first, so a blank field gets its own message and never
                // reaches the format check.
                if (email_txt.getText().length() == 0) {

                    Util.alertDialogShow(ForgetPasswordActivity.this, getResources().getString(R.string.useremail_warning));
                } else if (!Util.isValidEmail(email_txt.getText().toString())) {


                    Util.alertDialogShow(ForgetPasswordActivity.this, getResources().getString(R.string.useremail_valid_warning));
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Closes the screen for the up arrow; the event is still passed to the superclass.
        if (menuItem.getItemId() == android.R.id.home)

            finish();
        return super.

                onOptionsItemSelected(menuItem);


    }


}
