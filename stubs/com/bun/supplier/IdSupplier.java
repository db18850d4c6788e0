// Stand-in for the MSA device identifier SDK (com.bun.supplier.IdSupplier): the supplier of the
// device identifiers handed to IIdentifierListener. Only the member the SDK calls.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
