/*
 * A home-screen menu tile with a title and icon, read from the HomeMenu styleable attributes when
 * inflated from XML. The attributes are read and the array recycled before the child views are
 * looked up and filled. Disabling dims the whole tile, and an optional attribute makes the icon
 * wrap its content.
 */
package com.melrorio.zashpoc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrorio.zashpoc.R;

public class HomeMenu extends ConstraintLayout {

    TextView titleTV;
    ImageView menuIV;

    public HomeMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_home_menu, this);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.HomeMenu,
                0, 0);

        int menuIcon;
        CharSequence title;
        boolean disabled;
        boolean wrapContent;
        try {
            title = a.getText(R.styleable.HomeMenu_menuTitle);
            // Without a menuIcon attribute, the parked-home drawable is shown.
            menuIcon = a.getResourceId(R.styleable.HomeMenu_menuIcon,
                    R.drawable.ic_home_parked);
            disabled = a.getBoolean(R.styleable.HomeMenu_disabled, false);
            wrapContent = a.getBoolean(R.styleable.HomeMenu_menuIconWrap, false);
        } finally {
            a.recycle();
        }

        initComponents();
        setTitle(title);
        setMenuIV(menuIcon);
        disable(disabled);
        // Replaces the icon's layout params with wrap-content LinearLayout params, discarding
        // whatever size and other params the layout file gave it.
        if(wrapContent) {
            menuIV.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void initComponents() {
        titleTV = findViewById(R.id.titleTV);
        menuIV = findViewById(R.id.menuIV);
    }

    public CharSequence getTitle() {
        return titleTV.getText();
    }

    public void setTitle(CharSequence title) {
        titleTV.setText(title);
    }

    public void setMenuIV(int menuIcon) {
        menuIV.setImageResource(menuIcon);
    }

    /**
     * Alpha is set on the tile itself, so title and icon dim together: 0.4 when disabled, 1
     * otherwise.
     */
    public void disable(boolean disable) {
        if(disable) {
            setAlpha(0.4f);
        } else {
            setAlpha(1f);
        }
    }

}
