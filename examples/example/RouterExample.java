/*
 * Exercises AdEventRouter in each of its roles. Each method builds one wrapped object, wraps it in
 * a router, usually with an integer mode, and calls the router as the wrapped side's caller would.
 * The wrapped objects are an ad adapter with a printing callback, a config stream, a decrypt
 * strategy, a keyset builder, a protobuf output stream, a Gson holder or a stats map. printer
 * supplies the callbacks, formats each event array and gives interaction objects found in events
 * printers of their own. The sections share no objects, so their order in main only sets the order
 * of the output.
 */
package example;

import ad.callback.AdEventRouter;

import adapter.SdkInitAdapter;

import adn.DialogAdHolder;
import adn.NativeExpressAdapter;
import adn.NativeUnifiedAdapter;
import adn.RewardVideoAdapter;

import agc.DecryptStrategy;
import agc.Decryptor;

import android.content.Context;
import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.google.crypto.tink.shaded.protobuf.AbstractMessageLite;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.CodedOutputStream;
import com.google.crypto.tink.shaded.protobuf.Schema;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializer;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.TextFormat;
import com.google.protobuf.UnknownFieldSet;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.util.AdError;

import core.SparseArrays;

import gdt.AdInteraction;
import gdt.BannerAdapter;
import gdt.ExpressVideoAdapter;
import gdt.InterstitialAdapter;
import gdt.NativeFeedLoader;
import gdt.NativeListLoader;
import gdt.RewardAdapter;
import gdt.RewardInteraction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Function;

import jsonadapter.GsonHolder;

import keyproto.KeyEntry;
import keyproto.KeyTemplate;
import keyproto.KeysetBuilder;
import keyproto.PrefixType;

import keyset.KeyAccess;

import model.AdErrorInfo;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import sigmob.DrawAdHolder;
import sigmob.NativeAdHolder;
import sigmob.SigmobStarter;

import stats.TransferStats;

/**
 * Plays the ad SDKs' and the callers' part for each AdEventRouter role: builds the ad with a
 * callback that prints what it gets, a router in that role's mode, and fires the SDK's calls.
 */
public class RouterExample {
    /**
     * A checked exception from configReader, keyset or protobufWriter ends main before the later
     * sections run.
     */
    public static void main(String[] args) throws Exception {
        gdtRewardVideo();
        gdtBanner();
        gdtInterstitial();
        gdtNativeList();
        gdtNativeFeed();
        gdtExpressVideo();
        gdtReward();
        gdtNativeAdsAndDialog();
        sigmobStart();
        sigmobNativeAndDraw();
        configReader();
        agcStrategy();
        keyset();
        protobufWriter();
        gsonContexts();
        cacheStats();
    }

    /**
     * Prints each event: its id, then its other entries. An interaction that a load event carries
     * (50005) gets a printing callback of its own, as the caller would set it.
     */
    static Function<SparseArray, Object> printer(String name) {
        // The function always returns null, so any event that expects an answer from the host gets
        // none.
        return event -> {
            // The value under -99999987 is printed first as the event id. Because -99999987 is
            // below -99999980, the loop then skips it along with every other key in that low
            // range.
            StringBuilder line = new StringBuilder(name).append(" <- ").append(event.get(-99999987));
            for (int i = 0; i < event.size(); i++) {
                // An interaction found in an event gets a printer named after this one plus "
                // interaction", so its later events print under that name. The interaction itself
                // still prints through its toString.
                Object value = event.valueAt(i);
                // An AdErrorInfo is shown as its code and message rather than its toString.
                if (value instanceof AdErrorInfo) {
                    value = "error " + ((AdErrorInfo) value).code + " " + ((AdErrorInfo) value).message;
                } else if (value instanceof AdInteraction) {
                    ((AdInteraction) value).callback = printer(name + " interaction");
                } else if (value instanceof RewardInteraction) {
                    ((RewardInteraction) value).callback = printer(name + " interaction");
                }
                // For example, an event holding -99999987 = 4 and 5 = x prints as "name <- 4 5=x".
                if (event.keyAt(i) > -99999980) {
                    line.append(' ').append(event.keyAt(i)).append('=').append(value);
                }
            }
            System.out.println(line);
            return null;
        };
    }

