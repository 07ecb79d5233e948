/*
 * Tests sign-up from the mobile-number screen through OTP verification, checking each step against
 * what the backend server recorded per number. register types a number and taps the arrow,
 * returning the OTP screen. The OTP is then entered by hand, sent again by resend, or delivered in
 * an SMS broadcast built from a hand-made PDU. Host.pushToken supplies the push token before or
 * after verification, and either way it must reach the server. Each test uses its own number so
 * the server's records do not mix.
 */
package com.dorvivik;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.provider.Telephony;
import android.widget.EditText;

import com.dorvivik.Utils.SharedPreference;
import com.dorvivik.activity.MainActivity;
import com.dorvivik.activity.OtpActivity;
import com.dorvivik.start.Host;
import com.dorvivik.stubs.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Registration, OTP, push token, resend and the OTP from the SMS, through the backend stand-in */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * Used to read the OTP, user id and push token the server keeps for each number.
     */
    private BackendServer backend;

    @Before
    public void backend() throws Exception {
        backend = Host.backend();
    }

    private Activity register(String mobileNo) {
        Activity registration = StartTest.launchApp();
        ((EditText) registration.findViewById(R.id.mobile_et1)).setText(mobileNo);
        registration.findViewById(R.id.mobile_arrow).performClick();
        // The tap triggers a server call, and the activity that comes next is the OTP screen.
        return Host.next(registration);
    }

    @Test
    public void registrationOpensOtpWithTheServersOtp() {
        Activity otp = register("9000000001");
        assertEquals(OtpActivity.class, otp.getClass());
        // The OTP screen receives the server's OTP, user id and number as intent extras, and
        // compares the typed code against that OTP locally.
        assertEquals(backend.otpOf("9000000001"), otp.getIntent().getStringExtra("OTP"));
        assertEquals(backend.appUserIdOf("9000000001"), otp.getIntent().getStringExtra("AppUserId"));
        assertEquals("9000000001", otp.getIntent().getStringExtra("MobileNo"));
    }

    @Test
    public void matchingOtpVerifiesAndSendsThePushToken() {
        // The token exists before registration, so verification can send it at once.
        Host.pushToken("token-9000000002");
        Activity otp = register("9000000002");
        String code = backend.otpOf("9000000002");
        int[] boxes = {R.id.otp_et, R.id.otp_et1, R.id.otp_et2, R.id.otp_et3};
        for (int i = 0; i < 4; i++) {
            ((EditText) otp.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        otp.findViewById(R.id.otp_arrow).performClick();
        assertEquals(MainActivity.class, Host.next(otp).getClass());
        // The token reaches the server asynchronously after verification.
        Host.waitFor(() -> "token-9000000002".equals(backend.gcmIdOf("9000000002")));
        SharedPreference preferences = new SharedPreference(RuntimeEnvironment.getApplication());
        // Verification stores the server's user id and the Verified flag that later launches skip
        // registration on.
        assertEquals(backend.appUserIdOf("9000000002"), preferences.getData("AppUserId"));
        assertEquals("Yes", preferences.getData("Verified"));
    }

    @Test
    public void otpBeforeThePushTokenVerifiesAndSendsTheTokenWhenItComes() {
        Activity otp = register("9000000005");
        receiveSms("Your OTP is " + backend.otpOf("9000000005"));
        assertEquals(MainActivity.class, Host.next(otp).getClass());
        // The token arrives only after verification, and must still be sent.
        Host.pushToken("token-9000000005");
        Host.waitFor(() -> "token-9000000005".equals(backend.gcmIdOf("9000000005")));
    }

    @Test
    public void otpSentAgainByResendVerifies() {
        Host.pushToken("token-9000000003");
        Activity otp = register("9000000003");
        ((OtpActivity) otp).onResendOtp(null);
        Host.waitFor(() -> "Please check OTP Resent".equals(ShadowToast.getTextOfLatestToast()));
        // The server's current OTP is read after the resend, so the SMS carries the code the
        // screen now expects.
        receiveSms("Your OTP is " + backend.otpOf("9000000003"));
        assertEquals(MainActivity.class, Host.next(otp).getClass());
    }

    @Test
    public void otpFromTheSmsFillsTheBoxesAndVerifies() {
        Host.pushToken("token-9000000004");
        Activity otp = register("9000000004");
        receiveSms("Your OTP is " + backend.otpOf("9000000004"));
        assertEquals(MainActivity.class, Host.next(otp).getClass());
        // The SMS fills the boxes: the last box holds the fourth digit, which is substring(3) of
        // the four-digit code.
        assertEquals(backend.otpOf("9000000004").substring(3), ((EditText) otp.findViewById(R.id.otp_et3)).getText().toString());
    }

    private static void receiveSms(String text) {
        // The broadcast carries the standard pdus array and format extras, so the app's receiver
        // parses it as a real incoming SMS.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{deliverPdu(text)})
                .putExtra("format", "3gpp"));
    }

    /** A GSM SMS-DELIVER PDU from 9876543210 with the text in UCS-2 */
    private static byte[] deliverPdu(String text) {
        // UCS-2 takes two bytes per character, which UTF-16BE gives for these characters.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                                          // no SMSC
        pdu.write(0x04);                                          // SMS-DELIVER
        pdu.write(10);                                            // sender digits
        pdu.write(0x81);
        for (byte b : new byte[]{(byte) 0x89, 0x67, 0x45, 0x23, 0x01}) {
            pdu.write(b);                                         // 9876543210, nibbles swapped
        }
        pdu.write(0x00);                                          // protocol
        pdu.write(0x08);                                          // UCS-2
        for (byte b : new byte[]{0x62, 0x21, 0x71, 0x21, 0, 0, 0}) {
            pdu.write(b);                                         // 26-12-17 12:00:00
        }
        // The user-data length for UCS-2 counts bytes and is written as one byte, so the text must
        // encode to at most 255 bytes.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }
}
