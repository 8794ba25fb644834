/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.trace;

import de.galberex.pb.PbArguments;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A place in the trace, handed on to java.util.logging: a child traces to the logger named after
 * its parent's logger and its owner class, so handlers on a parent's logger see it.
 */
public final class TraceAnchorFactory {
  public static TraceAnchorFactory newInstance(final String name) {
    PbArguments.checkNotNull(name, "name");

    return new TraceAnchorFactory(null, Logger.getLogger(name));
  }

  private TraceAnchorFactory(final TraceAnchorFactory parent, final Logger logger) {
    this.parent = parent;
    this.logger = logger;
  }

  public TraceAnchorFactory newChild(final Class<?> owner) {
    PbArguments.checkNotNull(owner, "owner");

    return new TraceAnchorFactory(this, Logger.getLogger(logger.getName() + "." + owner.getSimpleName()));
  }

  /**
   * The factory this one was made from, or null for one made by newInstance.
   */
  public TraceAnchorFactory parentAnchorFactory() {
    return parent;
  }

  public void append(final Class<?> source, final String method, final String message) {
    logger.logp(Level.INFO, source.getName(), method, message);
  }

  private final TraceAnchorFactory parent;
  private final Logger logger;
}