    static void gdtRewardVideo() {
        System.out.println("-- GDT reward video (mode 3): price, level, then a no-ad and a late receive");
        // The "price" run and the "level" run below differ only in the adapter's second argument,
        // 1 against 2. Both use mode 3 and a RewardVideoAD built with 320 and "B".
        AdEventRouter byPrice = new AdEventRouter(new RewardVideoAdapter(new RewardVideoAD(320, "B"), 1, printer("reward video")), 3);
        byPrice.onADReceive();
        byPrice.onADExposure();
        byPrice.onADClicked();
        byPrice.onADClosed();
        new AdEventRouter(new RewardVideoAdapter(new RewardVideoAD(320, "B"), 2, printer("reward video by level")), 3).onADReceive();
        // The adapter gets a null ad. onNoAD reports the failure first, and the onADReceive that
        // follows shows how a receive after a failure is routed.
        AdEventRouter noAd = new AdEventRouter(new RewardVideoAdapter(null, 1, printer("reward video no ad")), 3);
        noAd.onNoAD(new AdError(5004, "no fill"));
        noAd.onADReceive();
    }

    static void gdtBanner() {
        System.out.println("-- GDT banner (mode 8)");
        BannerAdapter banner = new BannerAdapter();
        banner.callback = printer("banner");
        // Mode 8 carries the banner's full sequence, from receive through close.
        AdEventRouter router = new AdEventRouter(banner, 8);
        router.onADReceive();
        router.onADExposure();
        router.onADClicked();
        router.onADOpened();
        router.onADLeftApplication();
        router.onADClosed();
        // A null error checks the no-ad path when no AdError object is supplied.
        router.onNoAD(null);
    }

    static void gdtInterstitial() {
        System.out.println("-- GDT interstitial (mode 7)");
        InterstitialAdapter interstitial = new InterstitialAdapter();
        interstitial.callback = printer("interstitial");
        AdEventRouter router = new AdEventRouter(interstitial, 7);
        router.onADReceive();
        // onVideoCached comes between receive and exposure, as in an interstitial's normal order.
        router.onVideoCached();
        router.onADExposure();
        router.onADClicked();
        router.onADClosed();
    }

    static void gdtNativeList() {
        System.out.println("-- GDT native list (mode 6): two ads give two items");
        NativeListLoader loader = new NativeListLoader();
        loader.callback = printer("native list");
        AdEventRouter router = new AdEventRouter(loader, 6);
        // The two ads are empty anonymous subclasses, since only the number of items in the list
        // matters here.
        router.onADLoaded(Arrays.asList(new NativeUnifiedADData() { }, new NativeUnifiedADData() { }));
        router.onNoAD(new AdError(5004, "no fill"));
    }

    static void gdtNativeFeed() {
        System.out.println("-- GDT native feed (default mode)");
        NativeFeedLoader loader = new NativeFeedLoader();
        loader.callback = printer("native feed");
        // Mode 0 with a one-element list, followed by a no-ad call with a null error.
        AdEventRouter router = new AdEventRouter(loader, 0);
        router.onADLoaded(Collections.singletonList(new NativeUnifiedADData() { }));
        router.onNoAD(null);
    }

    static void gdtExpressVideo() {
        System.out.println("-- GDT express video");
        ExpressVideoAdapter video = new ExpressVideoAdapter();
        video.callback = printer("express video");
        AdEventRouter router = new AdEventRouter(video, 0);
        // Each call gets a new NativeExpressADView, so the completion and the error carry
        // different views.
        router.onVideoComplete(new NativeExpressADView());
        router.onVideoError(new NativeExpressADView(), new AdError(3003, "video decode failed"));
    }

