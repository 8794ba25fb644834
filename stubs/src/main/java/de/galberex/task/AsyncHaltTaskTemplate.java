/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.task;

import de.galberex.pb.PbAlertable;
import de.galberex.pb.PbArguments;
import de.galberex.pb.PbSignalable;
import de.galberex.pb.rc.PbRcBaseObject;
import de.galberex.pb.rc.PbRcObjectSort;
import de.galberex.pb.rc.PbRcReferences;
import de.galberex.trace.TraceAnchorFactory;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A task that runs its Imp on a background thread whenever it is alerted or signalled, until it is
 * asked to halt and its Imp halts it.
 */
public abstract class AsyncHaltTaskTemplate extends PbRcBaseObject {
  protected AsyncHaltTaskTemplate(final PbRcObjectSort sort, final AsyncHaltTaskTemplate.Imp imp) {
    super(sort);

    PbArguments.checkNotNull(imp, "imp");

    this.imp = PbRcReferences.retain(imp);
  }

  public void start() {
    imp.startImpl();
  }

  /**
   * Sets extHalt and runs the task, which then halts.
   */
  public void halt() {
    imp.extHalt = true;
    imp.isTask.signal();
  }

  public void waitHalted() throws InterruptedException {
    imp.halted.await();
  }

  @Override
  protected void onRelease() {
    PbRcReferences.cleanup(imp);
  }

  protected final AsyncHaltTaskTemplate.Imp imp;

  public abstract static class Imp extends PbRcBaseObject {
    protected Imp(final PbRcObjectSort sort, final Class<?> taskClass, final TraceAnchorFactory anchorFactory) {
      super(sort);

      PbArguments.checkNotNull(taskClass, "taskClass");
      PbArguments.checkNotNull(anchorFactory, "anchorFactory");

      isTrs = anchorFactory.newChild(taskClass);
      executor = Executors.newSingleThreadExecutor(runnable -> {
        final Thread thread = new Thread(runnable, taskClass.getSimpleName());

        thread.setDaemon(true);

        return thread;
      });
    }

    /**
     * No run starts after this.
     */
    protected final void haltTask() {
      stop();
      halted.countDown();
    }

    protected abstract void startImpl();

    protected abstract void runImpl();

    protected abstract void onReleaseImpl();

    @Override
    protected final void onRelease() {
      stop();
      onReleaseImpl();
    }

    private void stop() {
      synchronized (lock) {
        isHalted = true;
        executor.shutdown();
      }
    }

    private void schedule() {
      synchronized (lock) {
        if (!isHalted && !scheduled) {
          scheduled = true;
          executor.execute(this::run);
        }
      }
    }

    private void run() {
      synchronized (lock) {
        scheduled = false;

        if (isHalted) {
          return;
        }
      }

      runImpl();
    }

    protected final TraceAnchorFactory isTrs;
    protected final AsyncHaltTaskTemplate.Imp.Task isTask = new Task();
    protected volatile boolean extHalt;

    private final Object lock = new Object();
    private final ExecutorService executor;
    private final CountDownLatch halted = new CountDownLatch(1);
    private boolean scheduled;
    private boolean isHalted;

    /**
     * Alerting or signalling it schedules a run of runImpl: one run at a time, and a run asked for
     * during a run follows it.
     */
    public final class Task implements PbAlertable, PbSignalable {
      private Task() {
      }

      public PbAlertable asAlertable() {
        return this;
      }

      public PbSignalable asSignalable() {
        return this;
      }

      @Override
      public void alert() {
        schedule();
      }

      @Override
      public void signal() {
        schedule();
      }
    }
  }
}
