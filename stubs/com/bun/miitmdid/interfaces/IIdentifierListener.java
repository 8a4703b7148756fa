package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID SDK's listener (com.bun.miitmdid), which no registry serves: told
 * whether the device gives identifiers and, if so, where to read them.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