    static void gdtReward() {
        System.out.println("-- GDT reward");
        RewardAdapter reward = new RewardAdapter();
        reward.callback = printer("reward");
        AdEventRouter router = new AdEventRouter(reward, 0);
        // The calls follow a reward ad from load to close. The reward carries a one-entry map, and
        // an error arrives after the close.
        router.onADLoad();
        router.onVideoCached();
        router.onADShow();
        router.onADClick();
        router.onReward(Collections.singletonMap("transId", "t-1"));
        router.onVideoComplete();
        router.onADClose();
        router.onError(new AdError(4014, "ad expired"));
    }

    static void gdtNativeAdsAndDialog() {
        System.out.println("-- GDT native unified (mode 1), native express (mode 2), download dialog button");
        // One unified adapter backs two fresh mode-1 routers and then the DialogAdHolder, so all
        // three print through the same callback.
        NativeUnifiedAdapter unified = new NativeUnifiedAdapter(printer("native unified"));
        new AdEventRouter(unified, 1).onADExposed();
        new AdEventRouter(unified, 1).onADClicked();
        new AdEventRouter(new NativeExpressAdapter(printer("native express")), 2).onADExposed();
        new AdEventRouter(new DialogAdHolder(unified), 0).onButtonClick(1);
    }

    static void sigmobStart() {
        System.out.println("-- Sigmob start: init adapters made by call(8240, ...), then a success and a failure");
        // Each pass builds its own SdkInitAdapter and its own named printer, so the success run
        // and the failure run print separately.
        for (String result : new String[] {"success", "fail"}) {
            Function<SparseArray, Object> print = printer("init callback (" + result + ")");
            SparseArray params = new SparseArray();
            params.put(3, "sigmob-example");
            // The Bridge under 8035 forwards the value array of each call to the printer and
            // returns the printer's null.
            params.put(8035, new Bridge() {
                @Override
                public Object call(int id, ValueSet values, Class returnType) {
                    return print.apply(values.sparseArray());
                }

                @Override
                public ValueSet values() {
                    return null;
                }
            });
            SparseArray request = new SparseArray();
            request.put(8009, RuntimeEnvironment.getApplication());
            request.put(8424, params);
            SdkInitAdapter adapter = new SdkInitAdapter();
            // 8240 runs before the starter is built, so the starter wraps an adapter that has
            // already received its init request.
            adapter.call(8240, SparseArrays.toValueSet(request), Void.class);
            System.out.println("   the Sigmob start, " + result + ":");
            AdEventRouter router = new AdEventRouter(new SigmobStarter(adapter), 0);
            if (result.equals("success")) {
                // Only one outcome is fired per pass. The failure pass passes its message as a
                // plain string.
                router.onStartSuccess();
            } else {
                router.onStartFail("network timeout");
            }
        }
    }

    static void sigmobNativeAndDraw() {
        System.out.println("-- Sigmob native (mode 13) and draw");
        NativeAdHolder nativeAd = new NativeAdHolder();
        nativeAd.callback = printer("sigmob native");
        // Each event goes through a new mode-13 router over the same holder. The draw holder below
        // uses mode 0.
        new AdEventRouter(nativeAd, 13).onAdExposed();
        new AdEventRouter(nativeAd, 13).onAdClicked();
        DrawAdHolder draw = new DrawAdHolder();
        draw.callback = printer("sigmob draw");
        new AdEventRouter(draw, 0).onAdExposed();
        new AdEventRouter(draw, 0).onAdClicked();
    }

