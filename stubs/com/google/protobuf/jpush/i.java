// Stand-in for JPush's repackaged protobuf-lite GeneratedMessageLite.Builder (obfuscated as i): base of the generated builders.
package com.google.protobuf.jpush;

public abstract class i extends b {
    /** clone(). */
    public abstract i c();
}
