/*
 * Shows a paged news feed in a RecyclerView, fetched from the WebAPI when online and read from
 * NewsDB otherwise, with a spinner that narrows it to one category. onCreate builds the recycler
 * and its scroll listener, then the spinner, then asks for the first page; each later page is
 * asked for by the scroll listener after it appends a progress row. Every load, fetched, failed or
 * offline, ends in showNews, which appends to the static onlineNewsList and reruns the adapter's
 * filter with the chosen category. The options menu shows the unread notification count and opens
 * notifications, the team screen or a feedback dialog posted to the WebAPI.
 */
package com.dorvivik.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorvivik.Controller;
import com.dorvivik.NewsAdapter;
import com.dorvivik.R;
import com.dorvivik.Utils.SharedPreference;
import com.dorvivik.database.CategoryDB;
import com.dorvivik.database.NewsDB;
import com.dorvivik.database.NotificationDB;
import com.dorvivik.datamodels.Categories;
import com.dorvivik.datamodels.News;
import com.dorvivik.listeners.OnScrollingListener;
import com.dorvivik.rest.RestClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The feed: pages of news from the WebAPI (from NewsDB when offline), filtered by category, with
 * the menu to the notifications, Our Team and feedback.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Every item fetched, in order; NewsAdapter's filter refills the adapter's own list from it.
     */
    public static List<News> onlineNewsList = new ArrayList<>();
    /**
     * Static, so all MainActivity instances share one client; getRestClient builds it on first
     * use.
     */
    private static RestClient restClient;
    Controller controller;
    /**
     * Passed to NewsAdapter; onLoadMore appends its null progress row here and tells the adapter
     * the index of that row.
     */
    private List<News> newsList = new ArrayList<>();
    private NewsAdapter newsAdapter;
    private RecyclerView recyclerView;
    private OnScrollingListener onScrollingListener;
    private Spinner categorySpinner;
    /**
     * Empty for the All entry, otherwise the chosen category's name; it is given to the filter
     * after every page and every spinner change.
     */
    private String category = "";
    private NewsDB newsDB;
    private CategoryDB categoryDB;
    private NotificationDB notificationDB;
    private String logTag = "InNews";

    // One client for the app, made with RestClient.BASE_URL as it is at the first call
    public static RestClient getRestClient() {
        if (restClient == null) {
            restClient = new RestClient();
        }
        return restClient;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        controller = (Controller) getApplicationContext();
        newsDB = new NewsDB(this);
        categoryDB = new CategoryDB(this);
        notificationDB = new NotificationDB(this);
        // Must run first: it resets onlineNewsList and the page counter that loadNews reads, and
        // it creates newsAdapter and onScrollingListener, which showNews and the spinner listener
        // use.
        setRecycler();
        setCategories();
        // For the first page the offline branch reads page 1 of NewsDB, and the online branch
        // sends an offset of zero, since setRecycler has just emptied onlineNewsList.
        loadNews(OnScrollingListener.current_page);
    }

    private void setRecycler() {
        // onlineNewsList is static and outlives the activity, so it is emptied here; otherwise a
        // recreated activity would send an offset past the old items and its filter would show
        // them again.
        onlineNewsList = new ArrayList<>();
        // current_page is static in OnScrollingListener; resetting it starts this activity's
        // offline page numbers at 1 again.
        OnScrollingListener.current_page = 1;
        recyclerView = findViewById(R.id.main_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        newsAdapter = new NewsAdapter(this, recyclerView, newsList);
        recyclerView.setAdapter(newsAdapter);
        // The listener supplies the page number, which only the offline branch of loadNews uses.
        onScrollingListener = new OnScrollingListener(linearLayoutManager) {
            @Override
            public void onLoadMore(final int current_page) {
                // The list may not change while the RecyclerView scrolls or lays out
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The progress row stands at the end until the page is shown
                        newsList.add(null);
                        // Index of the null just added: with 10 items in the list it goes in at
                        // index 10 and the size becomes 11.
                        newsAdapter.notifyItemInserted(newsList.size() - 1);
                        loadNews(current_page);
                    }
                });
            }
        };
        recyclerView.addOnScrollListener(onScrollingListener);
    }

    // Online a page starts at the count of the items fetched so far; offline it is NewsDB's page
    private void loadNews(int page) {
        // The source is chosen again for every page, so one feed can hold fetched and stored pages
        // when the connection changes while scrolling.
        if (!controller.isOnline()) {
            showNews(newsDB.getAllElements(page));
            return;
        }
        // Offset example: after two online pages of ten items, onlineNewsList holds 20, so this
        // call is getNews(20).
        getRestClient().getRestInterface().getNews(onlineNewsList.size()).enqueue(new Callback<List<News>>() {
            @Override
            public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                if (response.isSuccessful()) {
                    // The page is cached in NewsDB before it is shown, so the offline branch can
                    // serve it later.
                    newsDB.storeUserData(response.body());
                    showNews(response.body());
                } else {
                    // A non-2xx answer is shown as an empty page, so the filter still removes the
                    // progress row and the load still ends.
                    showNews(new ArrayList<News>());
                }
            }

            @Override
            public void onFailure(Call<List<News>> call, Throwable t) {
                Log.d(logTag, "getNews onFailure=" + t.getMessage());
                // A transport failure is handled like an error answer: an empty page ends the
                // load.
                showNews(new ArrayList<News>());
            }
        });
    }

    // The filter refills the adapter's list from onlineNewsList: the progress row goes, and only
    // the chosen category stays
    private void showNews(List<News> page) {
        // Appends and never replaces; besides the field initialiser, setRecycler is where this
        // class empties it.
        onlineNewsList.addAll(page);
        newsAdapter.getFilter().filter(category);
        // Every path of loadNews ends here, so this runs after each load, whatever its outcome.
        onScrollingListener.setLoaded();
    }

    private void setCategories() {
        categorySpinner = findViewById(R.id.main_category);
        // Fills the spinner at once from the categories already cached in CategoryDB, before the
        // network answer arrives.
        showCategories();
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first entry stands for all categories
                category = position == 0 ? "" : parent.getItemAtPosition(position).toString();
                // Reruns the filter over the items already fetched; no new request is made.
                newsAdapter.getFilter().filter(category);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        getRestClient().getRestInterface().getCategories().enqueue(new Callback<List<Categories>>() {
            @Override
            public void onResponse(Call<List<Categories>> call, Response<List<Categories>> response) {
                if (response.isSuccessful()) {
                    // Stored first, and showCategories then rebuilds the spinner from CategoryDB
                    // rather than from the response, so both calls read the same source.
                    categoryDB.storeUserData(response.body());
                    showCategories();
                }
            }

            @Override
            public void onFailure(Call<List<Categories>> call, Throwable t) {
                // On failure the list from the first showCategories stays in the spinner.
                Log.d(logTag, "getCategories onFailure=" + t.getMessage());
            }
        });
    }

    private void showCategories() {
        List<String> names = new ArrayList<>();
        // Position 0 is this fixed entry, which onItemSelected maps to the empty category.
        names.add("All");
        for (Categories categories : categoryDB.getAllElements()) {
            names.add(categories.getCategoryName());
        }
        categorySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The unread count changes while the notification list is open
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Read each time the menu is built, which onResume forces, giving titles such as
        // Notifications (3).
        menu.findItem(R.id.action_notifications).setTitle("Notifications (" + notificationDB.getRowCountUnread() + ")");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_notifications:
                startActivity(new Intent(this, NotificationActivity.class));
                break;
            case R.id.action_our_team:
                startActivity(new Intent(this, OurTeamActivity.class));
                break;
            case R.id.action_feedback:
                showFeedbackDialog();
                break;
        }
        // After handling the chosen item it still returns the superclass result, whichever item it
        // was.
        return super.onOptionsItemSelected(item);
    }

    private void showFeedbackDialog() {
        // Inflated without a parent because the dialog supplies the container; the final reference
        // lets the Send handler read the two fields of this same view.
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_feedback, null);
        new AlertDialog.Builder(this)
                .setTitle("Feedback")
                .setView(view)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String subject = ((EditText) view.findViewById(R.id.feedback_subject)).getText().toString();
                        String feedback = ((EditText) view.findViewById(R.id.feedback_text)).getText().toString();
                        sendFeedback(subject, feedback);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void sendFeedback(String subject, String feedback) {
        // getData returns null when AppUserId was never stored, and that null is passed to
        // insertFeedback as it is.
        String appUserId = new SharedPreference(this).getData("AppUserId");
        getRestClient().getRestInterface().insertFeedback(appUserId, subject, feedback).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On a non-2xx answer Retrofit leaves body() null, so this line throws and the
                // catch only logs; reading string() can also throw.
                try {
                    controller.showAlertDialog(MainActivity.this, "Feedback", response.body().string(), null);
                } catch (Exception e) {
                    Log.d(logTag, "insertFeedback response=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Any transport failure is reported as a missing connection.
                Toast.makeText(MainActivity.this, "No internet connection ", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
