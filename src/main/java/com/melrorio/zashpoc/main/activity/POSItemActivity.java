/*
 * Shows a read-only detail card for the item passed in the "ITEM" extra: its name, its detail
 * description and, when a detail image path is set, that image. The image is loaded through the
 * shared ImageLoader. The close button is the only click handled, and it just finishes the
 * activity.
 */
package com.melrorio.zashpoc.main.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.dao.model.Item;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;

public class POSItemActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.titleTV)
    TextView titleTV;
    @BindView(R.id.detailIV)
    ImageView detailIV;
    @BindView(R.id.detailTV)
    TextView detailTV;
    @BindView(R.id.closeBtn)
    View closeBtn;

    /**
     * Read directly after onCreate fills it from the extras, so the launching Intent has to carry
     * an "ITEM" extra.
     */
    Item item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_item);
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            item = extras.getParcelable("ITEM");
        }

        titleTV.setText(item.name);

        detailTV.setText(item.detailDescription);

        // The stored path goes through CommonUtil.getImageUrl before loading, with the placeholder
        // drawable set in the display options. An empty path hides the image view with GONE, so
        // the view takes no layout space.
        if (!StringUtil.isEmpty(item.detailImageUrl)) {
            DisplayImageOptions options = AppController.getDisplayImageOptions(R.drawable.placeholder);
            String imageUrl = CommonUtil.getImageUrl(item.detailImageUrl);
            ImageLoader.getInstance().displayImage(imageUrl, detailIV, options);
        } else {
            detailIV.setVisibility(View.GONE);
        }

        closeBtn.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeBtn:
                finish();
                break;
        }
    }
}
