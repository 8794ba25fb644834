/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb;

/**
 * Only named by the request and response stream interfaces; nothing here makes one.
 */
public final class PbBuffer {
  private PbBuffer() {
  }
}
