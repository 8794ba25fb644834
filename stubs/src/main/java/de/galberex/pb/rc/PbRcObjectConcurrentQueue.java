/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb.rc;

import de.galberex.pb.PbAlertable;
import de.galberex.pb.PbArguments;
import de.galberex.pb.PbIntPositive;
import de.galberex.pb.PbOptional;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Thread-safe bounded queue that holds a reference to each element in it.
 */
public class PbRcObjectConcurrentQueue<E extends PbRcObject> extends PbRcBaseObject {
  protected PbRcObjectConcurrentQueue(final PbRcObjectSort sort, final PbIntPositive maxSize) {
    super(sort);

    PbArguments.checkNotNull(maxSize, "maxSize");

    this.maxSize = maxSize.intValue();
  }

  /**
   * Retains the element; returns false, adding nothing, when the queue is full. Alerts the
   * can-poll alertables.
   */
  public boolean add(final E element) {
    PbArguments.checkNotNull(element, "element");

    final List<PbAlertable> alertables;

    synchronized (this) {
      if (elements.size() >= maxSize) {
        return false;
      }

      elements.add(PbRcReferences.retain(element));
      alertables = new ArrayList<>(canPollAlertables);
      canPollAlertables.clear();
    }

    alertables.forEach(PbAlertable::alert);

    return true;
  }

  /**
   * Hands the queue's reference to the caller, who cleans it up.
   */
  public synchronized PbOptional<E> poll() {
    final E element = elements.poll();

    return element == null ? PbOptional.empty() : PbOptional.of(element);
  }

  /**
   * The alertable is alerted once, when the queue can be polled (at once if it can now), and is
   * then dropped.
   */
  public void addCanPollAlertable(final PbAlertable alertable) {
    PbArguments.checkNotNull(alertable, "alertable");

    synchronized (this) {
      if (elements.isEmpty()) {
        canPollAlertables.add(alertable);

        return;
      }
    }

    alertable.alert();
  }

  public synchronized void removeCanPollAlertable(final PbAlertable alertable) {
    canPollAlertables.remove(alertable);
  }

  @Override
  protected synchronized void onRelease() {
    for (final E element : elements) {
      PbRcReferences.cleanup(element);
    }

    elements.clear();
  }

  private final int maxSize;
  private final ArrayDeque<E> elements = new ArrayDeque<>();
  private final Set<PbAlertable> canPollAlertables = new LinkedHashSet<>();
}
