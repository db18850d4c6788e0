// Stand-in for the MSA device identifier SDK (com.bun.supplier.IIdentifierListener): told whether
// the device supports the identifiers and given their supplier.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}
