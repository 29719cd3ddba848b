// Stand-in for JPush's repackaged protobuf-lite ExtensionRegistryLite (obfuscated as g), wrapping protobuf-java's ExtensionRegistryLite.
package com.google.protobuf.jpush;

import com.google.protobuf.ExtensionRegistryLite;

public final class g {
    private final ExtensionRegistryLite registry;

    public g(ExtensionRegistryLite registry) {
        this.registry = registry;
    }

    public ExtensionRegistryLite getRegistry() {
        return registry;
    }
}
