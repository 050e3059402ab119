/*
 * Builds the floating connection panel in code. It has three mode rows, each a label and a button
 * with id 10001, 10002 or 10004, a log TextView with id 10003, and a row with Bluetooth-settings
 * and close buttons. Button texts come from MyWindowManager's static connection flags when the
 * panel is built. The same four views are also handed to BigViewHidListListener through
 * HidConncetUtil's list request. The panel size is fixed in dp and converted to pixels for the
 * device.
 */
package com.xj.gamesir.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xj.gamesir.sdk.bluetooth.HidConncetUtil;

/**
 * The connection panel: one button per mode (HID, SPP, GCM) whose text is its state, the
 * connection log, and Bluetooth settings and close. MyWindowManager finds the texts by their ids.
 */
public class FloatWindowBigView extends LinearLayout {

    /** Static so MyWindowManager can size and centre the window; set in the constructor. */
    public static int viewWidth;
    /**
     * Each construction overwrites both sizes; at density 2.0 the width becomes 520 px.
     */
    public static int viewHeight;

    public FloatWindowBigView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(48, 48, 48));
        int padding = dip2px(context, 8);
        setPadding(padding, padding, padding, padding);

        // addModeRow returns the row's button, so these are the views whose texts updateBigView
        // sets; the ids let MyWindowManager find them again.
        TextView hidView = addModeRow(context, "HID模式", 10001, new HidConnectClickListener(this, context));
        TextView sppView = addModeRow(context, "SPP模式", 10002, new SppToggleClickListener(this, context));
        TextView bleView = addModeRow(context, "GCM模式", 10004, new BleToggleClickListener(this, context));
        if (!MyWindowManager.isHIDSupport) {
            ((View) hidView.getParent()).setVisibility(GONE);
        }
        TextView logView = new TextView(context);
        logView.setId(10003);
        logView.setTextColor(Color.WHITE);
        addView(logView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(newButton(context, "蓝牙设置", new OpenBluetoothSettingsClickListener(this, context)));
        buttons.addView(newButton(context, "关闭", new CloseBigWindowClickListener(this, context)));
        addView(buttons);

        // The size is fixed at 260x240 dp, whatever the content needs.
        viewWidth = dip2px(context, 260);
        viewHeight = dip2px(context, 240);

        updateBigView(hidView, sppView, logView, bleView);
        new HidConncetUtil(context.getApplicationContext()).getHidConncetList(
                new BigViewHidListListener(this, hidView, sppView, logView, bleView, context));
    }

    private TextView addModeRow(Context context, String mode, int id, View.OnClickListener listener) {
        LinearLayout row = new LinearLayout(context);
        TextView label = new TextView(context);
        label.setText(mode);
        label.setTextColor(Color.WHITE);
        // Width 0 with weight 1 makes the label take all spare width, which pushes the button to
        // the right end of the row.
        row.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button button = newButton(context, "", listener);
        button.setId(id);
        row.addView(button);
        addView(row);
        return button;
    }

    private Button newButton(Context context, String text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 260 dp at density 1.33 is 345.8,
        // which becomes 346 instead of 345.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /** Each button names what a tap does now; the log names the connected gamepad. */
    void updateBigView(TextView hidView, TextView sppView, TextView logView, TextView bleView) {
        // The HID button only reports success while connected, whereas the SPP and GCM buttons
        // then offer to disconnect.
        hidView.setText(MyWindowManager.isHIDConnnected ? "连接成功" : "连接");
        sppView.setText(MyWindowManager.isSPPConnnected ? "断开" : "连接");
        bleView.setText(MyWindowManager.isBLEConnnected ? "断开" : "连接");
        // conn_dev_name appears only while isHandleConnected is true; otherwise the log reads not
        // connected.
        logView.setText(MyWindowManager.isHandleConnected() ? MyWindowManager.conn_dev_name + " 已连接" : "未连接");
    }
}
