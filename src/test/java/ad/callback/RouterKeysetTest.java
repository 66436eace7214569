package ad.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.crypto.tink.shaded.protobuf.b;
import com.google.crypto.tink.shaded.protobuf.k0;
import com.google.crypto.tink.shaded.protobuf.k_2;
import com.google.crypto.tink.shaded.protobuf.p_2;
import com.google.protobuf.CodedInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HexFormat;
import java.util.List;
import java.util.function.Consumer;

import keyproto.KeyEntry;
import keyproto.KeyTemplate;
import keyproto.KeysetBuilder;
import keyproto.PrefixType;

import keyset.KeyAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouterKeysetTest {
    /** A message of one sint32 field; its size is what its schema writes. */
    static final class Message extends b {
        static final k0 SCHEMA = (message, writer) -> ((AdEventRouter) writer).writeSInt32(1, ((Message) message).value);
        final int value;

        Message(int value) {
            this.value = value;
        }

        @Override
        public int a(k0 schema) {
            return written(router -> schema.c(this, router)).length;
        }
    }

    static byte[] written(Consumer<AdEventRouter> writes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writes.accept(new AdEventRouter(new p_2(out)));
        return out.toByteArray();
    }

    static CodedInputStream field(CodedInputStream in, int tag) throws IOException {
        assertEquals(tag, in.readTag());
        return in;
    }

    @Test
    public void handleHoldsBothKeys() throws GeneralSecurityException {
        AdEventRouter router = new AdEventRouter(new KeysetBuilder(), 0);
        router.addKey(new KeyTemplate("AES", PrefixType.TINK));
        router.addKey(new KeyTemplate("HmacSHA256", PrefixType.RAW));
        List<KeyEntry> keys = router.getKeysetHandle().keyset.getKeyList();
        assertEquals(2, keys.size());
        assertNotEquals(keys.get(0).getKeyId(), keys.get(1).getKeyId());
        assertTrue(keys.get(0).enabled && keys.get(1).enabled && router.hasKeyId(keys.get(1).getKeyId()));
        assertEquals(3, AdEventRouter.fromBytes(new byte[3], KeyAccess.GRANTED).size2());
    }

    @Test
    public void refusals() {
        AdEventRouter router = new AdEventRouter(new KeysetBuilder(), 0);
        assertThrows(GeneralSecurityException.class, () -> router.addKey(new KeyTemplate("AES", PrefixType.UNKNOWN_PREFIX)));
        assertThrows(NullPointerException.class, () -> AdEventRouter.fromBytes(new byte[3], null));
    }

    @Test
    public void fieldsParseBack() throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(written(router -> {
            router.writeInt32(1, 150);
            router.writeInt64(2, -1L);
            router.writeFixed32(3, -7);
            router.writeFixed64(4, -7L);
            router.writeBytes(5, new k_2(new byte[] {1, 2}));
            router.writeMessage(6, Message.SCHEMA, new Message(-2));
            router.writeGroup(7, Message.SCHEMA, new Message(2));
        }));
        assertEquals(150, field(in, 8).readInt32());
        assertEquals(-1L, field(in, 16).readInt64());
        assertEquals(-7, field(in, 29).readFixed32());
        assertEquals(-7L, field(in, 33).readFixed64());
        assertEquals("0102", HexFormat.of().formatHex(field(in, 42).readByteArray()));
        assertEquals(-2, field(CodedInputStream.newInstance(field(in, 50).readByteArray()), 8).readSInt32());
        assertEquals(2, field(field(in, 59), 8).readSInt32());
        assertEquals(60, in.readTag());
    }

    /** Zigzag, NaN payloads kept, bools as one byte, a negative int32 as ten bytes. */
    @Test
    public void wireBytes() {
        assertEquals("080110ffffffffffffffffff0119010000000000f87f250100c07f2801280030ffffffffffffffffff01", HexFormat.of().formatHex(written(router -> {
            router.writeSInt32(1, -1);
            router.writeSInt64(2, Long.MIN_VALUE);
            router.writeDouble(3, Double.longBitsToDouble(0x7ff8000000000001L));
            router.writeFloat(4, Float.intBitsToFloat(0x7fc00001));
            router.writeBool(5, true);
            router.writeBool(5, false);
            router.writeInt32Field(6, -1);
        })));
    }
}
