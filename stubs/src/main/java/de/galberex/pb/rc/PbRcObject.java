/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb.rc;

/**
 * A reference-counted object. Callers go through PbRcReferences rather than these methods.
 */
public interface PbRcObject {
  void rcRetain();

  void rcRelease();
}
