/*
 * Verifies a four-digit one-time code for the mobile number passed in the launching intent, then
 * marks the user verified and opens MainActivity. Digits are typed into four single-character
 * fields whose watcher moves focus forward and back. They can also be filled by a local broadcast
 * with action "otp", which is received only between onResume and onPause and then presses the
 * arrow automatically. The joined digits are compared with the "OTP" intent extra. On a match, the
 * mobile number, app user id and verified flag are stored through SplashActivity's preferences,
 * and the push registration id is sent to the server once one exists.
 */
package com.dorvivik.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvivik.Controller;
import com.dorvivik.R;
import com.dorvivik.Utils.LoadingSpinner;
import com.dorvivik.rest.RegistrationModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpActivity extends AppCompatActivity {
    private EditText ot1,ot2,ot3,ot4;
    private ImageView otpArrow;
    /**
     * Application object, cast in onCreate; used here for alert dialogs and for hiding the
     * keyboard.
     */
    Controller controller;
    private LoadingSpinner loadingSpinner;
    ImageView imageView;
    private String TAG="ayOtp";
    /**
     * Request code sent with the SMS permission request.
     */
    private   static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        // The permission request runs asynchronously, so setup below continues whether or not the
        // permissions are granted.
        if(checkAndRequestPermissions()){

        }

        // Works only if the manifest's application class is Controller; any other class makes this
        // cast throw ClassCastException.
        controller= (Controller) getApplicationContext();
        // Must run before the receiver or the watchers touch the fields, since it is what assigns
        // them.
        setIds();


    }

    private void setKeyListener() {
        ot1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //You can identify which key pressed buy checking keyCode value with KeyEvent.KEYCODE_
                if(ot1.getText().length()==1)     //size as per your requirement
                {
                    ot2.requestFocus();
                }
                return false;
            }
        });
        ot2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //You can identify which key pressed buy checking keyCode value with KeyEvent.KEYCODE_
                if(ot2.getText().length()==1)     //size as per your requirement
                {
                    ot3.requestFocus();
                }
                if( keyCode == KeyEvent.KEYCODE_DEL && ot2.getText().length()==0)
                {
                    ot1.requestFocus();
                }
                return false;
            }
        });
        ot3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //You can identify which key pressed buy checking keyCode value with KeyEvent.KEYCODE_
                if(ot3.getText().length()==1)     //size as per your requirement
                {
                    ot4.requestFocus();
                }
                if( keyCode == KeyEvent.KEYCODE_DEL && ot3.getText().length()==0)
                {
                    ot2.requestFocus();
                }
                return false;
            }
        });
        ot4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //You can identify which key pressed buy checking keyCode value with KeyEvent.KEYCODE_
                if( keyCode == KeyEvent.KEYCODE_DEL && ot4.getText().length()==0)
                {
                    ot3.requestFocus();
                }
                return false;
            }
        });
    }

    /**
     * Asks the server for a fresh code using the same insertMobile call that registration uses,
     * with the number from the "MobileNo" extra. The extra must be present, because trim is called
     * on it directly.
     */
    public void onResendOtp(View view){
        String mob=getIntent().getStringExtra("MobileNo");
        mob=mob.trim();
        MainActivity.getRestClient().getRestInterface().insertMobile(mob).enqueue(new Callback<List<RegistrationModel>>() {
            @Override
            public void onResponse(Call<List<RegistrationModel>> call, Response<List<RegistrationModel>> response) {
                // Only a successful HTTP status shows the toast; an error status produces no
                // message.
                if (response.isSuccessful()) {
                    Log.d("ay53","Otp Resend ok");
                    Toast.makeText(OtpActivity.this,"Please check OTP Resent",Toast.LENGTH_SHORT).show();

                }
            }
            @Override
            public void onFailure(Call<List<RegistrationModel>> call, Throwable t) {
                Log.d("ay53","Otp Resend failed");
                // Any transport failure, not only lost connectivity, shows this same message.
                Toast.makeText(OtpActivity.this,"No internet connection ",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Plays the click animation, then after 120 ms joins the four fields in order and checks the
     * result. For example, fields "4", "8", "2", "1" give "4821". The delayed runnable runs on the
     * main thread, so it can read the views.
     */
    public void onNextOtp(View view) {
        Animation myanim = AnimationUtils.loadAnimation(this, R.anim.img_click);
        view.startAnimation(myanim);
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String enteredOtp=ot1.getText().toString() + ot2.getText().toString()+ot3.getText().toString()+ot4.getText().toString();
                otpFunctioning(enteredOtp);
            }
        },120);


    }

    /**
     * Compares by exact string equality with the trimmed "OTP" extra. An empty field shortens the
     * string, so "482" never matches "4821".
     */
    private void otpFunctioning(final String enteredOtp) {
        loadingSpinner =new LoadingSpinner(this,"Please Wait...");
        Log.d("ay53","Entered Otp");
        String otp=getIntent().getStringExtra("OTP");
        otp=otp.trim();
        Log.d("ay53","Received Otp");
        if(enteredOtp.equals(otp)){
            loadingSpinner.stopSpinner();
            // Must be set before displayFirebaseRegId, which sends this number together with the
            // registration id.
            SplashActivity.MOBILE_NO=getIntent().getStringExtra("MobileNo");
            displayFirebaseRegId();
            SplashActivity.spref.setData("AppUserId",getIntent().getStringExtra("AppUserId") );
            SplashActivity.spref.setData("Verified","Yes");
            Intent i=new Intent(OtpActivity.this,MainActivity.class);
            startActivity(i);
            // Finishing removes this screen, so going back from MainActivity does not land here.
            finish();
        }else{
            loadingSpinner.stopSpinner();
            // On mismatch the fields keep their contents, so the user can correct a digit and
            // press again.
            controller.showAlertDialog(this,"OTP Mismatch","OTP you entered not matched.Please try again",null);
        }
    }

    /**
     * Binds the four digit fields in their on-screen order and gives each its own watcher. The
     * arrow view is kept so the receiver can click it.
     */
    private void setIds() {
        ot1=findViewById(R.id.otp_et);
        ot2=findViewById(R.id.otp_et1);
        ot3=findViewById(R.id.otp_et2);
        ot4=findViewById(R.id.otp_et3);
        otpArrow=findViewById(R.id.otp_arrow);
        ot1.addTextChangedListener(new EditTextWatcher(ot1));
        ot2.addTextChangedListener(new EditTextWatcher(ot2));
        ot3.addTextChangedListener(new EditTextWatcher(ot3));
        ot4.addTextChangedListener(new EditTextWatcher(ot4));
    }
    /**
     * Moves focus between digit fields based on the watched field's id and its new length. One
     * character moves focus forward; an empty field moves focus back and puts the cursor at the
     * end of the previous field. For example, clearing the third field focuses the second. It also
     * fires when the receiver sets text, so a filled code walks focus to the last field.
     */
    class EditTextWatcher implements TextWatcher {
        private View view;

        EditTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            switch (view.getId()) {
                case R.id.otp_et:
                    if (text.length() == 1) {
                        ot2.requestFocus();
                    } else {
                        // For an empty or longer entry in the first field, focus stays there and
                        // the cursor goes to the end of the text.
                        ot1.setSelection(ot1.getText().length());
                    }
                    break;
                case R.id.otp_et1:
                    if (text.length() == 1) {
                        ot3.requestFocus();
                    } else if (text.length() == 0) {
                        ot1.requestFocus();
                        ot1.setSelection(ot1.getText().length());
                    }
                    break;
                case R.id.otp_et2:
                    if (text.length() == 1) {
                        ot4.requestFocus();
                    } else if (text.length() == 0) {
                        ot2.requestFocus();
                        ot2.setSelection(ot2.getText().length());
                    }
                    break;
                // The last field has no forward move; only clearing it returns focus to the third.
                case R.id.otp_et3:
                    if (text.length() == 0) {
                            ot3.requestFocus();
                            ot3.setSelection(ot3.getText().length());
                        }
                    break;
            }
        }
    }

    /**
     * Returns true only when SEND_SMS, RECEIVE_SMS and READ_SMS are all already granted. Otherwise
     * it requests just the missing ones in a single dialog and returns false. For example, with
     * only READ_SMS granted, it asks for RECEIVE_SMS and SEND_SMS.
     */
    public  boolean checkAndRequestPermissions() {
        int permissionSendMessage = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
        int receiveSMS = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
        int readSMS = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (receiveSMS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }
        if (readSMS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        }
        if (permissionSendMessage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Sends the stored push registration id with SplashActivity.MOBILE_NO. While "regId" is
     * absent, it polls by rescheduling itself every 1000 ms on the main thread.
     */
    private void displayFirebaseRegId(){
        if(SplashActivity.spref.getData("regId")!=null){
            String regId=SplashActivity.spref.getData("regId");
            Log.d(TAG,"Firebase reg id: " + regId);
            MainActivity.getRestClient().getRestInterface().insertGCM_ID(SplashActivity.MOBILE_NO,regId).enqueue(new Callback<List<RegistrationModel>>() {
                @Override
                public void onResponse(Call<List<RegistrationModel>> call, Response<List<RegistrationModel>> response) {
                    // Only the first record's status is logged, and only when the body list is not
                    // empty.
                    if (response.isSuccessful() && !response.body().isEmpty())
                        Log.d(TAG,"Response: "+ response.body().get(0).getStatus());
                }
                @Override
                public void onFailure(Call<List<RegistrationModel>> call, Throwable t) {
                    Log.d(TAG,"ON reSPONSEFailure  "+ t.getMessage());
                    // Retries by calling itself at once, which reads "regId" again and sends a new
                    // request.
                    displayFirebaseRegId();
                }
            });
        }else{
            // no push token yet: look again in a second
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    displayFirebaseRegId();
                }
            },1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so code broadcasts are handled only while this
        // screen is in the foreground.
        IntentFilter filter=new IntentFilter("otp");
                LocalBroadcastManager.getInstance(this).registerReceiver(receiver,filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Fires the arrow's click handler, then shows its pressed state for 800 ms as visual feedback.
     */
    private void setBtnClicked(){
        Log.d("akash","In Btnl lcicked");
        otpArrow.performClick();
        otpArrow.setPressed(true);
        otpArrow.invalidate();
        otpArrow.postDelayed(new Runnable() {
            @Override
            public void run() {
                otpArrow.setPressed(false);
                otpArrow.invalidate();
            }
        }, 800);
    }

    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception in this block, such as a non-digit character in the code, is caught
            // and ignored, so handling simply stops at that point.
            try {
                if (intent.getAction().equalsIgnoreCase("otp")){
                    String message = intent.getStringExtra("message");
                    // the OTP is the last word of the message
                    String otp=message.substring(message.lastIndexOf(" ")+1);
                    Log.d("akash","received et-otp before");
                    // For a message ending " 4821", otp is "4821" and o becomes 4, 8, 2, 1. A
                    // message with no space yields the whole text, because lastIndexOf returns -1
                    // and the substring starts at 0.
                    char []ch=otp.toCharArray();
                    int []o = new int[4];
                    Log.d("akash","received et-otp before o="+o[0]);
                    for(int i=0;i<otp.length();i++){
                        o[i]=Integer.parseInt(String.valueOf(ch[i]));
                        Log.d("akash","received et-otp digit "+i);
                    }
                    // Setting each field fires its watcher, moving focus along the fields.
                    ot1.setText(""+o[0]);
                    ot2.setText(""+o[1]);
                    ot3.setText(""+o[2]);
                    ot4.setText(""+o[3]);

                    Log.d("akash","received et-otp after set");
                    controller.hideKeyboard(OtpActivity.this);
                    Handler handler=new Handler();
                    // After 700 ms the arrow is clicked, as if the user had pressed it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setBtnClicked();
                        }
                    },700);
                }

            }catch (Exception e){}
        }
    };
}
