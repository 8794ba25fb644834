/*
 * The reference-counted view of an incoming request that a handler sees. It gives access to the
 * payload and to a stream of request data, and it can send a response with or without a stream, or
 * an error. Each response setter returns a future that completes with PbVoid or with a
 * PbException.
 */
package de.galberex.ipc_ext;

import de.galberex.pb.PbException;
import de.galberex.pb.PbFutureResult;
import de.galberex.pb.PbStore;
import de.galberex.pb.PbVoid;
import de.galberex.pb.rc.PbRcObject;

public interface IpcExtRequest extends PbRcObject {
    
    PbStore getPayload();
    
    IpcExtRequestStream requestStream();
    
    IpcExtRequestStream getRequestStream();
    
    PbFutureResult<PbVoid, PbException> setResponse(PbStore pbStore);
    
    PbFutureResult<PbVoid, PbException> setResponse(PbStore pbStore, IpcExtResponseStream responseStream);
    
    PbFutureResult<PbVoid, PbException> setResponseError(PbStore pbStore);
    
}
