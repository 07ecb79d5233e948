/*
 * Collects a ten-character mobile number and asks the server to register it and issue a code. On a
 * successful response, the first returned record's OTP and app user id are passed as extras to
 * OtpActivity, together with the typed number, and this screen finishes. Otherwise the spinner
 * stops, the outcome is logged, and the screen stays open.
 */
package com.dorvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorvivik.Controller;
import com.dorvivik.R;
import com.dorvivik.Utils.LoadingSpinner;
import com.dorvivik.rest.RegistrationModel;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationActivity extends AppCompatActivity {
    EditText countryCodeEt, mobileEt;
    ImageView imgArrow;
    private LoadingSpinner loadingSpinner;
    Controller controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        // Works only if the manifest's application class is Controller; any other class makes this
        // cast throw ClassCastException.
        controller=(Controller)getApplicationContext();

        setIds();
    }

    private void setIds() {
        countryCodeEt=findViewById(R.id.mobile_et);
        mobileEt=findViewById(R.id.mobile_et1);
        mobileEt.requestFocus();
        imgArrow=findViewById(R.id.mobile_arrow);
        // Created once here and reused for every attempt, so start and stop calls must stay
        // paired.
        loadingSpinner =new LoadingSpinner(this,"Loading Please Wait...");

    }

    /**
     * Plays the click animation, then after 10 ms validates the number and, if it is valid, sends
     * it. The callback runs later on the main thread.
     */
    public void onNext(View view) {
        Animation myanim = AnimationUtils.loadAnimation(this, R.anim.img_click);
        view.startAnimation(myanim);

        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Failed validation shows a dialog and sends nothing, so the spinner is never
                // started.
                if(validateMobile()){
                    loadingSpinner.startSpinner();
           MainActivity.getRestClient().getRestInterface().insertMobile(mobileEt.getText().toString()).enqueue(new Callback<List<RegistrationModel>>() {
                        @Override
                        public void onResponse(Call<List<RegistrationModel>> call, Response<List<RegistrationModel>> response) {
                            // Reads element 0 of the body, so a successful response must carry at
                            // least one record.
                            if(response.isSuccessful()){
                                loadingSpinner.stopSpinner();
                                Intent i = new Intent(RegistrationActivity.this,OtpActivity.class);
                                i.putExtra("OTP",response.body().get(0).getOTP() );
                                i.putExtra("AppUserId",response.body().get(0).getAppUserId() );
                                // The number is read again from the field here, after the call has
                                // returned.
                                i.putExtra("MobileNo", mobileEt.getText().toString());
                                Log.d("ay53","otp received");
                                startActivity(i);
                                // Finishing means going back from the code screen does not return
                                // here.
                                finish();
                            }else{
                                // An error status only stops the spinner and logs the error body;
                                // the user sees no message.
                                loadingSpinner.stopSpinner();
                                try {
                                    Log.d("ay53","otp=else "+response.errorBody().string());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<List<RegistrationModel>> call, Throwable t) {
                            // A transport failure also only stops the spinner and logs, leaving
                            // the number in place for another try.
                            loadingSpinner.stopSpinner();
                            Log.d("ay53","otp=onFailure"+t.getMessage());
                        }
                    });

                    }
            }
        },10);
    }

    /**
     * Accepts any text exactly ten characters long without checking which characters it contains.
     * For example, "98765" fails and shows the dialog, while a ten-digit number passes.
     */
    private boolean validateMobile(){
        String mob=mobileEt.getText().toString();
        if(!TextUtils.isEmpty(mob) && mob.length()==10){
            return true;
        }else{
            controller.showAlertDialog(this,"Wrong Mobile Number","Please enter valid mobile no.",null);
            return false;
        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
