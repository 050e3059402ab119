/*
 * Records the device screen, with microphone audio, to a new video Uri by feeding a
 * MediaProjection virtual display into a MediaRecorder surface, and reports every outcome through
 * ScreenRecordCallback using short string codes. A caller constructs it, sets the callback, then
 * calls startScreenRecord, which checks the OS level, the running flag and an overlay permission
 * before launching the system capture prompt. The host activity must forward its onActivityResult
 * here, which obtains the projection and runs start, setConfig and startRecord. stop, cancel and
 * onDestroy all end in stopRecord, which releases the recorder, display and projection and then
 * keeps or deletes the file. running, videUrl, mediaProjection and virtualDisplay carry state
 * between these calls.
 */
package com.tortatix.wulin.screenrecorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;

import com.wellelin.qworld.UnityPlayerActivity;
import com.tortatix.wulin.utils.RealPathFromUriUtils;
import com.tortatix.wulin.utils.UriUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ScreenRecorder {
    private static final String TAG = "ScreenRecorder";
    /**
     * Message codes read by CallbackHandler.handleMessage. MSG_CANCEL and MSG_ERROR take the same
     * discard path.
     */
    private static final int MSG_START = 0;
    private static final int MSG_STOP = 1;
    private static final int MSG_ERROR = 2;
    private static final int MSG_CANCEL = 3;
    private static final int MSG_INIT = 4;
    private Activity activity = null;
    /**
     * Holds the most recently constructed instance. getInstance returns null until a constructor
     * has run.
     */
    private static ScreenRecorder self;

    /**
     * True only between a successful mediaRecorder.start() in startRecord and the start of
     * stopRecord. It guards double starts and stops.
     */
    private boolean running = false;
    /**
     * Defaults only. start overwrites width, height and dpi from the real display metrics before
     * every recording.
     */
    private int width = 720;
    private int height = 1080;
    private int dpi;
    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private MediaRecorder mediaRecorder;
    private CallbackHandler mHandler;
    /**
     * Holds the wall-clock start time in milliseconds once a recording starts, not a length.
     */
    private long duration = 0;
    private HandlerThread mWorker = null;
    private ScreenRecordCallback callBack = null;

    /**
     * Output Uri of the current recording. It is set in initRecorder, read by the stop callbacks,
     * the album refresh and the viewer, and cleared at the end of stopRecord.
     */
    private Uri videUrl = null;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ScreenRecorder(Activity activity) {
        // Each construction replaces the shared instance, even on devices below Lollipop where
        // init is skipped.
        self = this;
        this.activity = activity;
        if (isSystemSupportScreenRecord()) {
            if(mWorker != null) throw new IllegalStateException();
            try {
                init();
	
	        } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setCallBack(ScreenRecordCallback callBack) {
        this.callBack = callBack;
    }

    public static ScreenRecorder getInstance() {
        return self;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void init() {
        // Below Lollipop these stay null, so every public entry point first checks
        // isSystemSupportScreenRecord.
        projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mediaRecorder = new MediaRecorder();
    }

    @SuppressLint("NewApi")
    public void startScreenRecord() {
        // callBack is used without a null check here and in every other path, so setCallBack must
        // be called before any public method.
        if(!isSystemSupportScreenRecord()) {
            callBack.OnScreenRecordStartFail("0");
            return;
        }

        if(isRecording()) {
            callBack.OnScreenRecordStartFail("1");
            return;
        }

        // The check is for SYSTEM_ALERT_WINDOW held by the package com.android.systemui, not by
        // this app.
        boolean hasPermission =
                (PackageManager.PERMISSION_GRANTED == activity.getPackageManager().checkPermission(
                android.Manifest.permission.SYSTEM_ALERT_WINDOW, "com.android.systemui"));
        if(!hasPermission) {
            // On Android 6.0 and later, the user is sent to that package's overlay settings and no
            // callback fires. The caller must call startScreenRecord again once the permission is
            // granted. Older versions report "4".
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + "com.android.systemui"));
                activity.startActivity(intent);
            } else {
                callBack.OnScreenRecordStartFail("4");
            }
            return;
        }

        // If no activity can handle the capture intent, the failure is also reported as "4".
        Intent captureIntent = projectionManager.createScreenCaptureIntent();
        if (activity.getPackageManager().resolveActivity(captureIntent, 0) == null) {
            callBack.OnScreenRecordStartFail("4");
        } else {
            // The request code must match the one checked in onActivityResult.
            activity.startActivityForResult(captureIntent, UnityPlayerActivity.RECORD_SCREEN_CODE);
        }
    }

    public void stop(final boolean bOpen) {
        if(!isSystemSupportScreenRecord()) {
            callBack.OnScreenRecordStopFail("0");
            return;
        }

        if(!isRecording()) {
            callBack.OnScreenRecordStopFail("1");
            return;
        }

        try {
            // The InterruptedException is declared by stopRecord but not thrown by the code it
            // runs. Failures arrive as callbacks instead.
            stopRecord(false, bOpen);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void cancel() {
        if(!isSystemSupportScreenRecord()) {
            callBack.OnScreenRecordCancelFail("0");
            return;
        }

        if(!isRecording()) {
            callBack.OnScreenRecordCancelFail("1");
            return;
        }

        try {
            // Cancelling runs the same teardown as stop but deletes the output file and reports
            // OnScreenRecordCancelSuccess.
            stopRecord(true, false);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean isRecording() {
        return running;
    }

    /*
        是否支持录屏功能。
        Android 5.0版本及以上
     */
    public boolean isSystemSupportScreenRecord() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    @SuppressLint("NewApi")
    private void start() {
        // Reads the current default display, so orientation at the moment of the grant decides
        // whether width or height is the long side.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        setConfig(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);
        try {

            // Both a false return and a thrown exception report "5". startRecord has already
            // released the projection on its own failure path.
            if (!startRecord()) {
                    callBack.OnScreenRecordStartFail("5");
            }

        } catch (Exception e) {
            e.printStackTrace();
            callBack.OnScreenRecordStartFail("5");
        }

    }

    private void setMediaProject(MediaProjection project) {
        mediaProjection = project;
    }

    private void setConfig(int width, int height, int dpi) {
        this.width = width;
        this.height = height;
        this.dpi = dpi;

        // Caps the width at 1920 and keeps the aspect ratio. For example, 2560x1440 gives x/y ≈
        // 1.778, so the height becomes (int)(1920 / 1.778) = 1080.
        if(this.width > 1920) {
            double x = this.width;
            double y = this.height;
            this.width = 1920;

            this.height = (int)(this.width / (x / y));
        }

        // 宽高取为2的倍数
        this.width = (this.width >> 1) << 1;
        this.height = (this.height >> 1) << 1;
        Log.i(TAG, "height = " + this.height + ", " + this.width + ", " + this.dpi);
    }

    private boolean startRecord() {
        // A missing projection means the capture prompt was not granted or a previous attempt
        // already released it.
        if (mediaProjection == null || running) {
            return false;
        }

        // A failed start leaves the recorder idle and lets the display and projection go, so a
        // later start can configure them again.
        try {
            if(!initRecorder()) {
                throw new IllegalStateException("recorder not prepared");
            }
            // The virtual display must be created after initRecorder, because the recorder's input
            // surface only exists once prepare() has succeeded.
            createVirtualDisplay();
            mediaRecorder.start();
            running = true;

            // The success callback fires before duration is recorded, so the start time is taken
            // just after the listener returns.
            callBack.OnScreenRecordStartSuccess(RealPathFromUriUtils.getPath(activity, videUrl));
            duration = System.currentTimeMillis();
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            running = false;
            mediaRecorder.reset();
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            mediaProjection.stop();
            mediaProjection = null;
            return false;
        }
    }

    @SuppressLint("NewApi")
    private boolean stopRecord(final boolean bCancel, final boolean bOpen) throws InterruptedException {
        if(!running) {
            if (bCancel) {
                callBack.OnScreenRecordCancelFail("1");
            } else {
                callBack.OnScreenRecordStopFail("1");
            }
            return false;
        }
        long t = System.currentTimeMillis();
        long d = t - duration;
        running = false;

        boolean bError = false;
        if (mediaRecorder != null) {
	        try {
	        	// MediaRecorder.stop() throws a RuntimeException when no valid data was captured,
	        	// for example when stopping right after starting. That case is treated as an error
	        	// and the file is discarded.
	        	mediaRecorder.stop();
	        } catch (Exception e) {
                e.printStackTrace();
                bError = true;
            }
            // reset() returns the recorder to its idle state, so the same instance can be
            // configured again by the next initRecorder.
            mediaRecorder.reset();
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        // An error reports OnScreenRecordError("1") and a plain cancel reports
        // OnScreenRecordCancelSuccess("0"). In both cases the partial file is deleted if it
        // exists.
        if(bCancel || bError) {
            if (videUrl != null) {
                if(UriUtils.uriIsExist(activity, videUrl)) {
                    UriUtils.deleteUri(activity, videUrl);
                }
            }
            if(bError)  {
				callBack.OnScreenRecordError("1");
            } else {
				callBack.OnScreenRecordCancelSuccess("0");
            }
        } else {
            callBack.OnScreenRecordStopSuccess(RealPathFromUriUtils.getPath(activity, videUrl));
            // 通知手机刷新录像
            refreshSystemAlbum();
            if(bOpen) {
                showRecordVideo();
            }
        }
        // Cleared only after the callbacks, the album refresh and the viewer have used it, so that
        // order must be kept.
        videUrl = null;
        return true;
    }

    private void refreshSystemAlbum() {
        UriUtils.refreshSystemAlbum(activity, videUrl);
    }

    @SuppressLint("NewApi")
    private void createVirtualDisplay() {
        // From Android 14 a projection captures only once a callback is registered.
        mediaProjection.registerCallback(new MediaProjection.Callback() {}, null);
        // Mirrors the screen at the width, height and dpi from setConfig onto the recorder's
        // surface.
        virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", width, height, dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
    }

    private boolean initRecorder() {
        // A null Uri aborts before the recorder is touched, and startRecord turns it into an
        // IllegalStateException and cleans up.
        videUrl = getSavingUri();
        if(videUrl == null) return false;

        // MediaRecorder needs its sources set before the output format, and the format set before
        // the output file, size and encoders.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        ParcelFileDescriptor fileDescriptor = null;
        try {
            Log.e(TAG, "videoUrl = ," + videUrl);
            // If the Uri cannot be opened, the error is only logged and the output file is left
            // unset before prepare.
            fileDescriptor = activity.getContentResolver().openFileDescriptor(videUrl, "rw");
            mediaRecorder.setOutputFile(fileDescriptor.getFileDescriptor());
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.toString(), e);
        }
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

        // Scales the bitrate in whole mebibits per second by width: 1080 / 480 = 2.25, which
        // rounds up to 3, giving 3 × 1048576 = 3145728 bps. A width of 720 gives 2.
        double size = (double)width / 480;
        int value = (int)Math.ceil(size);
        if(value <= 0) value = 1;
        mediaRecorder.setVideoEncodingBitRate(1024 * 1024 * value);
        mediaRecorder.setVideoFrameRate(30);
        try {
            // Only IOException is handled here. Other exceptions from prepare propagate to
            // startRecord's catch, which resets the recorder.
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The descriptor is closed only after prepare() has taken the output file, or failed.
            try {
                if (fileDescriptor != null) fileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private static File getSavingDir() {
        // Points at the Camera folder inside the public DCIM directory.
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM),"Camera");
    }

    private static File getSavingFile() {
        File savingDir = getSavingDir();
        // Returns null when the folder is missing and cannot be created. File names follow the
        // same Wulin_<millis>.mp4 pattern as getSavingUri.
        if (!savingDir.exists() && !savingDir.mkdirs()) {
            return null;
        }
        String fileName = "Wulin_" + System.currentTimeMillis() + ".mp4";
        return  new File(savingDir, fileName).getAbsoluteFile();
    }

    private Uri getSavingUri() {
        // The millisecond timestamp makes names distinct unless two recordings start within the
        // same millisecond.
        String fileName = "Wulin_" + System.currentTimeMillis() + ".mp4";
        return UriUtils.createVideoUri(activity, fileName);
    }

    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(!isSystemSupportScreenRecord()) {
            return;
        }

        // A refused capture request reports "1". Other request codes are ignored.
        if ((resultCode != Activity.RESULT_OK) && (requestCode == UnityPlayerActivity.RECORD_SCREEN_CODE)) {
            callBack.OnScreenRecordStartFail("1");
            return;
        }

        if (requestCode == UnityPlayerActivity.RECORD_SCREEN_CODE) {
            // The projection token is valid only for this grant. stopRecord and the failure paths
            // stop it, so each recording needs a new prompt.
            MediaProjection mediaProject = projectionManager.getMediaProjection(resultCode, data);
            setMediaProject(mediaProject);
            start();
        }
    }

    private void showRecordVideo() {
        if (videUrl != null) {
            if (!UriUtils.uriIsExist(activity, videUrl)) {
                return;
            }
            Uri videoUri = videUrl;

            // FLAG_ACTIVITY_NEW_TASK is added because the viewer is an external app. A missing
            // file returns silently, while a failed launch reports OnScreenRecordError("0").
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            Log.v(TAG, "URI = " + videoUri.toString());
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.setDataAndType(videoUri, "video/*");
            try {
                activity.startActivity(intent1);
            } catch (Exception ex) {
                ex.printStackTrace();
                callBack.OnScreenRecordError("0");
            }
        }
    }

    public void onDestroy() {
        if(!isSystemSupportScreenRecord()) {
            return;
        }
        // Destroying while recording discards the partial video through the cancel path and fires
        // OnScreenRecordCancelSuccess.
        if (isRecording()) {
            try {
                stopRecord(true, false);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fail callbacks receive "0" when the OS is too old, "1" for a wrong running state or a
     * refused prompt, "4" when capture cannot be requested and "5" when the recorder fails to
     * start.
     */
    public interface ScreenRecordCallback {
        public void OnScreenRecordStartSuccess(String path);
        public void OnScreenRecordStartFail(String errCode);
        public void OnScreenRecordStopSuccess(String path);
        public void OnScreenRecordStopFail(String errCode);
        public void OnScreenRecordCancelSuccess(String errCode);
        public void OnScreenRecordCancelFail(String errCode);
	    public void OnScreenRecordError(String errCode);
    }

	private class CallbackHandler extends Handler {
		CallbackHandler(Looper looper) {
			super(looper);
		}

		@Override
		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case MSG_INIT: {
						init();
						break;
					}
					case MSG_START: {
						startRecord();
						break;
					}
					case MSG_STOP: {
						stopRecord(false, (msg.arg1 == 1) ? true : false);
						break;
					}
					case MSG_CANCEL:
					case MSG_ERROR: {
						stopRecord(true, (msg.arg1 == 1) ? true : false);
						break;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			}
		}
	}

}
