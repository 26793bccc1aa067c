package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Plan;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.view.HomeMenu;

/**
 * Home screen and task root of a logged-in session. Each tile opens one area of the app. The
 * orders (tables) tile is dimmed and refused when the plan disables table management, and a
 * locked device goes to the PIN screen first.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.menuPOS)
    HomeMenu menuPOS;
    @BindView(R.id.menuParkedView)
    HomeMenu menuParkedView;
    @BindView(R.id.menuSalesView)
    HomeMenu menuSalesView;
    @BindView(R.id.menuSettingsView)
    HomeMenu menuSettingsView;
    @BindView(R.id.menuItemsView)
    HomeMenu menuItemsView;
    @BindView(R.id.menuReportsView)
    HomeMenu menuReportsView;
    @BindView(R.id.menuTerminalView)
    HomeMenu registerMenu;
    @BindView(R.id.menuOrdersView)
    HomeMenu menuOrdersView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The task root: no back icon.
        initToolbar(R.string.main_title, false);

        menuPOS.setOnClickListener(this);
        menuParkedView.setOnClickListener(this);
        menuSalesView.setOnClickListener(this);
        menuSettingsView.setOnClickListener(this);
        menuItemsView.setOnClickListener(this);
        menuReportsView.setOnClickListener(this);
        registerMenu.setOnClickListener(this);
        menuOrdersView.setOnClickListener(this);

        // HomeMenu.disable only dims; the click is refused in onClick.
        menuOrdersView.disable(isTablesManagementDisabled());

        // The receipt header (PrinterView) reads the cached company logo.
        AppController.loadLogoImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A device locked from Settings stays locked across restarts until a PIN is entered.
        if (UserData.isLockDevice()) {
            startActivity(new Intent(this, PinActivity.class));
        }
    }

    /**
     * A missing plan counts as disabled, so the check never opens more than the plan allows.
     */
    private static boolean isTablesManagementDisabled() {
        Plan plan = UserData.getPlan();
        return plan == null || plan.isTablesManagementDisabled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        Class<?> target = null;
        switch (v.getId()) {
            case R.id.menuPOS:
                target = POSActivity.class;
                break;
            case R.id.menuParkedView:
                target = ParkedSaleListActivity.class;
                break;
            case R.id.menuSalesView:
                target = SaleListActivity.class;
                break;
            case R.id.menuSettingsView:
                target = SettingsActivity.class;
                break;
            case R.id.menuItemsView:
                target = ItemsActivity.class;
                break;
            case R.id.menuReportsView:
                target = ReportsActivity.class;
                break;
            case R.id.menuTerminalView:
                target = RegisterActivity.class;
                break;
            case R.id.menuOrdersView:
                if (isTablesManagementDisabled()) {
                    CommonUtil.showToast(R.string.main_feature_not_in_plan);
                    return;
                }
                target = TableListActivity.class;
                break;
        }
        if (target != null) {
            startActivity(new Intent(this, target));
        }
    }
}
