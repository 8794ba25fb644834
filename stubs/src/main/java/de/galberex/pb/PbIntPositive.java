/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb;

public final class PbIntPositive {
  public static final PbIntPositive MAX_VALUE = new PbIntPositive(Integer.MAX_VALUE);

  public static PbIntPositive newInstance(final int value) {
    if (value <= 0) {
      throw new IllegalArgumentException("value " + value + " is not positive");
    }

    return new PbIntPositive(value);
  }

  private PbIntPositive(final int value) {
    this.value = value;
  }

  public int intValue() {
    return value;
  }

  private final int value;
}
