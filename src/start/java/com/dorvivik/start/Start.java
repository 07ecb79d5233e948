package com.dorvivik.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.UUID;

/**
 * Starts the app under Robolectric as its host, against the backend stand-in: the push host gives
 * the token, the launcher activity runs, the splash time passes, and the screen it reaches is
 * printed. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Host.backend();
        Host.pushToken("token-" + UUID.randomUUID());
        Activity splash = Host.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dorvivik"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println(Host.screen(Host.next(splash)));
    }
}
