/*
 * Shows a fixed roster of sixteen entries in a vertical list under a custom toolbar title. The
 * entries come from a hard-coded array, which is copied into a list and handed to OurteamAdapter
 * to bind to RecyclerView rows. The toolbar's up button closes the screen.
 */
package com.dorvivik.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dorvivik.R;
import com.dorvivik.datamodels.OurteamModel;
import com.dorvivik.javaclasses.OurteamAdapter;

import java.util.ArrayList;
import java.util.List;

public class OurTeamActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    OurteamAdapter ourteamAdapter;
    List<OurteamModel> ourteamlist;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Each entry holds two drawable ids and two display strings. The order here is the display
     * order, because the list copies the array index by index.
     */
    private OurteamModel [] ourteams = {new OurteamModel(R.drawable.bg1,R.drawable.m3,"Team Member 1","Body Member"),
            new OurteamModel(R.drawable.bg1,R.drawable.m1,"Team Member 2","Body Member"),
            new OurteamModel(R.drawable.bg2,R.drawable.m4,"Team Member 3","Channel Chief"),
            new OurteamModel(R.drawable.bg5,R.drawable.m6,"Team Member 4","News Editor"),
            new OurteamModel(R.drawable.bg5,R.drawable.m7,"Team Member 5","Reporter"),
            new OurteamModel(R.drawable.bg5,R.drawable.m8,"Team Member 6","Reporter"),
            new OurteamModel(R.drawable.bg5,R.drawable.m9,"Team Member 7","Reporter"),
            new OurteamModel(R.drawable.bg5,R.drawable.m10,"Team Member 8","Reporter"),
            new OurteamModel(R.drawable.bg5,R.drawable.m11,"Team Member 9","Cameraman"),
            new OurteamModel(R.drawable.bg5,R.drawable.m12,"Team Member 10","Cameraman"),
            new OurteamModel(R.drawable.bg5,R.drawable.m13,"Team Member 11","Cameraman"),
            new OurteamModel(R.drawable.bg5,R.drawable.m14,"Team Member 12","Cameraman"),
            new OurteamModel(R.drawable.bg5,R.drawable.m15,"Team Member 13","Reporter"),
            new OurteamModel(R.drawable.bg5,R.drawable.m16,"Team Member 14","Editor"),
            new OurteamModel(R.drawable.bg5,R.drawable.m17,"Team Member 15","Editor"),
            new OurteamModel(R.drawable.bg5,R.drawable.m18,"Team Member 16","Editor"),
          };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_team);
        // The toolbar is configured first. getSupportActionBar must return non-null, so the
        // activity theme needs an action bar.
        setToolbar();
        setRecycler();

    }

    /**
     * Copies every array entry into a new list, giving ourteamlist sixteen items.
     */
    private void setRecyclerList() {
        ourteamlist=new ArrayList<>();
        for(int i=0;i<ourteams.length;i++){
            ourteamlist.add(ourteams[i]);
        }
        Log.d("akash","ourteamlist size"+ourteamlist.size());
    }

    /**
     * Calls setRecyclerList first, so the adapter receives a filled list rather than null.
     */
    private void setRecycler() {
       setRecyclerList();
        recyclerView=findViewById(R.id.ourteam_recyclerv);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout on item changes.
        recyclerView.setHasFixedSize(true);
        mLinearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        ourteamAdapter= new OurteamAdapter(this,ourteamlist);
        recyclerView.setAdapter(ourteamAdapter);
    }

    /**
     * Replaces the default title with an inflated layout whose text view reads "Our Team", and
     * shows the home button as an up arrow.
     */
    private void setToolbar() {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the action bar attaches the view through setCustomView.
        View v = inflator.inflate(R.layout.custom_toolbar_title, null);
        TextView titleTV=v.findViewById(R.id.toolbar_tv);
        titleTV.setText("Our Team");
        getSupportActionBar().setCustomView(v);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The home (up) button closes this activity; super is still called for every item.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
