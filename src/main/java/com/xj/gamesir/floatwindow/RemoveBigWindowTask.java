/*
 * Removes the big floating window; FloatWindowService.closeDialog posts it to the service's
 * Handler.
 */
package com.xj.gamesir.floatwindow;

final class RemoveBigWindowTask implements Runnable {
	private FloatWindowService service;

	RemoveBigWindowTask(FloatWindowService service){
		this.service = service;
	}

	@Override
	public final void run() {
		MyWindowManager.removeBigWindow(service.getApplicationContext());
	}  
}
