package seps;

final class ScrollTask implements Runnable {
	private final PlayerScreen owner;
	private final int delay;
	
	ScrollTask(PlayerScreen owner, int delay) {
		this.owner = owner;
		this.delay = delay;
	}

	/**
	 * A positive delay always presses forward, and a negative one follows reverseScroll. A zero
	 * delay, or accelerometer off, does nothing.
	 */
	public final void run() {
		if (delay > 0 && Settings.accelerometer) {
			PlayerScreen.applyPressStatic(owner, true);
		} else if (delay < 0 && Settings.accelerometer) {
			PlayerScreen.applyPressStatic(owner, Settings.reverseScroll);
		}
	}
}
