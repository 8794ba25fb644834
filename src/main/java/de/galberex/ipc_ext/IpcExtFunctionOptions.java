/*
 * An empty interface that declares no members.
 */
package de.galberex.ipc_ext;

public interface IpcExtFunctionOptions {
    
}
