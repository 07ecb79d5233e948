/*
 * Shows a splash layout for two seconds, then opens the main screen if the saved "Verified"
 * preference equals "Yes" and the registration screen otherwise, finishing itself in both cases.
 * While it is in the foreground it listens for local broadcasts, and a "pushNotification"
 * broadcast shows its "message" extra in a toast.
 */
package com.dorvivik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.dorvivik.R;
import com.dorvivik.Utils.SharedPreference;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before the next screen is chosen.
     */
    private static final long SPLASH_TIMEOUT = 2000;
    BroadcastReceiver br;
    /**
     * Static and created in onCreate, so it stays reachable through the class after this activity
     * finishes.
     */
    public static SharedPreference spref;
    public static String MOBILE_NO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        spref = new SharedPreference(this);
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                Log.d("ay11", "intent=" + intent.getAction());

                // "registrationComplete" is received but nothing is done with it.
                if (intent.getAction().equals("registrationComplete")){

                }else if (intent.getAction().equals("pushNotification")) {

                    // new push notification is received
                    String message = intent.getStringExtra("message");
                    Log.d("Tomas33", "Message From" + message);
                    Toast.makeText(SplashActivity.this, "New Notification: " + message, Toast.LENGTH_LONG).show();
                    // Asks for the options menu to be rebuilt.
                    invalidateOptionsMenu();
                }
            }
        };
        // Created on the main thread, so the delayed runnable also runs there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the splash has finished it already
                if (isFinishing())
                    return;
                // The null check comes first, so an unset key (null) leads to registration.
                if (spref.getData("Verified") != null && spref.getData("Verified").equals("Yes")) {
                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(SplashActivity.this, RegistrationActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }, SPLASH_TIMEOUT);
    }


    @Override
    protected void onResume() {
        IntentFilter iff = new IntentFilter("registrationComplete");
        iff.addAction("pushNotification");
        // Registered in onResume and unregistered in onPause, so messages arrive only while the
        // splash is visible.
        LocalBroadcastManager.getInstance(this).registerReceiver(br,
                iff);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(br);
    }
}
