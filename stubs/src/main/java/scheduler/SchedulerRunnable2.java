/* Small working replacement of the maker's base-library class SchedulerRunnable2: only the members this program calls. */
package scheduler;

/**
 * A job run by a {@link Scheduler}.
 */
public abstract class SchedulerRunnable2 implements Runnable {

	/**
	 * Given by the scheduler each time the job is queued.
	 */
	protected int id;
	protected volatile boolean stop;

	@Override
	public void run() {
		runAction();
	}

	protected abstract void runAction();

	/**
	 * Called by the scheduler after stop is set; does nothing here.
	 */
	protected void onStop() {
	}
}
