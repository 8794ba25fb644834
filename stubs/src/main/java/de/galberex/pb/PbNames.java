/* Stand-in for the maker's base library (not served by any registry): written from its callers in this project. */
package de.galberex.pb;

public final class PbNames {
  /**
   * A camel-case name is a letter followed by letters and digits; lowerFirst true asks for a lower
   * case first letter (fooBar), false for an upper case one (FooBar).
   */
  public static boolean isCamelCaseNameOk(final String name, final boolean lowerFirst) {
    PbArguments.checkNotNull(name, "name");

    if (name.isEmpty() || !name.chars().allMatch(Character::isLetterOrDigit)) {
      return false;
    }

    final char first = name.charAt(0);

    return lowerFirst ? Character.isLowerCase(first) : Character.isUpperCase(first);
  }

  private PbNames() {
  }
}
