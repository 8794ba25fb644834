/*
 * Keeps one process-wide registry that maps each function to its function record, plus a built
 * snapshot of that registry which is cached until the next change. _startup must run before any
 * other method, because register, deregister and get all use the builder it creates; after
 * _shutdown the builder and snapshot are released. Every read and write of the two static fields
 * happens while holding functionRecordsMonitor.
 */
package de.galberex.ipc_ext;

import de.galberex.pb.PbOptional;
import de.galberex.pb.rc.PbRcObject;
import de.galberex.pb.rc.PbRcReferences;

public final class IpcExt {
  private static final Object functionRecordsMonitor = new Object();

  /**
   * Mutable registry that register and deregister edit; getFunctionRecords builds snapshots from
   * it.
   */
  private static IpcExtFunctionRecordMap.Builder functionRecordsBuilder;
  /**
   * Cached snapshot of the builder; it is reset whenever the registry may have changed, and
   * rebuilt lazily.
   */
  private static IpcExtFunctionRecordMap functionRecords;

  public static void _startup() {
    synchronized (functionRecordsMonitor) {
      functionRecordsBuilder = IpcExtFunctionRecordMap.Builder.newInstance();
    }
  }

  public static void _shutdown() {
    synchronized (functionRecordsMonitor) {
      functionRecordsBuilder = PbRcReferences.unsetNullable(functionRecordsBuilder);

      functionRecords = PbRcReferences.unsetNullable(functionRecords);
    }
  }

  /**
   * Registers given function and its function-record.
   *
   * @param function The function.
   * @param invokeFunc The invoke-function.
   * @param closure The closure.
   *
   * @return true if function was registered otherwise false.
   */
  public static <C extends PbRcObject>
      boolean registerFunction(
          final IpcExtFunction function, final IpcExtInvokeFunc<C> invokeFunc, final PbOptional<C> closure) {

    final IpcExtFunctionRecord<C> functionRecord = IpcExtFunctionRecord.newInstance(function, invokeFunc, closure);
    final boolean registered;

    try {
      synchronized (functionRecordsMonitor) {
        // The cache is reset even when put reports no registration, unlike deregisterFunction,
        // which resets it only after a removal.
        registered = functionRecordsBuilder.put(function, functionRecord);

        functionRecords = PbRcReferences.unsetNullable(functionRecords);
      }
    } finally {
      // The local record reference is released in every case, including when put throws.
      PbRcReferences.cleanup(functionRecord);
    }

    return registered;
  }

  /**
   * Deregisters given function and its function-record.
   *
   * @param function The server-function key.
   *
   * @return true if function was deregistered otherwise false.
   */
  public static boolean deregisterFunction(final IpcExtFunction function) {
    final boolean result;

    synchronized (functionRecordsMonitor) {
      result = functionRecordsBuilder.remove(function);

      if (result) {
        functionRecords = PbRcReferences.unsetNullable(functionRecords);
      }
    }

    return result;
  }

  public static IpcExtFunctionRecordMap getFunctionRecords() {
    final IpcExtFunctionRecordMap map;

    synchronized (functionRecordsMonitor) {
      if (functionRecords == null) {
        // Built only on the first call after a change; later calls share this snapshot until the
        // next reset.
        functionRecords = functionRecordsBuilder.build();
      }

      // The caller gets its own retained reference and must release it; the cached copy stays
      // owned by this class.
      map = PbRcReferences.retain(functionRecords);
    }

    return map;
  }

  private IpcExt() {
  }
}
