/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Thread-safe queue holding at most maxSize elements.
 */
public class PbConcurrentQueue<E> {
  protected PbConcurrentQueue(final PbIntPositive maxSize) {
    PbArguments.checkNotNull(maxSize, "maxSize");

    queue = new LinkedBlockingQueue<>(maxSize.intValue());
  }

  /**
   * Returns false, adding nothing, when the queue is full.
   */
  public boolean add(final E element) {
    PbArguments.checkNotNull(element, "element");

    return queue.offer(element);
  }

  public PbOptional<E> poll() {
    final E element = queue.poll();

    return element == null ? PbOptional.empty() : PbOptional.of(element);
  }

  private final LinkedBlockingQueue<E> queue;
}
