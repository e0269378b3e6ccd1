package uk.co.gallenix;

import java.awt.Window;

import uk.co.gallenix.common.ScreenUtil;

/**
 * Shows the first screen of a job; PosApps.init hands it to the Swing event thread.
 */
public class ScreenInitTask implements Runnable {

	private final ScreenUtil screenUtil;
	private final Window rootWindow;

	public ScreenInitTask(PosApps posApps, ScreenUtil screenUtil, Window rootWindow) {
		this.screenUtil = screenUtil;
		this.rootWindow = rootWindow;
	}

	@Override
	public void run() {
		screenUtil.initAndShowGUI(rootWindow);
	}
}
