package seps;

final class ScrollTask implements Runnable {
	private final PlayerScreen owner;
	private final int tilt;
	
	ScrollTask(PlayerScreen owner, int tilt) {
		this.owner = owner;
		this.tilt = tilt;
	}

	/**
	 * A positive tilt always switches forward, and a negative one follows reverseScroll. A zero
	 * tilt, or accelerometer off, does nothing.
	 */
	public final void run() {
		if (tilt > 0 && Settings.accelerometer) {
			PlayerScreen.switchTrackStatic(owner, true);
		} else if (tilt < 0 && Settings.accelerometer) {
			PlayerScreen.switchTrackStatic(owner, Settings.reverseScroll);
		}
	}
}
