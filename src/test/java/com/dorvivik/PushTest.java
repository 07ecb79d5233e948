/*
 * Tests what happens to a push message. push builds the data map the messaging service reads and
 * hands it to onMessageReceived on a freshly created service. The tests then check the stored
 * NotificationDB row, the toast, and the system notification's intent to the single news screen.
 * They also check that opening the notifications list marks rows Seen, that tapping a row marks it
 * Read and opens the item fetched from the backend, the offline retry on the single news screen,
 * and the fifty-row cap. statuses renders rows as "id status" in NotificationDB's order, newest
 * first.
 */
package com.dorvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvivik.activity.NotificationActivity;
import com.dorvivik.activity.SingleNewsActivity;
import com.dorvivik.database.NotificationDB;
import com.dorvivik.datamodels.NotificationModel;
import com.dorvivik.services.MyFirebaseMessagingService;
import com.dorvivik.start.Host;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push messages: stored, notified, toasted, listed, and the single news they open */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void backend() throws Exception {
        // The single news screen fetches its item from this server, so it has to be in place
        // first.
        Host.backend();
    }

    /** As the push host delivers a message to the app's service */
    private static void push(String newsId, String title) {
        // These keys are the ones the service reads from the message data. The image is sent as a
        // path, not a full URL.
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("message", "Read: " + title);
        data.put("NewsId", newsId);
        data.put("type", "Image");
        data.put("image", "uploads/news" + newsId + ".jpg");
        data.put("timestamp", "2026-12-17 10:00:00");
        // The service is created and called on the test thread, so the row is stored before push
        // returns.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private static List<String> statuses() {
        List<String> statuses = new ArrayList<>();
        for (NotificationModel notification : new NotificationDB(RuntimeEnvironment.getApplication()).getAllElements()) {
            // Rows come newest first, so the last push is listed first.
            statuses.add(notification.getNewsId() + " " + notification.getStatus());
        }
        return statuses;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void messageIsStoredNotifiedAndToastedOnTheSplash() {
        // The launcher is opened first so the app is in front when the message arrives.
        Host.launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dorvivik"));
        push("13", "Rain expected this week");
        // Idling the main looper lets the posted toast be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("New Notification: Read: Rain expected this week", ShadowToast.getTextOfLatestToast());
        // Exactly one toast means a single message is not announced twice.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
        assertEquals("[13 Unread]", statuses().toString());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification's pending intent keeps the intent it will start, including its extras.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SingleNewsActivity.class.getName(), opens.getComponent().getClassName());
        // FromNotification only has to be present; its value is not checked.
        assertNotNull(opens.getStringExtra("FromNotification"));
        assertEquals("13", opens.getStringExtra("NewsId"));
    }

    @Test
    public void listMarksSeenThenReadAndOpensTheFetchedItem() {
        push("13", "Rain expected this week");
        push("11", "Young chess champion honoured");
        Activity main = FeedTest.openFeed();
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // The menu title counts only Unread rows, so two pushes give a count of 2.
        assertEquals("Notifications (2)", menu.findItem(R.id.action_notifications).getTitle().toString());
        shadowOf(main).clickMenuItem(R.id.action_notifications);
        Activity list = Host.next(main);
        // Opening the list turns every Unread row into Seen.
        assertEquals("[11 Seen, 13 Seen]", statuses().toString());

        ListView rows = list.findViewById(R.id.notification_list);
        // Row 0 is the newest push, id 11.
        assertTrue(rows.getAdapter().getItem(0).toString().startsWith("Young chess champion honoured"));
        shadowOf(rows).performItemClick(0);
        // Tapping a row marks only that id Read; id 13 stays Seen.
        assertEquals("[11 Read, 13 Seen]", statuses().toString());
        Activity single = Host.next(list);
        // The screen receives only the id and fetches the rest, so the test waits for the title.
        Host.waitFor(() -> text(single, R.id.single_title).equals("Young chess champion honoured"));
        assertEquals("2026-12-11 09:17:00", text(single, R.id.single_date));
        assertTrue(text(single, R.id.single_desc).startsWith("A twelve-year-old"));
        single.findViewById(R.id.share_fab).performClick();
        // The chooser intent wraps the real share intent in EXTRA_INTENT.
        Intent shared = shadowOf(single).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text contains the description preceded by a space, not at its very start.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(" A twelve-year-old"));
    }

    @Test
    public void singleNewsLeftBeforeTheReplyOrWithNoSuchItemStands() throws Exception {
        // Holding the server's lock keeps it from answering, so the screen is destroyed before the
        // reply arrives.
        synchronized (Host.backend()) { // the stand-in answers once the screen is closed
            Robolectric.buildActivity(SingleNewsActivity.class,
                    NotificationActivity.singleNewsIntent(RuntimeEnvironment.getApplication(), "13")).setup().pause().stop().destroy();
        }
        // Id 99 does not exist on the server.
        Activity missing = Host.launch(NotificationActivity.singleNewsIntent(RuntimeEnvironment.getApplication(), "99"));
        // Two logged responses, one for each screen, show that both replies came back. The
        // destroyed screen and the missing item must not crash anything.
        Host.waitFor(() -> ShadowLog.getLogsForTag("tomas").stream().filter(log -> log.msg.endsWith("onResponse=")).count() == 2);
        // With no such item, the title stays empty.
        assertEquals("", text(missing, R.id.single_title));
    }

    @Test
    public void offlineSingleNewsShowsNoNetworkAndRetryShowsTheItem() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored for the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity single = Host.launch(NotificationActivity.singleNewsIntent(RuntimeEnvironment.getApplication(), "13"));
        ViewGroup withoutNet = single.findViewById(R.id.single_new_without_net1);
        // With no network, the screen shows its no-network layout and hides the content layout.
        assertEquals(View.VISIBLE, withoutNet.getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.single_new_with_net1).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The second child of the no-network layout is the retry control. The network is restored
        // first, so the retry fetches the item.
        withoutNet.getChildAt(1).performClick();
        Host.waitFor(() -> text(single, R.id.single_title).equals("Rain expected this week"));
        assertEquals(View.GONE, withoutNet.getVisibility());
    }

    @Test
    public void notificationDBKeepsFiftyAndCountsOnlyUnread() {
        NotificationDB notificationDB = new NotificationDB(RuntimeEnvironment.getApplication());
        // storeUserData reports true for every insert, including the one that goes past the cap.
        for (int i = 1; i <= 51; i++) {
            assertTrue(notificationDB.storeUserData("Title " + i, "Message", String.valueOf(i), "Image", "", "", "Unread"));
        }
        List<NotificationModel> kept = notificationDB.getAllElements();
        assertEquals(50, kept.size());
        assertEquals("51", kept.get(0).getNewsId());
        // Of 51 rows only 50 are kept: the oldest, id 1, is dropped, and the last row is id 2.
        assertEquals("2", kept.get(49).getNewsId());

        notificationDB.setStatusRead("51");
        notificationDB.setStatusSeen();
        // setStatusSeen does not downgrade a Read row.
        assertEquals("51 Read", statuses().get(0));
        assertEquals("50 Seen", statuses().get(1));
        assertEquals(0, notificationDB.getRowCountUnread());
        notificationDB.storeUserData("Title 52", "Message", "52", "Image", "", "", "Unread");
        // A new Unread row raises the unread count from 0 to 1.
        assertEquals(1, notificationDB.getRowCountUnread());
    }
}
