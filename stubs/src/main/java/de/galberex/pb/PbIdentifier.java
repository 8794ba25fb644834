/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb;

import java.util.UUID;

/**
 * A new identifier differs from every other one.
 */
public final class PbIdentifier {
  public static PbIdentifier newInstance() {
    return new PbIdentifier();
  }

  private PbIdentifier() {
  }

  @Override
  public String toString() {
    return id.toString();
  }

  private final UUID id = UUID.randomUUID();
}
