/*
 * Robolectric tests that drive the main news feed against the local backend server from
 * Host.backend(). They check which news ids the feed's adapter holds, what tapping a card opens,
 * how the category spinner filters, how NewsDB pages stored news when there is no network, how
 * feedback reaches the server, and how Controller.setTimeBack words an age. openFeed marks the
 * user verified and launches through StartTest.launchApp, so each test starts on the main screen.
 * Anything that shapes the first load, such as stored rows or a missing network, has to be set up
 * before openFeed is called.
 */
package com.dorvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvivik.Utils.SharedPreference;
import com.dorvivik.activity.MainActivity;
import com.dorvivik.activity.SingleNewsActivity;
import com.dorvivik.activity.YoutubeActivity;
import com.dorvivik.database.NewsDB;
import com.dorvivik.datamodels.News;
import com.dorvivik.rest.RestClient;
import com.dorvivik.start.Host;
import com.dorvivik.stubs.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The feed on the main screen, its cards' screens, categories, offline pages and feedback */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * Kept so tests can build expected image URLs from its base URL and read the feedback it
     * received.
     */
    private BackendServer backend;

    @Before
    public void backend() throws Exception {
        // Runs before each test, so the app's client and this field refer to the same server.
        backend = Host.backend();
    }

    /**
     * Storing Verified as Yes makes the launcher go past registration to the main screen. It is
     * package-private so PushTest can reach the feed the same way.
     */
    static Activity openFeed() {
        new SharedPreference(RuntimeEnvironment.getApplication()).setData("Verified", "Yes");
        return StartTest.launchApp();
    }

    static List<News> shown(Activity main) {
        // Returns the adapter's own newsList rather than a copy, so each waitFor sees it change as
        // pages arrive. Callers also check for null entries in it.
        return ((NewsAdapter) ((RecyclerView) main.findViewById(R.id.main_recycler)).getAdapter()).newsList;
    }

    private static List<String> ids(List<News> news) {
        List<String> ids = new ArrayList<>();
        for (News item : news) {
            // A null entry maps to a null id instead of throwing, so a list holding a placeholder
            // simply fails the comparison.
            ids.add(item == null ? null : item.getNewsId());
        }
        return ids;
    }

    private static void goOffline() {
        // With no active network info, the app's connectivity check sees no network. This must run
        // before the activity checks it.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static News news(String id, String type, String path) {
        News news = new News();
        news.setNewsId(id);
        news.setTitle("Title " + id);
        news.setDescription("Description " + id);
        news.setType(type);
        news.setPath(path);
        news.setCategoryName("City");
        // The id becomes the last digit of the day in the upload time, so a higher single-digit id
        // is newer. For example, id 7 sorts before id 6.
        news.setDateTimeUploaded("2026-12-0" + id + " 10:00:00");
        return news;
    }

    private static void storeSevenImages() {
        List<News> stored = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            stored.add(news(String.valueOf(i), "Image", "uploads/news" + i + ".jpg"));
        }
        // Ids 1 to 7 are all Image items. NewsDB returns them newest first, three to a page.
        new NewsDB(RuntimeEnvironment.getApplication()).storeUserData(stored);
    }

    /** The card at that position, bound */
    private static RecyclerView.ViewHolder card(Activity main, int position) {
        RecyclerView recycler = main.findViewById(R.id.main_recycler);
        // Scrolling only requests the position. Scrolling to the last card is also what makes the
        // feed ask for its next page.
        recycler.scrollToPosition(position);
        // Idling the main looper lets layout run, so the holder is bound and
        // findViewHolderForAdapterPosition does not return null.
        shadowOf(Looper.getMainLooper()).idle();
        return recycler.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void feedShowsTheFirstPageAndTheNextOnScrolling() {
        Activity main = openFeed();
        // The server's first page is ten items, newest id first, from 14 down to 5.
        Host.waitFor(() -> shown(main).size() == 10);
        assertEquals(Arrays.asList("14", "13", "12", "11", "10", "9", "8", "7", "6", "5"), ids(shown(main)));
        assertEquals("Football league kicks off", ((TextView) card(main, 0).itemView.findViewById(R.id.news_title)).getText().toString());

        // Binding position 9, the last of the first page, triggers the next page load.
        card(main, 9);
        // The size alone is not enough: the wait also requires that no null placeholder is left,
        // meaning the remaining four have been filled in.
        Host.waitFor(() -> shown(main).size() == 14 && !shown(main).contains(null));
        assertEquals(Arrays.asList("4", "3", "2", "1"), ids(shown(main).subList(10, 14)));
        // Fetched news is written to NewsDB, whose first page holds the three newest ids.
        assertEquals(Arrays.asList("14", "13", "12"), ids(new NewsDB(main).getAllElements(1)));
    }

    @Test
    public void offlineFeedPagesThroughNewsDB() {
        storeSevenImages();
        goOffline();
        Activity main = openFeed();
        // Offline, the feed's first page comes from NewsDB, which holds three items per page.
        Host.waitFor(() -> shown(main).size() >= 3);
        assertEquals(Arrays.asList("7", "6", "5"), ids(shown(main).subList(0, 3)));
        // The condition scrolls to the last card on every poll, so each offline page is requested
        // in turn: 7, 6, 5, then 4, 3, 2, then 1.
        Host.waitFor(() -> {
            card(main, shown(main).size() - 1);
            return ids(shown(main)).equals(Arrays.asList("7", "6", "5", "4", "3", "2", "1"));
        });
    }

    @Test
    public void categoryLeavesOnlyItsItemsAndAllBringsEveryItemBack() {
        Activity main = openFeed();
        Spinner categories = main.findViewById(R.id.main_category);
        // Waiting for four spinner entries makes sure the categories have loaded before one is
        // chosen.
        Host.waitFor(() -> shown(main).size() == 10 && categories.getCount() == 4);
        int sports = 0;
        // The position is looked up by name, so the order in which categories arrive does not
        // matter.
        while (!"Sports".equals(categories.getItemAtPosition(sports))) {
            sports++;
        }
        categories.setSelection(sports);
        Host.waitFor(() -> shown(main).size() == 4);
        // Only every third item is Sports: 14, 11, 8, 5.
        assertEquals(Arrays.asList("14", "11", "8", "5"), ids(shown(main)));

        // Position 0 brings back the unfiltered first page of ten.
        categories.setSelection(0);
        Host.waitFor(() -> shown(main).size() == 10);
    }

    @Test
    public void imageCardOpensTheSingleNews() {
        Activity main = openFeed();
        Host.waitFor(() -> shown(main).size() == 10);
        // Position 1 holds id 13, the second-newest item, which is an image card.
        card(main, 1).itemView.performClick();
        Activity single = Host.next(main);
        assertEquals(SingleNewsActivity.class, single.getClass());
        assertEquals("13", single.getIntent().getStringExtra(Controller.INT_NEWSID));
        // The image URL is the server's base URL followed by the item's path.
        assertEquals(backend.baseUrl() + "uploads/news13.jpg", single.getIntent().getStringExtra(Controller.INT_IMGURL));
        assertEquals("Rain expected this week", ((TextView) single.findViewById(R.id.single_title)).getText().toString());
        assertEquals("2026-12-13 11:31:00", ((TextView) single.findViewById(R.id.single_date)).getText().toString());
        assertTrue(((TextView) single.findViewById(R.id.single_desc)).getText().toString().startsWith("The weather office"));

        single.findViewById(R.id.share_fab).performClick();
        // Sharing goes through the system chooser, not straight to an app.
        assertEquals("android.intent.action.CHOOSER", shadowOf(single).getNextStartedActivity().getAction());
    }

    @Test
    public void videoCardPlaysItsCodeAndListsTheVideos() {
        Activity main = openFeed();
        Host.waitFor(() -> shown(main).size() == 10);
        // Position 0 holds id 14, a video card, so the tap opens the video screen.
        card(main, 0).itemView.performClick();
        Activity video = Host.next(main);
        assertEquals(YoutubeActivity.class, video.getClass());
        assertEquals("Rg3sLk8VwDf", video.getIntent().getStringExtra(Controller.INT_VIDEOCODE));
        assertEquals("Football league kicks off", ((TextView) video.findViewById(R.id.youtube_title)).getText().toString());
        assertEquals("2026-12-14 12:38:00", ((TextView) video.findViewById(R.id.youtube_time)).getText().toString());
        FrameLayout player = video.findViewById(R.id.youtube_player1);
        // The player view shows the loaded video code in its first child, which confirms the code
        // reached loadVideo.
        assertEquals("Rg3sLk8VwDf", ((TextView) player.getChildAt(0)).getText().toString());

        RecyclerView videos = video.findViewById(R.id.youtube_recycler);
        // The related-videos list is filled by a separate request, so the test waits for all four.
        Host.waitFor(() -> videos.getAdapter().getItemCount() == 4);
        ((YoutubeActivity) video).onShareClick(null);
        assertEquals("android.intent.action.CHOOSER", shadowOf(video).getNextStartedActivity().getAction());
    }

    @Test
    public void videoScreenStandsWhenNoVideosComeBack() throws Exception {
        // A backend built from a new empty file serves no news at all.
        RestClient.BASE_URL = new BackendServer(Files.createTempFile("no-videos", ".tsv")).baseUrl();
        new RestClient(); // the app's client now asks a backend with no news
        try {
            Host.launch(new Intent(RuntimeEnvironment.getApplication(), YoutubeActivity.class)
                    .putExtra(Controller.INT_NEWSID, "14").putExtra(Controller.INT_VIDEOCODE, "Rg3sLk8VwDf"));
            // A log line reporting size 0 is the only sign of the empty reply. The test passes as
            // long as the screen handles it without crashing.
            Host.waitFor(() -> ShadowLog.getLogsForTag("youtubeActivity").stream().anyMatch(log -> log.msg.equals("getVideos size=0")));
        } finally {
            // Restoring the base URL and rebuilding the client in finally keeps later tests on the
            // shared server, even when this one fails.
            RestClient.BASE_URL = backend.baseUrl();
            new RestClient();
        }
    }

    @Test
    public void feedbackReachesTheServerUnderTheStoredUser() {
        // The user id must be stored before the feed opens; the feedback request sends it.
        new SharedPreference(RuntimeEnvironment.getApplication()).setData("AppUserId", "42");
        Activity main = openFeed();
        shadowOf(main).clickMenuItem(R.id.action_feedback);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.feedback_subject)).setText("Buses");
        ((EditText) dialog.findViewById(R.id.feedback_text)).setText("More buses to the station please");
        // The positive button submits the subject and text typed into the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A new alert dialog appears only once the server has answered, so waiting for it also
        // waits for the request.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The newest recorded entry is the one this submission produced.
        Map<String, String> sent = backend.feedback().get(backend.feedback().size() - 1);
        assertEquals("42", sent.get("AppUserId"));
        assertEquals("Buses", sent.get("Subject"));
        assertEquals("More buses to the station please", sent.get("Feedback"));
        assertEquals("Thank you, your feedback is saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void timeBackShowsTheLargestUnit() {
        // The application object is the Controller, which holds setTimeBack.
        Controller controller = (Controller) RuntimeEnvironment.getApplication();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // All durations are in milliseconds to match System.currentTimeMillis.
        long minute = 60 * 1000, hour = 60 * minute, day = 24 * hour;
        // Two days and three hours is reported only in days, the largest unit.
        assertEquals("2 d back", controller.setTimeBack(format.format(new Date(now - 2 * day - 3 * hour))));
        assertEquals("3 h back", controller.setTimeBack(format.format(new Date(now - 3 * hour - 5 * minute))));
        // Five minutes and ten seconds drops the seconds, giving 5 m.
        assertEquals("5 m back", controller.setTimeBack(format.format(new Date(now - 5 * minute - 10000))));
        // Twenty seconds is under a minute, so there is no unit to report.
        assertEquals("just now", controller.setTimeBack(format.format(new Date(now - 20000))));
        // A time one hour in the future is also reported as just now, not as a negative age.
        assertEquals("just now", controller.setTimeBack(format.format(new Date(now + hour))));
        // A string that does not match the yyyy-MM-dd HH:mm:ss pattern yields null instead of an
        // exception.
        assertNull(controller.setTimeBack("17 Dec 2026 10:00"));
    }

    @Test
    public void newsDBPagesByThreeNewestFirst() {
        NewsDB newsDB = new NewsDB(RuntimeEnvironment.getApplication());
        storeSevenImages();
        // Pages 0 and 1 both give the newest three, so page 0 is treated like page 1.
        assertEquals(Arrays.asList("7", "6", "5"), ids(newsDB.getAllElements(0)));
        assertEquals(Arrays.asList("7", "6", "5"), ids(newsDB.getAllElements(1)));
        // Page 3 holds only what remains of seven items after two full pages: id 1.
        assertEquals(Arrays.asList("1"), ids(newsDB.getAllElements(3)));
        assertTrue(newsDB.getAllElements(4).isEmpty());

        News changed = news("7", "Image", "uploads/news7.jpg");
        changed.setTitle("Changed");
        // Storing id 7 again replaces its row rather than adding a second one.
        newsDB.storeUserData(Arrays.asList(changed));
        assertEquals("Changed", newsDB.getAllElements(1).get(0).getTitle());
        // Page 2 still holds 4, 3, 2, which shows no duplicate row pushed the items along.
        assertEquals(Arrays.asList("4", "3", "2"), ids(newsDB.getAllElements(2)));
    }

    @Test
    public void videoPathWithTooFewSegmentsHasNoCodeAndNoClick() {
        // A path with too few segments gives no video code.
        assertNull(NewsAdapter.makeVideoCode("youtu.be/Rg3sLk8VwDf"));
        new NewsDB(RuntimeEnvironment.getApplication()).storeUserData(Arrays.asList(news("1", "Video", "youtu.be/Rg3sLk8VwDf")));
        // Going offline makes the feed read the stored item instead of the server.
        goOffline();
        Activity main = openFeed();
        Host.waitFor(() -> shown(main).size() == 1);
        assertFalse(card(main, 0).itemView.hasOnClickListeners());
        // Binding a video card that has no code leaves it without a click listener and shows a
        // Wrong code toast.
        assertEquals("Wrong code", ShadowToast.getTextOfLatestToast());
    }
}
