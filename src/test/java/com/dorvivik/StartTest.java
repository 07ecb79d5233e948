/*
 * Tests where the launcher leads, the checks that turn down bad input before any screen follows,
 * and the Our Team list. launchApp grants the SMS permissions, starts the launcher intent,
 * advances the main looper past the splash delay and returns whichever activity the splash
 * started. FeedTest and SignUpTest reach the app through it. A refusal is shown as an alert dialog
 * title together with no activity being started.
 */
package com.dorvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvivik.Utils.SharedPreference;
import com.dorvivik.activity.MainActivity;
import com.dorvivik.activity.OtpActivity;
import com.dorvivik.activity.OurTeamActivity;
import com.dorvivik.activity.RegistrationActivity;
import com.dorvivik.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The launcher, the checks before the backend is asked, and Our Team */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void backend() throws Exception {
        // Started before each test, as the other suites do.
        Host.backend();
    }

    /** The launcher, with the SMS permissions granted as the user would */
    static Activity launchApp() {
        // The permissions are granted before launch, so the app finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS);
        Activity splash = Host.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dorvivik"));
        // Two seconds of looper time lets the splash's delayed step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The splash chooses the next screen, so its class shows where the launcher leads.
        return Host.next(splash);
    }

    @Test
    public void splashOpensRegistrationUntilVerified() {
        assertEquals(RegistrationActivity.class, launchApp().getClass());
    }

    @Test
    public void splashOpensMainWhenVerified() {
        new SharedPreference(RuntimeEnvironment.getApplication()).setData("Verified", "Yes");
        // With the Verified flag stored, the splash goes straight to the main screen.
        assertEquals(MainActivity.class, launchApp().getClass());
    }

    @Test
    public void nineDigitNumberIsRefused() {
        Activity registration = launchApp();
        ((EditText) registration.findViewById(R.id.mobile_et1)).setText("987654321");
        registration.findViewById(R.id.mobile_arrow).performClick();
        // The dialog is shown through the main looper, so it is idled before being read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Wrong Mobile Number", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // A refused number starts no activity.
        assertNull(shadowOf(registration).getNextStartedActivity());
    }

    @Test
    public void otpThatDiffersIsRefused() {
        launchApp();
        // The screen is opened directly with a known OTP of 1234, so any other code must be
        // refused.
        Activity otp = Host.launch(new Intent(RuntimeEnvironment.getApplication(), OtpActivity.class)
                .putExtra("OTP", "1234").putExtra("AppUserId", "1").putExtra("MobileNo", "9876543210"));
        int[] boxes = {R.id.otp_et, R.id.otp_et1, R.id.otp_et2, R.id.otp_et3};
        for (int box : boxes) {
            ((EditText) otp.findViewById(box)).setText("5");
        }
        otp.findViewById(R.id.otp_arrow).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("OTP Mismatch", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // A mismatched code starts no activity.
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void ourTeamListsSixteenMembers() {
        Activity ourTeam = Host.launch(new Intent(RuntimeEnvironment.getApplication(), OurTeamActivity.class));
        RecyclerView list = ourTeam.findViewById(R.id.ourteam_recyclerv);
        // The adapter holds sixteen members.
        assertEquals(16, list.getAdapter().getItemCount());
        list.scrollToPosition(15);
        // Idling after the scroll binds position 15, the last member, so its holder can be read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView last = list.findViewHolderForAdapterPosition(15).itemView.findViewById(R.id.ourteam_name);
        assertEquals("Team Member 16", last.getText().toString());
    }
}
