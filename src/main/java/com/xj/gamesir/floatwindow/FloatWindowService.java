/*
 * Bound service that owns the polling Timer and the Handler through which this package's tasks
 * post all window changes. Clients reach it through MyBinder and call openDialog or closeDialog to
 * show or hide the big window.
 */
package com.xj.gamesir.floatwindow;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.util.Timer;

public class FloatWindowService extends Service {
	private MyBinder binder = new MyBinder(this);
	private Timer timer;

	/**
	 * The Handler is built with the service object, so posted tasks run on the looper of the
	 * thread that constructed the service.
	 */
	Handler handler = new Handler();

	ActivityManager activityManager;

	public void closeDialog() {
		handler.post(new RemoveBigWindowTask(this));
	}

	@Override
	public IBinder onBind(Intent intent){
		return (binder!=null?binder:null);
	}

	@Override
	public void onCreate(){
		super.onCreate();
		if(timer == null){
			timer = new Timer();
			// The null check makes polling start only once. ConnectionCheckTask runs immediately
			// and then every 200 ms.
			timer.scheduleAtFixedRate(new ConnectionCheckTask(this), 0, 200);
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		timer.cancel();
		timer = null;
	}

	@Override
	public boolean onUnbind(Intent intent){
		// Removes both windows when clients unbind, before the default result is returned.
		handler.post(new UnbindRemoveWindowsTask(this));
		return super.onUnbind(intent);
	}


	public void openDialog(){
		handler.post(new CreateBigWindowTask(this));
	}

	public static class MyBinder extends Binder {
		private FloatWindowService service;

		public MyBinder(FloatWindowService service) {
			this.service = service;
		}

		public FloatWindowService getService() {
			return this.service;
		}
	}






}
