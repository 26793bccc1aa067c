/*
 * Keeps the screen awake and shows a toolbar basket icon with a badge holding the summed online
 * order counts from UserData; tapping the icon opens OnlineSaleListDialog. onStart builds the
 * icon, its badge and the back button, then registers a local receiver for "ACTION_ONLINE_COUNT".
 * Each such broadcast and each onResume refresh the badge. onStop unregisters the receiver, so
 * broadcast updates arrive only between onStart and onStop. A subclass layout without basketView
 * fails in initComponent, because the icon is used right after lookup.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import berlin.volders.badger.Badger;
import berlin.volders.badger.CountBadge;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.main.dialog.OnlineSaleListDialog;
import com.melrorio.zashpoc.util.CustomBadgeShape;

/**
 * Base activity for activities having basket functions
 */
public abstract class BaseBasketActivity extends BaseActivity {

    ImageView basketView, toolbarBackIV;

    /**
     * Created in initComponent and written by setOrderCount, so it must exist before the receiver
     * or onResume calls setOrderCount; the call order in onStart ensures this.
     */
    CountBadge countBadge;

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            setOrderCount();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            // Sets keep-screen-on on the content view as well as through the window flag below; an
            // exception here is only logged, so the window flag is still applied.
            findViewById(android.R.id.content).setKeepScreenOn(true);
        }catch(Exception e){
            e.printStackTrace();
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStart() {

        super.onStart();

        // Runs before the receiver is registered, so countBadge exists when the first broadcast
        // arrives.
        initComponent();

        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(updateReceiver, new IntentFilter("ACTION_ONLINE_COUNT"));
    }

    private void initComponent(){

        basketView = findViewById(R.id.basketView);

        // The basket shows only when the company has the order app enabled; its click listener and
        // badge are still set up when it is hidden.
        if (UserData.getCompany().orderappenabled) {
            basketView.setVisibility(View.VISIBLE);
        } else {
            basketView.setVisibility(View.GONE);
        }

        basketView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the icon for the 300 ms delay ignores repeated taps, so one tap opens
                // one screen.
                basketView.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        basketView.setEnabled(true);
                        Intent intent = new Intent(BaseBasketActivity.this, OnlineSaleListDialog.class);
                        startActivity(intent);
                    }
                }, 300);
            }
        });

        CountBadge.Factory factory = new CountBadge.Factory(this, new CustomBadgeShape(this, 0.5f,
                Gravity.TOP | Gravity.END));
        // Attaches the badge to the top end corner of the basket icon.
        countBadge = Badger.sett(basketView, factory);

        try {
            // If the layout has no toolbarBackIV, findViewById returns null and the exception from
            // setting the listener is caught, so the activity still starts without a back button.
            toolbarBackIV = findViewById(R.id.toolbarBackIV);
            toolbarBackIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        setOrderCount();
    }

    private void setOrderCount() {

        // Sums the now, future and live counts; for example 4 + 3 + 5 = 12 is shown as "9+", and 0
        // is shown as "0".
        int orderCount = UserData.onlineOrderNowCount +
                UserData.onlineOrderFutureCount +
                UserData.onlineOrderLiveCount;

        if (orderCount > 9) {
            countBadge.setText("9+");
        } else {
            countBadge.setText(orderCount + "");
        }
    }

    @Override
    protected void onStop() {

        super.onStop();

        // Pairs with the registration in onStart.
        LocalBroadcastManager
                .getInstance(this)
                .unregisterReceiver(updateReceiver);
    }
}
