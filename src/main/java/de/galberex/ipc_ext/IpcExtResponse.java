/*
 * A reference-counted response that carries a payload store and an optional stream of response
 * data.
 */
package de.galberex.ipc_ext;

import de.galberex.pb.PbStore;
import de.galberex.pb.rc.PbRcObject;

public interface IpcExtResponse extends PbRcObject {
    
    PbStore getPayload();
    
    IpcExtResponseStream stream();
    
    IpcExtResponseStream getStream();
    
}
