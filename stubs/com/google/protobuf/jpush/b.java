// Stand-in for JPush's repackaged protobuf-lite AbstractMessageLite.Builder (obfuscated as b).
package com.google.protobuf.jpush;

public abstract class b implements l {
    /** mergeFrom(input, registry). */
    public abstract b a(d input, g registry);

    /** clone(). */
    public abstract b d();
}
