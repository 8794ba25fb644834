/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb;

/**
 * A result that is set later, once, to a value or an exception.
 */
public class PbFutureResult<R, E extends Exception> {
  /**
   * Returns false, changing nothing, when the result is already set.
   */
  public synchronized boolean setResult(final R value) {
    return complete(value, null);
  }

  public synchronized boolean setException(final E exception) {
    PbArguments.checkNotNull(exception, "exception");

    return complete(null, exception);
  }

  /**
   * Waits until the result is set; throws it when it is an exception.
   */
  public synchronized R get() throws E, InterruptedException {
    while (!done) {
      wait();
    }

    if (exception != null) {
      throw exception;
    }

    return value;
  }

  private boolean complete(final R value, final E exception) {
    if (done) {
      return false;
    }

    this.value = value;
    this.exception = exception;
    done = true;
    notifyAll();

    return true;
  }

  private boolean done;
  private R value;
  private E exception;
}
