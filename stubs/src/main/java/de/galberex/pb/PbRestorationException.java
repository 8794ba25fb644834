/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb;

public final class PbRestorationException extends PbException {
  public static PbRestorationException newMissingAddressInstance(final PbStoreAddress address) {
    return new PbRestorationException("Missing or invalid value at address " + address + ".");
  }

  private PbRestorationException(final String message) {
    super(message);
  }
}
