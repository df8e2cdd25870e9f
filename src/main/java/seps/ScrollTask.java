package seps;

final class ScrollTask implements Runnable {
	private final GameCanvas owner;
	private final int delay;
	
	ScrollTask(GameCanvas owner, int delay) {
		this.owner = owner;
		this.delay = delay;
	}

	/**
	 * A positive delay always presses forward, and a negative one follows reverseScroll. A zero
	 * delay, or autoScroll off, does nothing.
	 */
	public final void run() {
		if (delay > 0 && AlarmSettings.autoScroll) {
			GameCanvas.applyPressStatic(owner, true);
		} else if (delay < 0 && AlarmSettings.autoScroll) {
			GameCanvas.applyPressStatic(owner, AlarmSettings.reverseScroll);
		}
	}
}
