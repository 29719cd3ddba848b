// Stand-in for JPush's repackaged protobuf-lite MessageLite.Builder (obfuscated as l): a builder that merges from coded input.
package com.google.protobuf.jpush;

public interface l extends Cloneable {
    /** mergeFrom(input, registry). */
    l b(d input, g registry);
}
