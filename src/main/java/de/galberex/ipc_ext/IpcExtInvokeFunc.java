/*
 * A callback that handles one IpcExtRequest; it receives the closure stored in its
 * IpcExtFunctionRecord.
 */
package de.galberex.ipc_ext;

import de.galberex.pb.PbOptional;
import de.galberex.pb.rc.PbRcObject;

public interface IpcExtInvokeFunc<C extends PbRcObject> {
    
    void invoke(IpcExtRequest ipcExtRequest, PbOptional<C> closure);
    
}
