/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb;

public class PbException extends Exception {
  public PbException(final String message) {
    super(message);
  }
}
