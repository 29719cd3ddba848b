/*
 * Encodes a protobuf stream with CodedOutputStream, parses it through builder e, and checks the
 * values the built message d returns. It then builds from a copy of that message and from an empty
 * builder.
 */
package cn.jpush.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.jpush.c;
import com.google.protobuf.jpush.g;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ETest {

    @Test
    public void parsesAndBuildsTheMessageWithPresenceBits() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeInt64(1, 1234567890123L);
        out.writeBytes(2, ByteString.copyFromUtf8("alias"));
        out.writeInt32(4, -7);
        // Field 9 sits between fields 4 and 5, so reading back the later tags value shows the
        // parser stepped past it.
        out.writeString(9, "unknown field, skipped");
        out.writeBytes(5, ByteString.copyFromUtf8("tags"));
        out.flush();

        e builder = new e();
        builder.a(new com.google.protobuf.jpush.d(bytes.toByteArray()), new g());
        d message = builder.a();

        assertTrue(message.m());
        assertTrue(message.b());
        assertEquals(1234567890123L, message.d());
        assertTrue(message.e());
        assertEquals("alias", message.f().toByteString().toStringUtf8());
        // Here the test expects false and, from h(), the shared c.a instance, while every written
        // value is read back around it.
        assertFalse(message.g());
        assertSame(c.a, message.h());
        assertTrue(message.i());
        assertEquals(-7, message.j());
        assertTrue(message.k());
        assertEquals("tags", message.l().toByteString().toStringUtf8());

        // Merging copies only the fields present in the message; an empty builder still builds.
        d copy = new e().a(message).b();
        assertEquals(1234567890123L, copy.d());
        // The copy keeps this same value false.
        assertFalse(copy.g());
        assertTrue(new e().a().m());
    }
}
