/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb;

public final class PbArguments {
  public static void checkNotNull(final Object value, final String name) {
    if (value == null) {
      throw new NullPointerException(name);
    }
  }

  private PbArguments() {
  }
}
