/*
 * Removes both floating windows on the thread that runs it. ConnectionCheckTask posts it when the
 * app is in front but Config.displayConnectIcon is off.
 */
package com.xj.gamesir.floatwindow;

final class ConfigHideWindowsTask implements Runnable {
	private ConnectionCheckTask task;

	ConfigHideWindowsTask(ConnectionCheckTask task){
		this.task = task;
	}

	@Override
	public final void run() {
		MyWindowManager.removeSmallWindow(task.service.getApplicationContext());
		MyWindowManager.removeBigWindow(task.service.getApplicationContext());
	}  
}
