// Stand-in for JPush's repackaged protobuf-lite ByteString (obfuscated as c), wrapping protobuf-java's ByteString.
package com.google.protobuf.jpush;

import com.google.protobuf.ByteString;

public final class c {
    /** The empty byte string. */
    public static final c a = new c(ByteString.EMPTY);

    private final ByteString bytes;

    public c(ByteString bytes) {
        this.bytes = bytes;
    }

    public ByteString toByteString() {
        return bytes;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof c && bytes.equals(((c) other).bytes);
    }

    @Override
    public int hashCode() {
        return bytes.hashCode();
    }

    @Override
    public String toString() {
        return bytes.toString();
    }
}
