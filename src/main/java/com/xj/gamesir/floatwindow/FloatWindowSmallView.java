/*
 * Draggable 30dp icon that MyWindowManager shows as a system overlay. It picks a connected or
 * disconnected bitmap from the assets using MyWindowManager.isHandleConnected, and it moves its
 * own window by rewriting the shared LayoutParams while being dragged. On release it snaps to a
 * screen edge, and a tap swaps it for the big window. setParams must be called before any drag,
 * because updateLayoutPosition writes to those params.
 */
package com.xj.gamesir.floatwindow;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.HidConncetUtil;
import com.xj.gamesir.sdk.bluetooth.InputDeviceUtil;

import java.io.IOException;
import java.io.InputStream;

public class FloatWindowSmallView extends LinearLayout {

    private AssetManager assets;
    /**
     * Static size in pixels of the most recently constructed icon. MyWindowManager reads it to
     * size the window, and the edge snapping below reads it too.
     */
    public static int viewHeight;
    public static int viewWidth;

    private ImageView iconView;
    private WindowManager.LayoutParams layoutParams;
    private float rawX;
    private float rawY;
    private WindowManager windowManager;
    private float touchOffsetX;
    private float touchOffsetY;
    private float downRawX;
    private float downRawY;


    public FloatWindowSmallView(Context context) {

        super(context);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        assets = context.getAssets();

        iconView = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dip2px(context, 30),
                dip2px(context, 30));
        iconView.setLayoutParams(iconParams);

        setIconBitmap();

        viewWidth = iconView.getLayoutParams().width;
        viewHeight = iconView.getLayoutParams().height;

        addView(iconView);

        // Asks HidConncetUtil for connected HID devices; SmallViewHidListListener sets the flags
        // and redraws the icon when the list is delivered.
        new HidConncetUtil(context.getApplicationContext()).getHidConncetList(new SmallViewHidListListener(this, context));
        // When BluetoothInstance reports Bluetooth off, input-device state is refreshed here and
        // the icon is redrawn at once from the updated flags.
        if(!BluetoothInstance.getInstance().isOn()){
            InputDeviceUtil.updateInputDeviceList(context);
            setIconBitmap();
        }

    }

    /**
     * Keeps the finger on the same spot of the icon by placing the window at the raw position
     * minus the in-view offset recorded at ACTION_DOWN. Example: an offset of (10, 10) and a raw
     * point of (500, 800) put the window at (490, 790).
     */
    private void updateLayoutPosition() {
        this.layoutParams.x = (int) (this.rawX - this.touchOffsetX);
        this.layoutParams.y = (int) (this.rawY - this.touchOffsetY);
        this.windowManager.updateViewLayout(this, this.layoutParams);
    }


    /**
     * Rounds to the nearest pixel: 30dp at density 2.75 gives 82.5 + 0.5 = 83.0, which is cast to
     * 83.
     */
    public int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5F);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // MOVE and a dragging UP fall through to updateLayoutPosition; DOWN, a tap and CANCEL do
            // not move the window.
            case MotionEvent.ACTION_MOVE:
                this.rawX = event.getRawX();
                this.rawY = event.getRawY();
                break;
            // Also seeds rawX and rawY, so a tap with no MOVE compares equal to the down point
            // below.
            case MotionEvent.ACTION_DOWN:
                this.touchOffsetX = event.getX();
                this.touchOffsetY = event.getY();
                this.downRawX = event.getRawX();
                this.downRawY = event.getRawY();
                this.rawX = event.getRawX();
                this.rawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is judged from the last MOVE position, not the UP position. Example: down
                // at (100, 200) with the last move at (110, 205) differs by 10 and 5, both under
                // 15, so the small window is replaced by the big one.
                if(Math.abs(this.downRawX - this.rawX) < 15.0F && Math.abs(this.downRawY - this.rawY) < 15.0F){	//点击图标
                    MyWindowManager.createBigWindow(this.getContext());
                    MyWindowManager.removeSmallWindow(this.getContext());
                    return true;
                }else{
                    // Snaps to the nearer side edge: on a 1080px-wide display, a release at x 600
                    // goes to 1080 and one at x 400 goes to 0.
                    this.rawX = event.getRawX();
                    if(this.rawX >= MyWindowManager.getWindowManager(this.getContext()).getDefaultDisplay().getWidth()/2){
                        this.rawX = MyWindowManager.getWindowManager(this.getContext()).getDefaultDisplay().getWidth();
                    }else{
                        this.rawX = 0.0F;
                    }

                    // Near the bottom or top, the horizontal snap is undone and the icon snaps
                    // vertically instead. With a height of 1920 and viewHeight 83, the limit is
                    // 113px: a release at y 1850 (70px from the bottom) goes to 1920, and one at y
                    // 100 goes to 0.
                    if(MyWindowManager.getWindowManager(this.getContext()).getDefaultDisplay().getHeight() - this.rawY <= viewHeight + 30){
                        this.rawX = event.getRawX();
                        this.rawY = MyWindowManager.getWindowManager(this.getContext()).getDefaultDisplay().getHeight();
                    }else if(this.rawY <= viewHeight + 30){
                        this.rawX = event.getRawX();
                        this.rawY = 0.0F;
                    }
                    break;
                }
            case MotionEvent.ACTION_CANCEL:
            default:
                return true;
        }

        this.updateLayoutPosition();
        return true;
    }



    /**
     * Opens both asset images and decodes only the one matching MyWindowManager.isHandleConnected.
     * If decoding yields no bitmap or an exception is caught, the current image stays. Both
     * streams are closed afterwards.
     */
    public void setIconBitmap(){

        InputStream bit_conn = null;
        InputStream bit_disconn = null;
        Bitmap bitmap = null;
        try{
            bit_conn = assets.open("gamesir_icon_conn.png");
            bit_disconn = assets.open("gamesir_icon_disconn.png");
            if(MyWindowManager.isHandleConnected()){
                bitmap= BitmapFactory.decodeStream(bit_conn);
            }else{
                bitmap = BitmapFactory.decodeStream(bit_disconn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(iconView != null && bitmap != null){
            iconView.setImageBitmap(bitmap);
        }
        try{
            bit_conn.close();
            bit_disconn.close();
        }catch (IOException ioe){
            ioe.printStackTrace();
        }
    }

    /**
     * Must receive the same LayoutParams object the window was added with, because dragging
     * mutates it and passes it back to updateViewLayout.
     */
    public void setParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }
}
