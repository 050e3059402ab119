/*
 * Removes both floating windows. ConnectionCheckTask posts it once the app is no longer in the
 * foreground while a window is showing.
 */
package com.xj.gamesir.floatwindow;

final class ServiceStoppedWindowsTask implements Runnable {
	private ConnectionCheckTask task;

	ServiceStoppedWindowsTask(ConnectionCheckTask task){
		this.task = task;
	}

	@Override
	public final void run() {
		MyWindowManager.removeSmallWindow(task.service.getApplicationContext());
		MyWindowManager.removeBigWindow(task.service.getApplicationContext());
	}  
}
