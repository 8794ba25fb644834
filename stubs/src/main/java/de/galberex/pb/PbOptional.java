/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb;

import java.util.NoSuchElementException;

public final class PbOptional<T> {
  private static final PbOptional<?> EMPTY = new PbOptional<>(null);

  @SuppressWarnings("unchecked")
  public static <T> PbOptional<T> empty() {
    return (PbOptional<T>) EMPTY;
  }

  public static <T> PbOptional<T> of(final T value) {
    PbArguments.checkNotNull(value, "value");

    return new PbOptional<>(value);
  }

  private PbOptional(final T value) {
    this.value = value;
  }

  public boolean isPresent() {
    return value != null;
  }

  public T get() {
    if (value == null) {
      throw new NoSuchElementException("empty");
    }

    return value;
  }

  private final T value;
}
