/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb.runtime;

import de.galberex.pb.PbModuleName;
import de.galberex.pb.PbOptional;

/**
 * A module of the runtime, named after its class's package.
 */
public abstract class PbRuntimeModule {
  /**
   * Returns what startupImpl reports: true when the module started.
   */
  public boolean startup() {
    return startupImpl();
  }

  public void shutdown() {
    shutdownImpl();
  }

  public PbModuleName getName() {
    return PbModuleName.fromString(PbOptional.of(getClass().getPackageName())).get();
  }

  protected abstract boolean startupImpl();

  protected abstract void shutdownImpl();
}
