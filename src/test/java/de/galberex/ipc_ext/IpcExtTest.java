/*
 * Tests the registry that the module holds. Startup starts it and shutdown releases its records
 * along with the closures they hold. A second registration under a name already taken is refused
 * and the first one stays. getFunctionRecords gives a snapshot that later changes do not alter.
 * The helpers function and Closure are also used by IpcExtChannelTest.
 */
package de.galberex.ipc_ext;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.pb.PbOptional;
import de.galberex.pb.rc.PbRcBaseObject;
import de.galberex.pb.rc.PbRcObjectSort;
import de.galberex.pb.rc.PbRcReferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class IpcExtTest {
  /**
   * A closure that tells whether its last reference went.
   */
  static final class Closure extends PbRcBaseObject {
    static final PbRcObjectSort SORT = PbRcObjectSort.newInstance(IpcExtModule.INSTANCE, Closure.class);

    /**
     * Volatile, so a release on another thread is seen by the test's read.
     */
    volatile boolean released;

    Closure() {
      super(SORT);
    }

    /**
     * Runs when the last reference goes, which is how the test sees that the registry let go.
     */
    @Override
    protected void onRelease() {
      released = true;
    }
  }

  static IpcExtFunction function(final String name) {
    return IpcExtFunction.newInstance(IpcExtModule.INSTANCE, IpcExtName.newInstance(name));
  }

  @AfterEach
  void shutdown() {
    // Shutting down after each test leaves the next one a fresh registry.
    IpcExtModule.INSTANCE.shutdown();
  }

  @Test
  void moduleStartsTheRegistryAndShutdownReleasesItsRecords() {
    final Closure closure = new Closure();

    assertTrue(IpcExtModule.INSTANCE.startup());
    assertTrue(IpcExt.registerFunction(function("echo"), (request, c) -> { }, PbOptional.of(closure)));
    PbRcReferences.cleanup(closure);
    // Both references held by the test are dropped, yet the closure is not released, so the
    // registered record still holds it.
    PbRcReferences.cleanup(IpcExt.getFunctionRecords());
    assertFalse(closure.released);

    IpcExtModule.INSTANCE.shutdown();

    // Shutdown releases the record and with it the last reference to the closure.
    assertTrue(closure.released);
  }

  @Test
  void registryShowsEachRegistrationAndDeregistration() {
    final IpcExtInvokeFunc<Closure> first = (request, closure) -> { };
    final IpcExtInvokeFunc<Closure> second = (request, closure) -> { };

    IpcExtModule.INSTANCE.startup();

    assertTrue(IpcExt.registerFunction(function("echo"), first, PbOptional.empty()));
    // Refused because echo is taken; the record still holds first, as the next check shows.
    assertFalse(IpcExt.registerFunction(function("echo"), second, PbOptional.empty()));
    final IpcExtFunctionRecordMap registered = IpcExt.getFunctionRecords();
    assertSame(first, registered.get(function("echo")).get().getInvokeFunc());

    assertTrue(IpcExt.deregisterFunction(function("echo")));
    assertFalse(IpcExt.deregisterFunction(function("echo")));
    final IpcExtFunctionRecordMap deregistered = IpcExt.getFunctionRecords();
    assertFalse(deregistered.get(function("echo")).isPresent());
    // The snapshot taken before deregistration still has echo.
    assertTrue(registered.get(function("echo")).isPresent());

    PbRcReferences.cleanup(registered);
    PbRcReferences.cleanup(deregistered);
  }
}
