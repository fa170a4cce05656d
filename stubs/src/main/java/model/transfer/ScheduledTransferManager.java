/* Small working replacement of the maker's base-library class ScheduledTransferManager: only the members this program calls. */
package model.transfer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import net.util.Proxy;

import scheduler.Scheduler;
import scheduler.SchedulerRunnable2;

/**
 * Runs the added transfers through a scheduler, at most maxThreads at once. Observers are called
 * from worker and timer threads.
 */
public abstract class ScheduledTransferManager implements TransferManager<TransferObserver> {

	protected volatile int filesCounter;
	protected volatile int numberOfFiles;
	protected final Object fileCounterLock = new Object();
	protected volatile long bytesOfFinishedTransfers;
	protected volatile long currentTotalBytes;
	protected volatile boolean stopAll;
	protected List<TransferObserver> obs = new CopyOnWriteArrayList<TransferObserver>();
	protected Scheduler scheduler;
	protected int maxTries;

	private Proxy proxy;
	/**
	 * The current thread of every added engine, in the order added.
	 */
	private Map<TransferEngine, SchedulerRunnable2> threads = new LinkedHashMap<TransferEngine, SchedulerRunnable2>();
	private Set<TransferThread> running = new HashSet<TransferThread>();
	private Timer timer;

	public ScheduledTransferManager(int maxThreads, Proxy proxy) {
		this.proxy = proxy;
		scheduler = new Scheduler(maxThreads);
	}

	protected abstract SchedulerRunnable2 createThread(TransferEngine e);

	/**
	 * Called after the run of the last running thread; does nothing here.
	 */
	protected void allDone() {
	}

	public void add(TransferEngine e) {
		SchedulerRunnable2 r;
		synchronized (this) {
			e.proxy = proxy;
			numberOfFiles++;
			r = createThread(e);
			threads.put(e, r);
		}
		for (TransferObserver o : obs) {
			o.transferAdded(e.info);
		}
		scheduler.add(r);
	}

	@Override
	public void addObserver(TransferObserver o) {
		obs.add(o);
	}

	public void setMaxThreads(int maxThreads) {
		scheduler.setMaxThreads(maxThreads);
	}

	public void setMaxTries(int maxTries) {
		this.maxTries = maxTries;
	}

	public int getFileCounter() {
		return filesCounter;
	}

	public int getNumberOfFiles() {
		return numberOfFiles;
	}

	public long getTransferredBytes() {
		return currentTotalBytes;
	}

	@Override
	public void stopAll() {
		stopAll = true;
		scheduler.stopAll();
	}

	/**
	 * Queues the stopped and failed transfers again; the failed ones start with 0 tries.
	 */
	@Override
	public synchronized void startAll() {
		stopAll = false;
		for (Map.Entry<TransferEngine, SchedulerRunnable2> en : threads.entrySet()) {
			TransferInfo info = en.getKey().info;
			Status s = info.getStatus();
			if (s == Status.stopped || s == Status.error) {
				if (s == Status.error) {
					info.reset();
				}
				setTransferStatus(info, en.getKey(), Status.waiting);
				SchedulerRunnable2 r = createThread(en.getKey());
				en.setValue(r);
				scheduler.add(r);
			}
		}
	}

	@Override
	public synchronized Collection<TransferInfo> getUnfinished() {
		List<TransferInfo> l = new ArrayList<TransferInfo>();
		for (TransferEngine e : threads.keySet()) {
			if (e.info.getStatus() != Status.finished) {
				l.add(e.info);
			}
		}
		return l;
	}

	/**
	 * Sets the status and tells the observers; a finished engine first puts its last byte count
	 * into the info.
	 */
	protected void setTransferStatus(TransferInfo info, TransferEngine e, Status s) {
		if (s == Status.finished) {
			e.updateCurrentBytes();
		}
		info.setStatus(s);
		changed(info);
	}

	/**
	 * Takes the bytes of the loading engines: currentTotalBytes becomes the bytes of the finished
	 * transfers plus theirs, and the observers are told about each.
	 */
	protected void updateBytes() {
		List<TransferThread> l;
		synchronized (this) {
			l = new ArrayList<TransferThread>(running);
		}
		List<TransferInfo> loading = new ArrayList<TransferInfo>();
		long sum = 0;
		for (TransferThread t : l) {
			if (t.transferInfo.getStatus() == Status.loading) {
				t.engine.updateCurrentBytes();
				sum += t.transferInfo.getCurrentBytes();
				loading.add(t.transferInfo);
			}
		}
		currentTotalBytes = bytesOfFinishedTransfers + sum;
		for (TransferInfo info : loading) {
			changed(info);
		}
	}

	protected synchronized void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void changed(TransferInfo info) {
		for (TransferObserver o : obs) {
			o.transferChanged(info);
		}
	}

	private synchronized void started(TransferThread t) {
		running.add(t);
		if (timer == null) {
			timer = new Timer(true);
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					updateBytes();
					synchronized (ScheduledTransferManager.this) {
						if (running.isEmpty()) {
							stopTimer();
						}
					}
				}
			}, 1000, 1000);
		}
	}

	/**
	 * Ending runs are taken one at a time, so the last running one alone calls allDone() and the
	 * observers hear of the new totals before that.
	 */
	private void finished(TransferThread t, boolean stopped) {
		TransferInfo info = t.transferInfo;
		synchronized (fileCounterLock) {
			boolean last;
			synchronized (this) {
				running.remove(t);
				// replaced by startAll while it was still cancelling
				if (threads.get(t.engine) != t) {
					return;
				}
				Status s = info.getStatus();
				if (stopped && (s == Status.loading || s == Status.waiting)) {
					info.setStatus(Status.stopped);
				} else if (s == Status.waiting) {
					scheduler.add(t);
				}
				last = running.isEmpty();
			}
			updateBytes();
			changed(info);
			if (last) {
				allDone();
			}
		}
	}

	/**
	 * Runs one transfer; a stop sets the status stopped and cancels the engine.
	 */
	protected abstract class TransferThread extends SchedulerRunnable2 {

		protected TransferInfo transferInfo;
		protected TransferEngine engine;

		public TransferThread(TransferEngine engine) {
			this.engine = engine;
			transferInfo = engine.info;
		}

		@Override
		public void run() {
			started(this);
			// an engine runs in one thread at a time
			synchronized (engine) {
				runAction();
			}
			finished(this, stop);
		}

		@Override
		protected void onStop() {
			Status s = transferInfo.getStatus();
			if (s == Status.waiting || s == Status.loading) {
				setTransferStatus(transferInfo, engine, Status.stopped);
				engine.cancel();
			}
		}
	}
}
