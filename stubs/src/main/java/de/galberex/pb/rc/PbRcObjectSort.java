/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb.rc;

import de.galberex.pb.PbArguments;
import de.galberex.pb.runtime.PbRuntimeModule;

/**
 * Names the kind of an rc object: its module and its class.
 */
public final class PbRcObjectSort {
  public static PbRcObjectSort newInstance(final PbRuntimeModule module, final Class<?> type) {
    PbArguments.checkNotNull(module, "module");
    PbArguments.checkNotNull(type, "type");

    return new PbRcObjectSort(module.getName() + "/" + type.getName());
  }

  private PbRcObjectSort(final String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }

  private final String name;
}
