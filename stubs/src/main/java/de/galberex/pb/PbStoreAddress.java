/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb;

public final class PbStoreAddress {
  public static PbStoreAddress newInstance(final String address) {
    PbArguments.checkNotNull(address, "address");

    return new PbStoreAddress(address);
  }

  private PbStoreAddress(final String address) {
    this.address = address;
  }

  @Override
  public int hashCode() {
    return address.hashCode();
  }

  @Override
  public boolean equals(final Object obj) {
    return obj instanceof PbStoreAddress && address.equals(((PbStoreAddress) obj).address);
  }

  @Override
  public String toString() {
    return address;
  }

  private final String address;
}
