/*
 * Polls, on the service's Timer thread, whether the app is in the foreground, and reconciles the
 * floating windows with that and with Config.displayConnectIcon. Window changes are not made here.
 * They are posted as Runnables to the service's Handler, so MyWindowManager is touched on the
 * thread that owns that Handler.
 */
package com.xj.gamesir.floatwindow;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;
import java.util.TimerTask;

final class ConnectionCheckTask extends TimerTask {
	FloatWindowService service;
	ConnectionCheckTask(FloatWindowService service){
		this.service = service;
	}


	@Override
	public final void run() {
		// There are three exclusive cases. In the foreground with no window and the icon enabled,
		// the small icon is created; in the foreground with a window but the icon disabled, both
		// windows are hidden; in the background with any window, both are removed. Any other
		// combination does nothing this tick.
		if(isAppInForeground(this.service) && !MyWindowManager.isWindowShowing() && Config.displayConnectIcon){
			this.service.handler.post(new CreateSmallWindowTask(this));
		}else if(isAppInForeground(this.service) && MyWindowManager.isWindowShowing() && !Config.displayConnectIcon) {
			this.service.handler.post(new ConfigHideWindowsTask(this));
		}else if(!isAppInForeground(this.service) && MyWindowManager.isWindowShowing()) {
			this.service.handler.post(new ServiceStoppedWindowsTask(this));
		}
	}

	/**
	 * Each call also stores the ActivityManager into the service's field. Below API 21 it compares
	 * the top task's activity package with this package. From API 21 on it looks for a process
	 * named like the package whose importance is VISIBLE or FOREGROUND.
	 */
	private static boolean isAppInForeground(FloatWindowService service){
		service.activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
		if(android.os.Build.VERSION.SDK_INT < 21){
			List<ActivityManager.RunningTaskInfo> tasks = service.activityManager.getRunningTasks(1);
			ComponentName topActivity = tasks.get(0).topActivity;
			if(topActivity != null && service.getPackageName().equals(topActivity.getPackageName())) return true;
		}else{
			List<ActivityManager.RunningAppProcessInfo> appProcessInfos = service.activityManager.getRunningAppProcesses();
			if(appProcessInfos != null){
				for(ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos){
					if(appProcess.processName.equals(service.getPackageName())){
						if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE ||
								appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
