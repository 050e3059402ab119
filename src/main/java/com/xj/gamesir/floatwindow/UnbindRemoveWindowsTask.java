/*
 * Removes both floating windows; FloatWindowService.onUnbind posts it so the overlays disappear
 * once clients have unbound.
 */
package com.xj.gamesir.floatwindow;

final class UnbindRemoveWindowsTask implements Runnable {
	private FloatWindowService service;

	UnbindRemoveWindowsTask(FloatWindowService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		MyWindowManager.removeSmallWindow(service.getApplicationContext());
		MyWindowManager.removeBigWindow(service.getApplicationContext());
	}
}
