/*
 * Reads every stored notification from NotificationDB once, in onCreate, marks them all seen, and
 * shows each as a title-over-description row in a plain ListView. A tap finds the notification at
 * that position, marks its news read, and opens it through singleNewsIntent, the same intent
 * MyFirebaseMessagingService gives its system notifications.
 */
package com.dorvivik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvivik.R;
import com.dorvivik.database.NotificationDB;
import com.dorvivik.datamodels.NotificationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored push notifications, newest first. Opening the list marks the Unread ones Seen;
 * choosing one marks it Read and opens its news.
 */
public class NotificationActivity extends AppCompatActivity {
    private NotificationDB notificationDB;
    private List<NotificationModel> notificationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        notificationDB = new NotificationDB(this);
        // Read before setStatusSeen, so the list keeps the statuses the notifications had when the
        // screen opened.
        notificationList = notificationDB.getAllElements();
        notificationDB.setStatusSeen();

        List<String> rows = new ArrayList<>();
        // One row per notification in list order, so a clicked position indexes notificationList
        // directly.
        for (NotificationModel notification : notificationList) {
            rows.add(notification.getTitle() + "\n" + notification.getDescription());
        }
        ListView listView = findViewById(R.id.notification_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String newsId = notificationList.get(position).getNewsId();
                // The status change is keyed by NewsId, the same id the intent carries.
                notificationDB.setStatusRead(newsId);
                startActivity(singleNewsIntent(NotificationActivity.this, newsId));
            }
        });
    }

    // SingleNewsActivity fetches the item by its id when "FromNotification" is present
    public static Intent singleNewsIntent(Context context, String newsId) {
        Intent intent = new Intent(context, SingleNewsActivity.class);
        intent.putExtra("FromNotification", "Yes");
        intent.putExtra("NewsId", newsId);
        return intent;
    }
}
