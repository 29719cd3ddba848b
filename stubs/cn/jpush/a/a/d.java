// Stand-in for JPush's generated protobuf-lite message cn.jpush.a.a.d: five optional fields (1 int64, 2 bytes, 3 bytes, 4 int32, 5 bytes) with presence bits, built by e.
package cn.jpush.a.a;

import com.google.protobuf.jpush.c;

public final class d {
    private static final d defaultInstance = new d();

    /** Presence bits: 0x1 field 1 ... 0x10 field 5. */
    int b;
    long c_3;
    c d;
    c e_2;
    int f;
    c g;

    private d() {
        d = c.a;
        e_2 = c.a;
        g = c.a;
    }

    /** Made by e.b(), which then fills in the fields and the presence bits. */
    d(e builder, byte unused) {
    }

    public static d a() {
        return defaultInstance;
    }

    /** Every field is optional, so any message is initialized. */
    public final boolean m() {
        return true;
    }

    public final boolean b() {
        return (b & 0x1) == 0x1;
    }

    public final long d() {
        return c_3;
    }

    public final boolean e() {
        return (b & 0x2) == 0x2;
    }

    public final c f() {
        return d;
    }

    public final boolean g() {
        return (b & 0x4) == 0x4;
    }

    public final c h() {
        return e_2;
    }

    public final boolean i() {
        return (b & 0x8) == 0x8;
    }

    public final int j() {
        return f;
    }

    public final boolean k() {
        return (b & 0x10) == 0x10;
    }

    public final c l() {
        return g;
    }
}
