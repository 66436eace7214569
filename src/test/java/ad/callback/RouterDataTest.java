/*
 * Tests AdEventRouter in its data roles: as a keyset manager, as a protobuf field writer over a
 * CodedOutputStream, as a Gson serialization and deserialization context, and as a store for cache
 * transfer stats. The writer tests run their writes through written() and check the bytes, either
 * parsed back as unknown fields or as exact hex. The message and group cases use SCHEMA and
 * MESSAGE, where the message's size is measured by writing it through a separate router.
 */
package ad.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.crypto.tink.shaded.protobuf.AbstractMessageLite;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.CodedOutputStream;
import com.google.crypto.tink.shaded.protobuf.Schema;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializer;
import com.google.protobuf.UnknownFieldSet;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.util.HexFormat;
import java.util.List;
import java.util.function.Consumer;

import jsonadapter.GsonHolder;

import keyproto.KeyEntry;
import keyproto.KeyTemplate;
import keyproto.KeysetBuilder;
import keyproto.PrefixType;

import keyset.KeyAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stats.TransferStats;

@RunWith(RobolectricTestRunner.class)
public class RouterDataTest {
    /**
     * Writes field 1 as sint32 -2 through the router it is given. Zigzag encoding turns -2 into 3,
     * which is why the parsed message shows "1: 3".
     */
    static final Schema SCHEMA = (message, writer) -> ((AdEventRouter) writer).writeSInt32(1, -2);
    /**
     * The serialized size is not fixed here: it is found by writing the message through the schema
     * into a fresh router and counting the bytes.
     */
    static final AbstractMessageLite MESSAGE = new AbstractMessageLite() {
        @Override
        public int getSerializedSize(Schema schema) {
            return written(router -> schema.writeTo(this, router)).length;
        }
    };

    /**
     * Wraps a CodedOutputStream over a byte buffer in a router, runs the writes and returns the
     * bytes collected.
     */
    static byte[] written(Consumer<AdEventRouter> writes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writes.accept(new AdEventRouter(new CodedOutputStream(out)));
        return out.toByteArray();
    }

    /**
     * Keys with TINK and RAW prefixes both end up enabled in the handle's keyset, and the second
     * key's id is found. fromBytes with GRANTED access over three bytes gives a size of 3.
     */
    @Test
    public void handleHoldsBothKeys() throws Exception {
        AdEventRouter router = new AdEventRouter(new KeysetBuilder(), 0);
        router.addKey(new KeyTemplate("AES", PrefixType.TINK));
        router.addKey(new KeyTemplate("HmacSHA256", PrefixType.RAW));
        List<KeyEntry> keys = router.getKeysetHandle().keyset.getKeyList();
        assertEquals(2, keys.size());
        assertTrue(keys.get(0).enabled && keys.get(1).enabled && router.hasKeyId(keys.get(1).getKeyId()));
        assertEquals(3, AdEventRouter.fromBytes(new byte[3], KeyAccess.GRANTED).size());
    }

    /**
     * An UNKNOWN_PREFIX template is refused with GeneralSecurityException, and a null access level
     * throws NullPointerException.
     */
    @Test
    public void refusals() {
        AdEventRouter router = new AdEventRouter(new KeysetBuilder(), 0);
        assertThrows(GeneralSecurityException.class, () -> router.addKey(new KeyTemplate("AES", PrefixType.UNKNOWN_PREFIX)));
        assertThrows(NullPointerException.class, () -> AdEventRouter.fromBytes(new byte[3], null));
    }

    /**
     * The fixed32 and fixed64 value -7 parse back as two's-complement hex. The nested message
     * prints as "6: {" and the group as "7 {", both holding the zigzagged 3.
     */
    @Test
    public void fieldsParseBack() throws Exception {
        UnknownFieldSet fields = UnknownFieldSet.parseFrom(written(router -> {
            router.writeInt32(1, 150);
            router.writeFixed32(3, -7);
            router.writeFixed64(4, -7L);
            router.writeBytes(5, new ByteString(new byte[] {1, 2}));
            router.writeMessage(6, SCHEMA, MESSAGE);
            router.writeGroup(7, SCHEMA, MESSAGE);
        }));
        assertEquals("1: 150\n3: 0xfffffff9\n4: 0xfffffffffffffff9\n5: \"\\001\\002\"\n6: {\n  1: 3\n}\n7 {\n  1: 3\n}\n", fields.toString());
    }

    /**
     * Tag 08 01 is sint32 -1 zigzagged to 1. Tag 10 carries Long.MIN_VALUE zigzagged to all ones
     * in ten bytes. Tags 19 and 25 hold the NaN bit patterns unchanged in little-endian order. Tag
     * 28 appears twice, with 01 then 00. Tags 30 and 38 sign-extend int32 -1 to ten bytes, while
     * tag 40 writes uint32 -1 in five bytes, ending 0f.
     */
    @Test
    public void zigzagNanBitsBoolsAndNegativeInt32OnWire() {
        assertEquals("080110ffffffffffffffffff0119010000000000f87f250100c07f2801280030ffffffffffffffffff0138ffffffffffffffffff0140ffffffff0f", HexFormat.of().formatHex(written(router -> {
            router.writeSInt32(1, -1);
            router.writeSInt64(2, Long.MIN_VALUE);
            router.writeDouble(3, Double.longBitsToDouble(0x7ff8000000000001L));
            router.writeFloat(4, Float.intBitsToFloat(0x7fc00001));
            router.writeBool(5, true);
            router.writeBool(5, false);
            router.writeInt32Field(6, -1);
            router.writeInt32(7, -1);
            router.writeUInt32(8, -1);
        })));
    }

    /**
     * A self-nesting bean, so a context call can recurse one level down.
     */
    static final class Box {
        int n;
        Box inner;
    }

    /**
     * The router is passed as the Gson context. Serializing the outer box through it yields the
     * inner box's JSON, and deserializing that JSON gives back a box whose inner n is 3.
     */
    @Test
    public void adaptersUseRouterAsContext() {
        AdEventRouter router = new AdEventRouter(new GsonHolder(new Gson()));
        JsonSerializer<Box> serializer = (box, type, context) -> context.serialize(box.inner);
        JsonDeserializer<Box> deserializer = (json, type, context) -> context.deserialize(json, Box.class);
        JsonElement json = serializer.serialize(new Gson().fromJson("{inner:{n:2,inner:{n:3}}}", Box.class), Box.class, router);
        assertEquals("{\"n\":2,\"inner\":{\"n\":3}}", json.toString());
        assertEquals(3, deserializer.deserialize(json, Box.class, router).inner.n);
    }

    /**
     * The stats are stored as JSON text under the key, as the target map's string form shows.
     */
    @Test
    public void statsStoredAsJsonText() {
        AdEventRouter router = new AdEventRouter();
        router.putCacheStats("a", new TransferStats(12, 3400));
        assertEquals("{a={\"oneWayTime\" : 12, \"totalSize\" : 3400}}", router.target.toString());
    }

    /**
     * A key of only whitespace stores nothing.
     */
    @Test
    public void blankKeyStoresNothing() {
        AdEventRouter router = new AdEventRouter(18);
        router.putCacheStats(" ", new TransferStats(12, 3400));
        assertEquals("{}", router.target.toString());
    }
}
