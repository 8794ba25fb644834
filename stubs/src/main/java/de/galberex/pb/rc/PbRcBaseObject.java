/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb.rc;

import de.galberex.pb.PbArguments;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts with one reference, owned by its creator. onRelease runs once, when the last reference
 * goes; releasing more often than retained throws IllegalStateException.
 */
public abstract class PbRcBaseObject implements PbRcObject {
  protected PbRcBaseObject(final PbRcObjectSort sort) {
    PbArguments.checkNotNull(sort, "sort");

    this.sort = sort;
  }

  @Override
  public final void rcRetain() {
    references.incrementAndGet();
  }

  @Override
  public final void rcRelease() {
    final int left = references.decrementAndGet();

    if (left < 0) {
      throw new IllegalStateException(sort + " released more often than retained");
    }

    if (left == 0) {
      onRelease();
    }
  }

  protected void onRelease() {
  }

  private final PbRcObjectSort sort;
  private final AtomicInteger references = new AtomicInteger(1);
}
