/*
 * Plays one video in an embedded YouTube player and lists related videos below it. onCreate reads
 * the Intent extras, finds the views and sets the text, binds the list adapter, starts the player
 * and then requests the video list, in that order. The adapter holds videoList from the start, so
 * the callback only appends and notifies. Both player callbacks set isInitializationComplete,
 * which the back press checks. Static firstVideoPath takes the first fetched item's path and is
 * copied into newspath on the next launch.
 */
package com.dorvivik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.dorvivik.Controller;
import com.dorvivik.CustomTextView;
import com.dorvivik.R;
import com.dorvivik.datamodels.News;
import com.dorvivik.javaclasses.Config;
import com.dorvivik.javaclasses.YoutubeAdapter;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    private YouTubePlayerView youTubePlayerView;
    private String videoCode;
    private CustomTextView timeTv;
    private TextView titleTv;
    private String newsTime, newsTitle, newsDescription, newsimgUrl, newsId, newspath;
    private String ay = "YoutubeActivity";
    private YoutubeAdapter youtubeAdapter;
    private InputStream inputStream;
    private URL url;
    private Bitmap bitmap;
    /**
     * Static, so the value outlives this screen; the next instance reads it in getIntentData.
     */
    public static String firstVideoPath;
    Controller controller;
    /**
     * False until either player callback runs; the back press is refused while it is false.
     */
    private boolean isInitializationComplete;
    private List<Config> olConfigList = new ArrayList<>();
    /**
     * The same list instance is given to the adapter, so changing it and calling
     * notifyDataSetChanged updates the list.
     */
    private List<News> videoList = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayoutManager mLinearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_layout);
        getIntentData();
        setIds();
        setData();
        setRecyclerAdapter();
        videoHandling();
        getVideos();
    }

    private void setData() {
        timeTv.setText(newsTime);

        titleTv.setText(newsTitle);
    }

    private void setIds() {
        // Controller is stored here because onShareClick uses it.
        controller=(Controller)getApplicationContext();
        timeTv = findViewById(R.id.youtube_time);


        titleTv = findViewById(R.id.youtube_title);

    }

    private void getVideos() {
        Log.d("youtubeActivity", "getVideos="+newsId);
        // Requests the videos for this newsId; Retrofit delivers the callbacks on the main thread,
        // so the adapter can be notified there.
        MainActivity.getRestClient().getRestInterface().getVideos(newsId).enqueue(new Callback<List<News>>() {
            @Override
            public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                if(response.isSuccessful()){
                    // Results are appended, not replaced.
                    videoList.addAll(response.body());
                    // Only the first item's path is kept; an empty list leaves firstVideoPath as it was.
                    if(!response.body().isEmpty())
                        firstVideoPath=response.body().get(0).getPath();
                    youtubeAdapter.notifyDataSetChanged();
                    Log.d("youtubeActivity", "getVideos size="+response.body().size());
                }
            }

            @Override
            public void onFailure(Call<List<News>> call, Throwable t) {
                Log.d("youtubeActivity", "Failure="+t.getMessage());
                // Reissues the same request at once; it does this again on every failure.
                getVideos();
            }
        });
    }

    private void setRecyclerAdapter() {
        recyclerView = findViewById(R.id.youtube_recycler);
        recyclerView.setHasFixedSize(true); // Improves the performance (presumably)
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        youtubeAdapter = new YoutubeAdapter(videoList, this);
        recyclerView.setAdapter(youtubeAdapter);
    }

    private void getIntentData() {
        // Copied before this screen's own fetch, so it holds the path from the previous fetch, or
        // null if none has finished yet in this process.
        newspath=firstVideoPath;
        videoCode = getIntent().getStringExtra(Controller.INT_VIDEOCODE);
        newsId = getIntent().getStringExtra(Controller.INT_NEWSID);
        newsTime = getIntent().getStringExtra(Controller.INT_TIME);
        newsTitle = getIntent().getStringExtra(Controller.INT_TITLE);
        newsDescription = getIntent().getStringExtra(Controller.INT_DESC);
        newsimgUrl = getIntent().getStringExtra(Controller.INT_IMGURL);
        Log.d("mira", "Video code" + videoCode);
        Log.d("mira", "News Id" + newsId);
        Log.d(ay, "News Time" + newsTime);
        Log.d("mira", "News Title" + newsTitle);
        Log.d("mira", "News description" + newsDescription);
        Log.d("mira", "News newspath" + newspath);
        Log.d("mira", "News imageurl" + newsimgUrl);
    }

    private void setToolbar() {
        getActionBar().setDisplayShowTitleEnabled(false);
        View v = LayoutInflater.from(this).inflate(R.layout.custom_toolbar_title, null);
        TextView titleTv = v.findViewById(R.id.toolbar_tv);
        titleTv.setText("IN Solapur News");
        getActionBar().setCustomView(v);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button just finishes the screen.
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    private void videoHandling() {
        youTubePlayerView = findViewById(R.id.youtube_player1);

        // The developer key is sent with initialization, and the result comes back to this
        // activity's two OnInitializedListener methods.
        youTubePlayerView.initialize(Config.DeveloperKey, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
        try {
            isInitializationComplete = true;
            // b is the player's wasRestored flag; a restored player keeps its own state, so the
            // video is loaded only on a fresh start.
            if (!b) {
                youTubePlayer.loadVideo(videoCode);
                youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            }
        } catch (Exception e) {
            Log.d(ay, "Error in onInitizationSuccess");
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // Failure also counts as complete, so the back press works after a failed start.
        isInitializationComplete = true;
        try {
            if (youTubeInitializationResult.isUserRecoverableError()) {
                // The error dialog uses request code 1, which onActivityResult checks for before
                // initializing again.
                youTubeInitializationResult.getErrorDialog(this, 1).show();
            } else {
                String error = "Error while initializing video\nReason" + youTubeInitializationResult.toString();
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                Log.d("Tomas", error);
            }

        } catch (Exception e) {
            Log.d(ay, "Error in onInitizationFailure");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the recovery dialog retries initialization on the same player view.
        if (requestCode == 1) {
            try {
                getYouTubePlayerProvider().initialize(Config.DeveloperKey, this);
            } catch (Exception e) {
                Log.d(ay, "Error in onActivityResult");
            }
        }
    }


    private YouTubePlayer.Provider getYouTubePlayerProvider() {
        // The player view itself implements YouTubePlayer.Provider.
        return findViewById(R.id.youtube_player1);
    }

    @Override
    public void onBackPressed() {
        // While the player is still initializing, back only shows a toast and the screen stays
        // open.
        if (isInitializationComplete) {
            finish();
        } else {
            Toast.makeText(this, "Please wait... Youtube Player is Initializing", Toast.LENGTH_SHORT).show();
        }
    }

    public void onShareClick(View view) {
        String appPackageName = getPackageName();
        // Text is a short video link built from videoCode, padding spaces, the description and a
        // store link built from this package name.
        String shareLink = "https://youtu.be/" + videoCode + "                                    " +newsDescription+"Check out IN Solapur News App at: https://play.google.com/store/apps/details?id=" + appPackageName;
        controller.shareData(this, shareLink);

    }


}
