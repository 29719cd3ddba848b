// Stand-in for JPush's repackaged protobuf-lite ExtensionRegistryLite (obfuscated as g): the messages parsed here have no extensions.
package com.google.protobuf.jpush;

public final class g {
}
