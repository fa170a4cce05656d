/* Small working replacement of the maker's base-library scheduler class: only the members this program calls. */
package scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Runs queued jobs in queue order, each in a thread of its own, at most maxThreads at once.
 */
public class Scheduler {

	private LinkedList<SchedulerRunnable2> queue = new LinkedList<SchedulerRunnable2>();
	/**
	 * The running jobs by the id they started with.
	 */
	private Map<Integer, SchedulerRunnable2> running = new HashMap<Integer, SchedulerRunnable2>();
	private int maxThreads;
	private int nextId;

	public Scheduler(int maxThreads) {
		this.maxThreads = maxThreads;
	}

	public synchronized void setMaxThreads(int maxThreads) {
		this.maxThreads = maxThreads;
		startNext();
	}

	/**
	 * Gives the job a new id and queues it; a stopped job is not queued.
	 */
	public synchronized void add(SchedulerRunnable2 r) {
		if (!r.stop) {
			r.id = ++nextId;
			queue.add(r);
			startNext();
		}
	}

	/**
	 * Stops the queued or running job with this id: its stop flag is set, it leaves the queue and
	 * its stop hook runs.
	 */
	public void stop(int id) {
		SchedulerRunnable2 r;
		synchronized (this) {
			r = running.get(id);
			for (SchedulerRunnable2 q : queue) {
				if (q.id == id) {
					r = q;
				}
			}
			if (r == null) {
				return;
			}
			queue.remove(r);
			r.stop = true;
		}
		r.onStop();
	}

	/**
	 * Stops every queued and running job.
	 */
	public void stopAll() {
		List<SchedulerRunnable2> l;
		synchronized (this) {
			l = new ArrayList<SchedulerRunnable2>(queue);
			l.addAll(running.values());
			queue.clear();
			for (SchedulerRunnable2 r : l) {
				r.stop = true;
			}
		}
		for (SchedulerRunnable2 r : l) {
			r.onStop();
		}
	}

	private void startNext() {
		while (running.size() < maxThreads && !queue.isEmpty()) {
			final SchedulerRunnable2 r = queue.removeFirst();
			final int id = r.id;
			running.put(id, r);
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						r.run();
					} finally {
						finished(id);
					}
				}
			}).start();
		}
	}

	private synchronized void finished(int id) {
		running.remove(id);
		startNext();
	}
}
