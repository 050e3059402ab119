/*
 * Creates the big floating window with the application context; FloatWindowService.openDialog
 * posts it to its Handler.
 */
package com.xj.gamesir.floatwindow;

final class CreateBigWindowTask implements Runnable {
	private FloatWindowService service;

	CreateBigWindowTask(FloatWindowService service){
		this.service = service;
	}

	@Override
	public final void run() {
		MyWindowManager.createBigWindow(service.getApplicationContext());
	}  
}
