/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb.rc;

import de.galberex.pb.PbOptional;

public final class PbRcReferences {
  /**
   * Adds a reference and gives back the object.
   */
  public static <T extends PbRcObject> T retain(final T object) {
    object.rcRetain();

    return object;
  }

  public static <T extends PbRcObject> PbOptional<T> retain(final PbOptional<T> object) {
    if (object.isPresent()) {
      object.get().rcRetain();
    }

    return object;
  }

  /**
   * Drops a reference.
   */
  public static void cleanup(final PbRcObject object) {
    object.rcRelease();
  }

  public static void cleanup(final PbOptional<? extends PbRcObject> object) {
    if (object.isPresent()) {
      object.get().rcRelease();
    }
  }

  /**
   * Drops a reference from a non-null object; always gives back null, for the field it came from.
   */
  public static <T extends PbRcObject> T unsetNullable(final T object) {
    if (object != null) {
      object.rcRelease();
    }

    return null;
  }

  private PbRcReferences() {
  }
}
