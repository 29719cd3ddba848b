/*
 * Builds instances of message type d field by field. Five private values each pair with one bit of
 * the mask a (1, 2, 4, 8, 16), and a setter, the tag loop in c(d, g) or a merge through a(d) sets
 * that bit when it stores the value. b() copies the values and the presence bits into a new d, and
 * a() also throws m when the result's m() check returns false. Every copy (clone, c(), d()) goes
 * through f(), which merges a fresh build into a new builder.
 */
package cn.jpush.a.a;

public final class e extends com.google.protobuf.jpush.i {
    private int a;
    private com.google.protobuf.jpush.c f;
    private com.google.protobuf.jpush.c c_3;
    private long b;
    private int e;
    private com.google.protobuf.jpush.c d_2;

    /**
     * The three c-typed fields start at c.a, so a field that was never set hands c.a to the built
     * d instead of null.
     */
    e() {
        this.c_3 = com.google.protobuf.jpush.c.a;
        this.d_2 = com.google.protobuf.jpush.c.a;
        this.f = com.google.protobuf.jpush.c.a;
    }

    /**
     * Loops until the tag is 0. The values follow the standard protobuf tag layout (field number
     * shifted left by three, ORed with the wire type): 8 and 32 are fields 1 and 4 as varints, and
     * 18, 26 and 42 are fields 2, 3 and 5, length-delimited. Each case sets its mask bit before it
     * stores the value. Any other tag goes to input.b(tag), and parsing stops as soon as that
     * returns false.
     */
    private e c(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g registry) {
        do {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.a |= 1;
                    this.b = input.b();
                    break;
                case 18:
                    this.a |= 2;
                    this.c_3 = input.d();
                    break;
                case 26:
                    this.a |= 4;
                    this.d_2 = input.d();
                    break;
                case 32:
                    this.a |= 8;
                    this.e = input.c();
                    break;
                case 42:
                    this.a |= 16;
                    this.f = input.d();
                    break;
                default:
                    if (!input.b(tag))return this;
                    break;
            }
        } while (true);
    }

    private e f() {
        return new e().a(b());
    }

    @Override
    public final com.google.protobuf.jpush.b a(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g registry) {
        return c(input, registry);
    }

    @Override
    public final com.google.protobuf.jpush.l b(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g registry) {
        return c(input, registry);
    }

    @Override
    public final com.google.protobuf.jpush.i c() {
        return f();
    }

    @Override
    public final Object clone() {
        return f();
    }

    @Override
    public final com.google.protobuf.jpush.b d() {
        return f();
    }

    public final d a() {
        d result = b();
        if (!result.m())
            throw new com.google.protobuf.jpush.m();
        return result;
    }

    public final d b() {
        // bits starts at 1 and drops to 0 when bit 1 is absent, and the later bits are ORed in one
        // by one. Every value is copied whether or not its bit is set. For example, a mask of 0x5
        // gives bits = 1 | 4 = 5.
        int bits = 1;
        d result = new d(this, (byte) 0);
        int fromBits = this.a;
        // carry over the presence bits of the fields that were set
        if ((fromBits & 0x1) != 1)
            bits = 0;
        result.c_3 = this.b;
        if ((fromBits & 0x2) == 2)
            bits |= 2;
        result.d = this.c_3;
        if ((fromBits & 0x4) == 4)
            bits |= 4;
        result.e_2 = this.d_2;
        if ((fromBits & 0x8) == 8)
            bits |= 8;
        result.f = this.e;
        if ((fromBits & 0x10) == 16)
            bits |= 16;
        result.g = this.f;
        result.b = bits;
        return result;
    }

    /**
     * Merging the instance returned by d.a() changes nothing. Otherwise each check on other that
     * returns true copies the paired value through a setter, so mask bits are only ever added,
     * never cleared.
     */
    public final e a(d other) {
        if (other != d.a()) {
            if (other.b())
                a(other.d());
            if (other.e())
                a(other.f());
            if (other.g())
                b(other.h());
            if (other.i())
                a(other.j());
            if (other.k())
                c(other.l());
        }
        return this;
    }

    /**
     * The c-typed setters throw NullPointerException before touching the mask, so a rejected null
     * leaves the builder unchanged.
     */
    public final e c(com.google.protobuf.jpush.c value) {
        if (value == null)
            throw new NullPointerException();
        this.a = (0x10 | this.a);
        this.f = value;
        return this;
    }

    public final e a(com.google.protobuf.jpush.c value) {
        if (value == null)
            throw new NullPointerException();
        this.a = (0x2 | this.a);
        this.c_3 = value;
        return this;
    }

    public final e a(long value) {
        this.a = (0x1 | this.a);
        this.b = value;
        return this;
    }

    public final e a(int value) {
        this.a = (0x8 | this.a);
        this.e = value;
        return this;
    }

    public final e b(com.google.protobuf.jpush.c value) {
        if (value == null)
            throw new NullPointerException();
        this.a = (0x4 | this.a);
        this.d_2 = value;
        return this;
    }
}
