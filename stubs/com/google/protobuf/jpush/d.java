// Stand-in for JPush's repackaged protobuf-lite CodedInputStream (obfuscated as d), wrapping protobuf-java's CodedInputStream; read errors are rethrown unchecked.
package com.google.protobuf.jpush;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class d {
    private final CodedInputStream input;

    public d(byte[] data) {
        input = CodedInputStream.newInstance(data);
    }

    /** readTag(): the next tag, 0 at the end of the input. */
    public int a() {
        try {
            return input.readTag();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** readInt64(). */
    public long b() {
        try {
            return input.readInt64();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** readInt32(). */
    public int c() {
        try {
            return input.readInt32();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** readBytes(); an empty field gives the shared c.a. */
    public c d() {
        try {
            ByteString bytes = input.readBytes();
            return bytes.isEmpty() ? c.a : new c(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** skipField(tag): false when the tag ends a group. */
    public boolean b(int tag) {
        try {
            return input.skipField(tag);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
