/*
 * A menu card with a title, an icon and an optional action button, configured from the HomeMenu
 * styleable attributes in XML. init reads the attributes and recycles the array, finds the child
 * views, then applies the title with description, the icon, the button text and the disabled look,
 * in that order. Click listeners go to the button while it is visible and to the whole card once
 * the button is hidden.
 */
package com.melrorio.zashpoc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrorio.zashpoc.R;

public class HardwareMenu extends ConstraintLayout {

    TextView titleTV;
    ImageView menuIV;
    Button actionBtn;

    public HardwareMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_hardware_menu, this);

        // Uses the HomeMenu styleable. The icon falls back to the printer drawable and disabled to
        // false; text attributes that are absent come back null.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.HomeMenu,
                0, 0);

        int menuIcon;
        CharSequence title;
        CharSequence desc;
        CharSequence btnTitle;
        boolean disabled;
        try {
            menuIcon = a.getResourceId(R.styleable.HomeMenu_menuIcon,
                    R.drawable.ic_hardware_printer);

            title = a.getText(R.styleable.HomeMenu_menuTitle);
            desc = a.getText(R.styleable.HomeMenu_desc);
            btnTitle = a.getText(R.styleable.HomeMenu_btnTitle);
            disabled = a.getBoolean(R.styleable.HomeMenu_disabled, false);
        } finally {
            a.recycle();
        }

        // The child views must be looked up before the setters below, since each setter writes to
        // them.
        initComponents();
        setTitle(title, desc);
        setMenuIV(menuIcon);
        setBtnTitle(btnTitle);
        disable(disabled);
    }

    private void initComponents() {
        titleTV = findViewById(R.id.titleTV);
        menuIV = findViewById(R.id.menuIV);
        actionBtn = findViewById(R.id.actionBtn);
    }

    public CharSequence getTitle() {
        return titleTV.getText();
    }

    /**
     * A non-null help is appended after a space, e.g. "Printer" and "(USB)" give "Printer (USB)",
     * and title must then be non-null. With null help the title is shown as is.
     */
    public void setTitle(CharSequence title, CharSequence help) {
        if(help != null) {
            title = title.toString() + " " + help.toString();
        }
        titleTV.setText(title);
    }

    public void setMenuIV(int res) {
        menuIV.setImageResource(res);
    }

    /**
     * A null title hides the button with GONE, and nothing here shows it again. That choice also
     * decides where setOnClickListener sends listeners.
     */
    public void setBtnTitle(CharSequence title) {
        if(title == null) {
            actionBtn.setVisibility(GONE);
        } else {
            actionBtn.setText(title);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        if(actionBtn.getVisibility() == VISIBLE) {
            actionBtn.setOnClickListener(listener);
        } else {
            super.setOnClickListener(listener);
        }
    }

    /**
     * Ends with title, icon and button at 0.4 alpha when flag is true and fully opaque otherwise;
     * the card's own alpha is not changed.
     */
    public void disable(boolean flag) {
        titleTV.setAlpha(0.4f);
        menuIV.setAlpha(0.4f);
        actionBtn.setAlpha(0.4f);

        if(flag) {
            titleTV.setAlpha(0.4f);
            menuIV.setAlpha(0.4f);
            actionBtn.setAlpha(0.4f);
        } else {
            titleTV.setAlpha(1.0f);
            menuIV.setAlpha(1.0f);
            actionBtn.setAlpha(1.0f);
        }
    }

}
