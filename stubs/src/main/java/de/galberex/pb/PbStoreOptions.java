/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb;

/**
 * What a store is made for: to be sent or kept, or to be shown.
 */
public enum PbStoreOptions {
  SERIALIZATION_INSTANCE,
  TO_STRING_INSTANCE
}
