// Stand-in for LDLib's listener subscription handle.
package com.lowdragmc.lowdraglib.syncdata;

@FunctionalInterface
public interface ISubscription {
    void unsubscribe();
}
