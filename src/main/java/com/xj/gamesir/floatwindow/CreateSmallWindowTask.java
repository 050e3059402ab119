/*
 * Creates the small icon window with the service's application context; ConnectionCheckTask posts
 * it when the icon should appear.
 */
package com.xj.gamesir.floatwindow;

final class CreateSmallWindowTask implements Runnable {
	private ConnectionCheckTask task;

	CreateSmallWindowTask(ConnectionCheckTask task){
		this.task = task;
	}

	@Override
	public final void run() {
		MyWindowManager.createSmallWindow(task.service.getApplicationContext());
	}  
}
