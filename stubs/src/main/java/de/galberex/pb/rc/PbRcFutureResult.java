/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb.rc;

import de.galberex.pb.PbArguments;
import de.galberex.pb.PbFutureResult;

/**
 * As PbFutureResult, holding a reference to its value until the future is released.
 */
public final class PbRcFutureResult<R extends PbRcObject, E extends Exception> extends PbRcBaseObject {
  public PbRcFutureResult(final PbRcObjectSort sort) {
    super(sort);
  }

  public synchronized boolean setResult(final R value) {
    PbArguments.checkNotNull(value, "value");

    if (!result.setResult(value)) {
      return false;
    }

    this.value = PbRcReferences.retain(value);

    return true;
  }

  public boolean setException(final E exception) {
    return result.setException(exception);
  }

  /**
   * The value stays the future's: retain it to keep it past the future's release.
   */
  public R get() throws E, InterruptedException {
    return result.get();
  }

  @Override
  protected synchronized void onRelease() {
    value = PbRcReferences.unsetNullable(value);
  }

  private final PbFutureResult<R, E> result = new PbFutureResult<>();
  private R value;
}
