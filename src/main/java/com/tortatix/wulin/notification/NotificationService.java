/*
 * Keeps scheduled push messages in private shared preferences and raises local notifications from
 * them while the service runs. showNotification turns a JSON message into an '&'-joined record
 * stored in a numbered slot and bumps a persisted slot counter. onCreate restores that counter and
 * starts a worker thread that wakes every minute, walks slots 1 through the counter, and compares
 * each record's time with the current month, day, hour and minute. Matching records are posted
 * through show, whose notification opens the player activity. The static preferences and service
 * references are set only in onCreate, so the static entry points return without effect before the
 * service has been created.
 */
package com.tortatix.wulin.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.wellelin.qworld.R;
import com.wellelin.qworld.UnityPlayerActivity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends Service {

    /**
     * Together with PUSH_KEY, this forms the stored keys: the counter lives at PUSH_KEY+PUSH_ID
     * and record n at PUSH_KEY+n.
     */
    private static final String PUSH_ID = "PUSH_ID";
    private static final String PUSH_KEY = "PUSH_KEY";
    private static NotificationService service;
    private static SharedPreferences preferences;
    private String PUSH_TAG = "PUSH_TAG";
    /**
     * Highest slot number handed out so far; showNotification on the caller's thread and the
     * worker loop both read it, and it is mirrored in preferences so it survives a restart.
     */
    static int pushId = 0;
    public static Handler handler;
    Intent mintent;
    int mstartId;
    /**
     * Notification id counter, incremented before each post so every notification gets its own id
     * and does not replace an earlier one.
     */
    int tag;

    /**
     * Adds the PUSH_KEY prefix itself, whereas getPushInfo and deleteInfo take the full key, so
     * callers of those two pass PUSH_KEY + key; commit writes synchronously.
     */
    private static void savePushInfo(String pushKey, String pushValue) {
        preferences.edit().putString(PUSH_KEY + pushKey, pushValue).commit();
    }
    private static String getPushInfo(String pushKey) {
        // A missing key yields an empty string, which the worker treats as an empty slot because
        // it does not split into five parts.
        return preferences.getString(pushKey, "");
    }
    private static void deleteInfo(String pushKey) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(pushKey);
        editor.commit();
    }
    /**
     * Removes the counter and all records, but the in-memory pushId is left unchanged, so the
     * worker keeps scanning the now-empty slots until new records fill them.
     */
    public static void cleanAll() {
        if (preferences == null) {
            return;
        }
        Log.e("SDKService", "cleanShare");
        preferences.edit().clear().commit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
        Log.e("SDKService", "---onCreate Service");
        // Preferences must be opened before the counter is read below and before the worker
        // starts, since both go through getPushInfo.
        preferences = getSharedPreferences(PUSH_TAG, Context.MODE_PRIVATE);
        if (getPushInfo(PUSH_KEY+PUSH_ID).equals("")) {
            pushId = 0;
        } else {
            // Integer.valueOf throws on a non-numeric stored counter, which would abort onCreate.
            pushId = Integer.valueOf(getPushInfo(PUSH_KEY+PUSH_ID));
        }
        // Each onCreate starts one more worker thread; it runs an endless loop and onDestroy does
        // not stop it.
        new Thread(new MyThread()).start();
    }

    /**
     * Posts nothing itself: it stores a message for the worker to show later, and expects string
     * fields pushDate, beginDate, endDate, news and repeatType.
     */
    public static void showNotification(String result) {
        if (preferences == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            // The counter is bumped and saved before the fields are read, so a missing field
            // throws after the slot is reserved and that slot stays empty.
            pushId++;
            savePushInfo(PUSH_ID, String.valueOf(pushId));
            String pushKey = json.getString("pushDate");
            String beginDate = json.getString("beginDate");
            String endDate = json.getString("endDate");
            String pushVlue = json.getString("news");
            String pushType = json.getString("repeatType");
            // A news text containing '&' splits into more than five parts, and the worker then
            // skips the record.
            result=pushKey+"&"+beginDate+"&"+endDate+"&"+pushVlue+"&"+pushType;
            savePushInfo(String.valueOf(pushId), result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Forwards to the live service instance; does nothing before onCreate has run.
     */
    private static void showTest(String result) {
        if (service == null) {
            return;
        }
        service.show(result);
    }

    private void show(String result) {
        tag++;
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                .setSmallIcon(com.wellelin.qworld.R.drawable.smallicon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.smallicon))
                .setContentTitle(this.getResources().getString(R.string.app_name))
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentText(result);
        mBuilder.setAutoCancel(true);
        // Tapping opens the player activity on a fresh task: NEW_TASK with CLEAR_TASK drops
        // whatever task was there, and the stack builder adds the activity's declared parents
        // beneath it.
        Intent resultIntent = new Intent(this, UnityPlayerActivity.class);
        resultIntent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK |
            Intent.FLAG_ACTIVITY_CLEAR_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(UnityPlayerActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, refreshing its extras each time.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager)
            getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = mBuilder.build();
        // Sound and vibration are added to defaults after build, on top of whatever the builder
        // already set.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        mNotificationManager.notify(tag, notification);
    }

    /**
     * Variant built with the framework builder; setOngoing keeps it from being swiped away, while
     * setAutoCancel still removes it when tapped.
     */
    private void show1(String result) {
        tag++;
        String update_title=this.getResources().getString(R.string.app_name);
        String update_msg = result;

        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, UnityPlayerActivity.class);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Notification.Builder mNotification = new Notification.Builder(this);
        mNotification.setAutoCancel(true)
                        .setContentTitle(update_title)
                        .setContentText(update_msg)
                        .setContentIntent(contentIntent)
                        .setSmallIcon(R.drawable.smallicon)
                        .setWhen(System.currentTimeMillis())
                        .setOngoing(true);
        Notification notification=mNotification.getNotification();
        manager.notify(tag, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
    }
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("SDKService", "Service-onStartCommand:::" + startId);
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * Polling worker making one pass per minute over all slots; an exception in one record is
     * caught inside the for loop so the remaining slots are still checked, and the outer catch
     * keeps the loop alive.
     */
    public class MyThread implements Runnable {

        @Override
        public void run() {
            while(true){
                try {

                    Thread.sleep(60000);
                    if (pushId!=0) {
                        for (int i=1;i<=pushId;i++) try {
                            String result = getPushInfo( PUSH_KEY + i);
                            String[] status = result.split("&");
                            if (status.length==5) {
                                String pushKey = status[0];
                                String beginDate = status[1];
                                String endDate = status[2];
                                // pushDate must have at least six '-' parts; fewer throws, and this
                                // record is skipped.
                                String[] pushDate = pushKey.split("-");
                                String[] beginDateStr = beginDate.split("-");
                                String[] endDateStr = endDate.split("-");
                                int pushYear = Integer.valueOf(pushDate[0]).intValue();
                                int pushMonth = Integer.valueOf(pushDate[1]);
                                int pushDay = Integer.valueOf(pushDate[2]);
                                int pushHour = Integer.valueOf(pushDate[3]);
                                int pushMinu = Integer.valueOf(pushDate[4]);
                                int pushTypeS = Integer.valueOf(pushDate[5]).intValue();
                                // getStringDate packs the current time as MMddHHmm without leading
                                // zeros: at March 5, 09:07 it gives 3050907, so curMonth 3, curDay
                                // 5, curHour 9, curMinu 7.
                                int dDate=Integer.valueOf(getStringDate());
                                int curMonth= dDate/1000000;
                                int curDay=(dDate/10000)%100;
                                int curHour=(dDate/100)%100;
                                int curMinu=(dDate)%100;
                                int dRange;
                                // Only hour and minute gate firing; any other hour gives 999, so
                                // nothing below runs.
                                if (pushHour == curHour) {
                                    dRange= pushMinu-curMinu;
                                } else {
                                    dRange = 999;
                                }

                                if (dRange==0){
                                    Log.e("ThreadRunable", "range hit **************************"+dRange);
                                    // repeatType 0 fires once on the matching month and day and
                                    // then deletes the record, 1 fires every day at that time, 2
                                    // fires weekly on the weekday held in the day field.
                                    int pushType=Integer.valueOf(status[4]);
                                    if (pushType==0) {
                                        Log.e("ThreadRunable", "show0 **************************");
                                        if (pushMonth == curMonth && pushDay == curDay) {
                                            show(status[3]);
                                            deleteInfo( PUSH_KEY + i);
                                        }
                                    } else if(pushType==1) {
                                        Log.e("ThreadRunable", "show1 **************************");
                                        show(status[3]);
                                    } else if(pushType==2) {
                                        Log.e("ThreadRunable", "show2 **************************");
                                        // Day 7 and day 0 both mean Sunday: DAY_OF_WEEK runs from
                                        // Sunday=1 to Saturday=7, so curWeek - 1 puts Sunday at 0
                                        // and Monday at 1.
                                        if (pushDay == 7) {
                                            pushDay = 0;
                                        }

                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(new Date());
                                        int curWeek = calendar.get(Calendar.DAY_OF_WEEK);

                                        Log.e("ThreadRunable", "pushWeek **************************" + pushDay);
                                        Log.e("ThreadRunable", "curWeek **************************" + curWeek);
                                        if (pushDay == (curWeek - 1)) {
                                            show(status[3]);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Because getPrettyNumber drops the month's leading zero, the result has seven digits from
     * January to September and eight from October on.
     */
    private static String getStringDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmm");
        String dateString = formatter.format(currentTime);
        dateString=getPrettyNumber(dateString);
        return dateString;
    }
    /**
     * Shifts a packed MMddHHmm value by days and then months; the pattern is chosen by length
     * because a month below 10 has lost its leading zero. With no year in the pattern the parsed
     * date falls in 1970, so month lengths are that year's. Example: 3050907 plus one day gives
     * 3060907.
     */
    private String addTime(String beginDate, int day, int month) {
        SimpleDateFormat format = null;
        if (beginDate.length() == 8) {
            format = new SimpleDateFormat("MMddHHmm");
        } else {
            format = new SimpleDateFormat("MddHHmm");
        }
        Date date = null;
        try {
            date = format.parse(beginDate);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DATE, day);
            c.add(Calendar.MONTH, month);
            date = c.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getPrettyNumber(format.format(date));
    }
    /**
     * Round-trips through double and BigDecimal to drop leading zeros while keeping the integer
     * value: 03050907 becomes 3050907, and 3051000 stays 3051000 because toPlainString writes no
     * exponent. Null is returned as is; a non-numeric string throws NumberFormatException.
     */
    private static String getPrettyNumber(String jsonString) {
        if (jsonString != null) {
            jsonString = BigDecimal.valueOf(Double.parseDouble(jsonString)).stripTrailingZeros().toPlainString();
        }
        return jsonString;
    }
}
