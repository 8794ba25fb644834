/*
 * Tests a function's stored form and name checking. A stored function restores to an equal one
 * with the same hash. A store with a missing or invalid value fails with the address of the first
 * bad value, and fromString accepts only a present lower camel case name.
 */
package de.galberex.ipc_ext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.pb.PbOptional;
import de.galberex.pb.PbRestorationException;
import de.galberex.pb.PbStore;
import de.galberex.pb.PbStoreAddress;
import de.galberex.pb.PbStoreOptions;

import org.junit.jupiter.api.Test;

class IpcExtFunctionTest {
  @Test
  void restoreGivesBackAnEqualFunction() throws PbRestorationException {
    final IpcExtFunction function = IpcExtFunction.newInstance(IpcExtModule.INSTANCE, IpcExtName.newInstance("getTime"));

    final IpcExtFunction restored = IpcExtFunction.restore(function.store(PbStoreOptions.SERIALIZATION_INSTANCE));

    assertEquals(function, restored);
    assertEquals(function.hashCode(), restored.hashCode());
  }

  @Test
  void restoreReportsTheAddressOfAMissingOrInvalidValue() {
    assertRestoreFails(null, "getTime", "moduleName");
    // With both values missing, moduleName is reported, so it is checked before name.
    assertRestoreFails(null, null, "moduleName");
    // The module name is valid, but an underscore makes the name invalid, so name is reported.
    assertRestoreFails("de.galberex.ipc_ext", "get_time", "name");
  }

  @Test
  void fromStringRefusesAnAbsentAndANonCamelCaseName() {
    assertFalse(IpcExtName.fromString(PbOptional.empty()).isPresent());
    assertFalse(IpcExtName.fromString(PbOptional.of("GetTime")).isPresent());
    assertTrue(IpcExtName.fromString(PbOptional.of("getTime")).isPresent());
  }

  /**
   * A null argument leaves that value out of the store, so the missing case can be tried.
   */
  private static void assertRestoreFails(final String moduleName, final String name, final String address) {
    final PbStore.Builder store = PbStore.Builder.newInstance();

    if (moduleName != null) {
      store.setValue(PbStoreAddress.newInstance("moduleName"), moduleName);
    }

    if (name != null) {
      store.setValue(PbStoreAddress.newInstance("name"), name);
    }

    final PbRestorationException e = assertThrows(PbRestorationException.class, () -> IpcExtFunction.restore(store.build()));

    // The full message is passed as the failure text, so a mismatch shows what was reported.
    assertTrue(e.getMessage().contains("address " + address + "."), e.getMessage());
  }
}