    static void configReader() throws Exception {
        System.out.println("-- config reader (mode 23): two apps, versions 2.0, 3.0 and 2.5, read back through getString");
        for (String version : new String[] {"2.0", "3.0", "2.5"}) {
            // Each version builds the same document: a top-level client block and two appInfos
            // entries. Only the second entry matches the package given to the router, and it
            // carries its own region and client.
            String json = "{\"configuration_version\":\"" + version + "\",\"client\":{\"app_id\":\"0\",\"cp_id\":\"c1\"},\"appInfos\":["
                    + "{\"package_name\":\"other.app\",\"app_id\":\"1\"},"
                    + "{\"package_name\":\"example.app\",\"app_id\":\"2\",\"region\":\"eu\",\"client\":{\"api_key\":\"k2\"}}]}";
            // The router reads the UTF-8 bytes with example.app as the package to match.
            AdEventRouter config = new AdEventRouter(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), "example.app");
            // The lookups use slash paths, including "/client/" with a trailing slash, and each
            // passes a default to return on a miss. The router's toString ends the line.
            System.out.println(version + ": /client=" + config.getString("/client", "none") + " /app_id=" + config.getString("/app_id", "none")
                    + " /region=" + config.getString("/region", "none") + " /client/=" + config.getString("/client/", "default") + " " + config);
        }
        // No appInfos entry names example.app here, so only the top-level client block can answer.
        String json = "{\"configuration_version\":\"3.0\",\"client\":{\"app_id\":\"0\"},\"appInfos\":[{\"package_name\":\"other.app\",\"app_id\":\"1\"}]}";
        System.out.println("no matching package: /client/app_id="
                + new AdEventRouter(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), "example.app").getString("/client/app_id", "none"));
        // Unparsable input and a null stream each still reach the constructor, and getString is
        // given "default" for its miss value.
        AdEventRouter invalid = new AdEventRouter(new ByteArrayInputStream("{not json".getBytes(StandardCharsets.UTF_8)), "example.app");
        System.out.println("invalid JSON: /client/app_id=" + invalid.getString("/client/app_id", "default") + " " + invalid);
        AdEventRouter noStream = new AdEventRouter((InputStream) null, "example.app");
        System.out.println("no stream: /client/app_id=" + noStream.getString("/client/app_id", "default") + " " + noStream);
        // out starts with client holding a=0 and b=1. putJsonValue is handed a client containing
        // only a=2, and printing out shows how the two were combined.
        JSONObject out = new JSONObject("{\"client\":{\"a\":0,\"b\":1}}");
        AdEventRouter.putJsonValue("client", new JSONObject("{\"a\":2}"), out);
        System.out.println("putJsonValue {\"a\":2} under client: " + out);
    }

    static void agcStrategy() {
        System.out.println("-- AGC strategy (mode 24): a package with no AGC values");
        Context context = RuntimeEnvironment.getApplication();
        AdEventRouter router = new AdEventRouter(context, context.getPackageName());
        // A router built from a Context and a package name holds a DecryptStrategy as its target,
        // which the cast relies on.
        DecryptStrategy strategy = (DecryptStrategy) router.target;
        System.out.println("strategy mode " + strategy.mode + ", decryptWithAgcKey gives: " + router.decryptWithAgcKey("config.json", "content as read"));
        // The first decryptor is kept so that, after a second decryptWithAgcKey, the two can be
        // compared by reference.
        Decryptor first = strategy.decryptor;
        router.decryptWithAgcKey("config.json", "again");
        // == tests identity, so true means the second call kept the same Decryptor object.
        System.out.println("decryptor made once and kept: " + (first == strategy.decryptor));
        // The strategy is built directly with mode 1 and wrapped in a mode-24 router. After one
        // decrypt, the line prints whether a decryptor was set.
        DecryptStrategy flexible = new DecryptStrategy(context, context.getPackageName(), 1);
        new AdEventRouter(flexible, 24).decryptWithAgcKey("config.json", "content");
        System.out.println("mode 1 without a crypto value falls back to a mode-0 decryptor: " + (flexible.decryptor != null));
    }

    static void keyset() throws GeneralSecurityException {
        System.out.println("-- keyset: two templates, an UNKNOWN_PREFIX template, fromBytes then size");
        AdEventRouter manager = new AdEventRouter(new KeysetBuilder(), 0);
        // Two templates with different algorithms and prefix types. The loop prints each resulting
        // key's id, algorithm, key length, enabled flag and prefix type, and whether hasKeyId
        // finds that id.
        manager.addKey(new KeyTemplate("AES", PrefixType.TINK));
        manager.addKey(new KeyTemplate("HmacSHA256", PrefixType.RAW));
        for (KeyEntry key : manager.getKeysetHandle().keyset.getKeyList()) {
            System.out.println("key id " + key.getKeyId() + ": " + key.keyData.algorithm + ", " + key.keyData.value.bytes.length + " bytes, enabled "
                    + key.enabled + ", " + key.prefixType + ", hasKeyId " + manager.hasKeyId(key.getKeyId()));
        }
        // A GeneralSecurityException is caught and printed. If none is thrown, nothing is printed
        // for this template.
        try {
            manager.addKey(new KeyTemplate("AES", PrefixType.UNKNOWN_PREFIX));
        } catch (GeneralSecurityException e) {
            System.out.println("refused: " + e.getMessage());
        }
        // Prints the size for a three-byte array given to fromBytes under KeyAccess.GRANTED, and
        // for a mode-20 router over a new four-byte ByteString.
        System.out.println("fromBytes(3 bytes).size() = " + AdEventRouter.fromBytes(new byte[] {1, 2, 3}, KeyAccess.GRANTED).size()
                + ", mode 20 over 4 bytes: " + new AdEventRouter(new ByteString(new byte[4]), 20).size());
    }

    /** Reads the next tag and gives its field number as " n=". */
    static String next(CodedInputStream in) throws IOException {
        // A protobuf tag holds the field number shifted left three bits, with the wire type in the
        // low three bits. For example, field 15 as length-delimited is tag 122, and 122 >>> 3
        // gives 15.
        return " " + (in.readTag() >>> 3) + "=";
    }

    static void protobufWriter() throws IOException {
        System.out.println("-- protobuf field writer (mode 19): a field of each kind, read back by protobuf-java");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Every write goes through the router into one CodedOutputStream over out.
        AdEventRouter writer = new AdEventRouter(new CodedOutputStream(out));
        writer.writeBool(1, true);
        writer.writeInt32(2, 150);
        // Read back with readInt32 like field 2. A negative int32 is sign-extended, so it takes
        // ten bytes on the wire.
        writer.writeInt32Field(3, -1);
        writer.writeUInt32(4, 7);
        // Zigzag encoding turns -2 into 3, so only readSInt32 recovers -2; readInt32 would give 3.
        writer.writeSInt32(5, -2);
        // 1L << 40 is 1099511627776, beyond the int range, so it checks that 64-bit values
        // survive.
        writer.writeInt64(6, 1L << 40);
        writer.writeUInt64(7, 8L);
        writer.writeSInt64(8, -3L);
        writer.writeFixed32(9, 9);
        writer.writeSFixed32(10, -9);
        writer.writeFixed64(11, 10L);
        writer.writeSFixed64(12, -10L);
        writer.writeFloat(13, 1.5f);
        writer.writeDouble(14, 2.5);
        // The bytes of "bytes" are read back as a UTF-8 string, so the same text should print.
        writer.writeBytes(15, new ByteString("bytes".getBytes(StandardCharsets.UTF_8)));
        CodedInputStream in = CodedInputStream.newInstance(out.toByteArray());
        // The reads must match the writes field for field and kind for kind. Each next() consumes
        // one tag, and a read of the wrong kind would misparse everything after it.
        System.out.println("read back:" + next(in) + in.readBool() + next(in) + in.readInt32() + next(in) + in.readInt32() + next(in) + in.readUInt32()
                + next(in) + in.readSInt32() + next(in) + in.readInt64() + next(in) + in.readUInt64() + next(in) + in.readSInt64()
                + next(in) + in.readFixed32() + next(in) + in.readSFixed32() + next(in) + in.readFixed64() + next(in) + in.readSFixed64()
                + next(in) + in.readFloat() + next(in) + in.readDouble() + next(in) + in.readStringRequireUtf8());
        // A nested message (length first) and a group (start and end tags), each with one sint32 field of -5.
        Schema schema = (message, fieldWriter) -> ((AdEventRouter) fieldWriter).writeSInt32(1, -5);
        // getSerializedSize runs the same schema into a throwaway stream and counts the bytes, so
        // the reported size equals what the schema writes.
        AbstractMessageLite message = new AbstractMessageLite() {
            @Override
            public int getSerializedSize(Schema schema) {
                ByteArrayOutputStream size = new ByteArrayOutputStream();
                // A separate router and stream, so measuring never writes into out.
                schema.writeTo(this, new AdEventRouter(new CodedOutputStream(size)));
                return size.size();
            }
        };
        // Clears the fields written above, so only fields 16 and 17 are parsed next.
        out.reset();
        writer.writeMessage(16, schema, message);
        writer.writeGroup(17, schema, message);
        // UnknownFieldSet parses the raw fields without any message type, and TextFormat prints
        // them on one line.
        System.out.println("nested, as the wire holds them (-5 zigzags to 9): "
                + TextFormat.printer().emittingSingleLine(true).printToString(UnknownFieldSet.parseFrom(out.toByteArray())));
    }

    /**
     * A plain field holder that Ad nests, giving the serializer a value to pass through the
     * context.
     */
    static final class Slot {
        String id;
        int width;
    }

    static final class Ad {
        String title;
        Slot slot;
    }

    static void gsonContexts() {
        System.out.println("-- Gson contexts (mode 22): a custom serializer and deserializer with the router as their context");
        // The router wraps a GsonHolder and is passed wherever the lambdas expect a serialization
        // or deserialization context.
        AdEventRouter contexts = new AdEventRouter(new GsonHolder(new Gson()));
        JsonSerializer<Ad> serializer = (ad, type, context) -> {
            JsonObject json = new JsonObject();
            json.addProperty("title", ad.title);
            // The slot goes through context.serialize, so the router's serialize path handles the
            // nested object.
            json.add("slot", context.serialize(ad.slot, Slot.class));
            return json;
        };
        JsonDeserializer<Ad> deserializer = (json, type, context) -> {
            Ad ad = new Ad();
            ad.title = json.getAsJsonObject().get("title").getAsString();
            // The nested slot comes back through the router's deserialize path with Slot.class as
            // the target type.
            ad.slot = context.deserialize(json.getAsJsonObject().get("slot"), Slot.class);
            return ad;
        };
        Ad ad = new Ad();
        ad.title = "banner";
        ad.slot = new Slot();
        ad.slot.id = "s1";
        ad.slot.width = 320;
        JsonElement json = serializer.serialize(ad, Ad.class, contexts);
        Ad back = deserializer.deserialize(json, Ad.class, contexts);
        // Also prints the one-argument serialize of the read-back slot.
        System.out.println("serialised " + json + ", read back " + back.title + " " + back.slot.id + " " + back.slot.width
                + ", serialize(Object) of the slot: " + contexts.serialize(back.slot));
    }

    static void cacheStats() {
        System.out.println("-- cache stats into the default mode's EntryMap and mode 18's HashMap; the blank key stores nothing");
        // The no-argument router and the mode-18 router get the same three puts. Printing target
        // shows each mode's map, and an EntryMap, being a LinkedHashMap, prints in put order.
        for (AdEventRouter router : new AdEventRouter[] {new AdEventRouter(), new AdEventRouter(18)}) {
            router.putCacheStats("splash.json", new TransferStats(12, 3400));
            router.putCacheStats("feed.json", new TransferStats(40, 18000));
            // A whitespace-only key, put last with TransferStats(1, 1).
            router.putCacheStats(" ", new TransferStats(1, 1));
            System.out.println(router.target);
        }
    }
}
