/*
 * Routes callbacks from several ad SDK listener interfaces to per-format adapters, and also serves
 * as a protobuf field writer, a keyset builder helper, a Gson context, a config reader and a stats
 * map. One class carries all of these roles: each instance holds an integer mode and an untyped
 * target, and every method casts target to the type it needs. Constructors pick both values. Ad
 * callbacks mostly turn an event into a SparseArray message and hand it to the adapter's callback.
 * The writer methods encode fields onto a CodedOutputStream. Callers must pair each instance only
 * with the methods that match its target, or the casts throw ClassCastException.
 */
package ad.callback;

import adn.DialogAdHolder;
import adn.NativeExpressAdapter;
import adn.NativeUnifiedAdapter;
import adn.RewardVideoAdapter;

import agc.DecryptStrategy;
import agc.KeyDecoder;

import agcapi.AgcReader;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import anet.channel.util.StringUtils;

import com.google.crypto.tink.shaded.protobuf.AbstractMessageLite;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.CodedOutputStream;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.Internal;
import com.google.crypto.tink.shaded.protobuf.Schema;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.protobuf.WireFormat;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.dfa.GDTAppDialogClickListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.sigmob.windad.OnStartListener;
import com.sigmob.windad.WindAdError;

import common.AdUtils;

import gdt.AdErrorInfo;
import gdt.AdInteraction;
import gdt.BannerAdapter;
import gdt.ExpressVideoAdapter;
import gdt.InterstitialAdapter;
import gdt.NativeFeedItem;
import gdt.NativeFeedItemListener;
import gdt.NativeFeedLoader;
import gdt.NativeItem;
import gdt.NativeItemListener;
import gdt.NativeListLoader;
import gdt.RewardAdapter;
import gdt.RewardInteraction;

import io.flutter.plugins.webviewflutter.BridgeHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import jsonadapter.GsonHolder;

import keyids.RandomIds;

import keyproto.KeyData;
import keyproto.KeyEntry;
import keyproto.KeyTemplate;
import keyproto.KeysetBuilder;
import keyproto.KeysetMessage;
import keyproto.PrefixType;

import keyset.KeyAccess;
import keyset.KeyHandle;
import keyset.KeyRegistry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import secret.SecretBytes;

import settings.ConfigSource;

import sigmob.DrawAdHolder;
import sigmob.NativeAdHolder;
import sigmob.SigmobStarter;

import sigmobbase.BaseAdHolder;

import stats.TransferStats;

import streams.StreamUtils;

import text.StringBuilders;

/**
 * The switch-based callbacks choose the cast from mode. In onADClicked, mode 7 treats target as an
 * InterstitialAdapter, while any mode not listed falls to BannerAdapter. Because these defaults
 * differ from method to method, one object can only serve one listener role. A banner router must
 * use mode 8, since onNoAD and onVideoCached list banners only under 8.
 */
public final class AdEventRouter implements NativeADEventListener, UnifiedBannerADListener, GDTAppDialogClickListener, NativeExpressMediaListener, NativeADUnifiedListener, UnifiedInterstitialADListener, RewardVideoADListener, OnStartListener, com.sigmob.windad.natives.NativeADEventListener, JsonSerializationContext, JsonDeserializationContext, AgcReader, ConfigSource {
    /**
     * Public and not final, so it can change after construction. The target does not change with
     * it, so the switch-based methods would then cast to the wrong type.
     */
    public int mode;
    /**
     * Final and set by every constructor. Its runtime type is whatever the methods called on this
     * instance expect.
     */
    public final Object target;

    /**
     * Mode 0 is not one of the special cases in the int constructor, so target becomes a
     * synchronized map over EntryMap.
     */
    public AdEventRouter() {
        this(0);
    }

    /**
     * Merges value into outValue under key. If any argument is null, nothing happens. A non-object
     * value is put directly and replaces any existing value. A JSONObject is merged key by key
     * into the object already stored under key, recursing for deeper objects. For example, key
     * "client" with {"app_id":"x"} and outValue {"client":{"a":1}} gives
     * {"client":{"a":1,"app_id":"x"}}. If outValue has no object under key, getJSONObject throws
     * JSONException, which the stream constructor catches.
     */
    public static void putJsonValue(String key, Object value, JSONObject outValue) throws JSONException {
        if (key == null || value == null || outValue == null) {
            return;
        }
        if (value instanceof JSONObject) {
            JSONObject jObj = (JSONObject) value;
            Iterator<String> iter = jObj.keys();
            while (iter.hasNext()) {
                String k = iter.next();
                putJsonValue(k, jObj.get(k), outValue.getJSONObject(key));
            }
            return;
        }
        outValue.put(key, value);
    }

    /**
     * A null KeyAccess is rejected before the bytes are used. The result uses mode 21, whose size
     * reports the byte count.
     */
    public static AdEventRouter fromBytes(byte[] bytes, KeyAccess access) {
        // The access check runs first, so a rejected call never reads the bytes.
        if (access == null) {
            throw new NullPointerException("SecretKeyAccess required");
        }
        return new AdEventRouter(SecretBytes.copyOf(bytes), 21);
    }

    /**
     * Target must be the DecryptStrategy built by the mode 24 constructor. Strategy mode 0 reads
     * the stored value with the "agc_" prefix, and any other mode uses "agc_plugin_". Then it
     * decrypts content with the strategy's decryptor. The decryptor is created on the first call
     * and cached on the strategy, so later calls reuse it.
     */
    public final String decryptWithAgcKey(String filePath, String content) {
        String decrypted;
        DecryptStrategy strategy = (DecryptStrategy) this.target;
        int strategyMode = strategy.mode;
        Context ctx = strategy.context;
        String packageName = strategy.packageName;
        switch (strategyMode) {
            case 0:
                // The decryptor is created on first use and then kept on the shared strategy for
                // every later call.
                if (strategy.decryptor == null) {
                    strategy.decryptor = strategy.createDecryptor();
                }
                decrypted = strategy.decryptor.decrypt(AdUtils.readAgcValue(ctx, packageName, "agc_", filePath), content);
                break;
            default:
                if (strategy.decryptor == null) {
                    strategy.decryptor = strategy.createDecryptor();
                }
                // The flexible decryptor can come back null, for example when its inputs are not
                // available. A decryptor from a fresh mode 0 strategy then takes its place and is
                // stored. As long as that fallback is non-null, the warning is logged only once
                // per strategy. The value is still read with the plugin prefix.
                if (strategy.decryptor == null) {
                    Log.w("AGC_FlexibleDecrypt", "decrypt Flexible Decrypt error, use old instead");
                    strategy.decryptor = new DecryptStrategy(ctx, packageName, 0).createDecryptor();
                }
                decrypted = strategy.decryptor.decrypt(AdUtils.readAgcValue(ctx, packageName, "agc_plugin_", filePath), content);
                break;
        }
        return decrypted;
    }

    /**
     * New key data comes from the registry for the template. It is wrapped in an entry with an
     * unused id and appended to the keyset builder. Both locks are on this object and Java
     * monitors are reentrant, so the nesting cannot deadlock. An unknown prefix throws before the
     * builder is touched, which leaves the keyset unchanged.
     */
    public final void addKey(KeyTemplate template) throws GeneralSecurityException {
        synchronized (this) {
            KeyEntry newKey;
            synchronized (this) {
                newKey = newKeyEntry(KeyRegistry.newKeyData(template), template.getPrefixType());
            }
            KeysetBuilder builder = (KeysetBuilder) this.target;
            // copyOnWrite must come before the builder's instance is changed. A lite builder may
            // share that instance with messages it already built, and copying first keeps those
            // messages unchanged.
            builder.copyOnWrite();
            KeysetMessage.addKey((KeysetMessage) builder.instance, newKey);
        }
    }

    @Override
    public final Object deserialize(JsonElement json, Type type) {
        return ((GsonHolder) this.target).gson.fromJson(json, type);
    }

    /**
     * The id loop ends only when hasKeyId reports the drawn id as absent from the current keyset,
     * so ids within one keyset stay unique. The entry is marked enabled and gets the given prefix
     * type. Unknown prefixes are rejected after an id is chosen but before anything is built.
     */
    public final KeyEntry newKeyEntry(KeyData key, PrefixType outputPrefixType) throws GeneralSecurityException {
        synchronized (this) {
            // draw random ids until one is not yet used in the keyset
            int keyId = RandomIds.nextKeyId();
            while (true) {
                synchronized (this) {
                    if (!hasKeyId(keyId)) {
                        break;
                    }
                    keyId = RandomIds.nextKeyId();
                }
            }
            if (outputPrefixType == PrefixType.UNKNOWN_PREFIX) {
                throw new GeneralSecurityException("unknown output prefix type");
            }
            // Each setter follows copyOnWrite for the same reason as in addKey: the builder's
            // instance must be private before it is changed.
            GeneratedMessageLite.Builder builder = KeyEntry.newBuilder();
            builder.copyOnWrite();
            KeyEntry.setKeyData((KeyEntry) builder.instance, key);
            builder.copyOnWrite();
            KeyEntry.setKeyId((KeyEntry) builder.instance, keyId);
            builder.copyOnWrite();
            KeyEntry.markEnabled((KeyEntry) builder.instance);
            builder.copyOnWrite();
            KeyEntry.setPrefixType((KeyEntry) builder.instance, outputPrefixType);
            // buildPartial returns the entry without the builder's initialization check.
            return (KeyEntry) builder.buildPartial();
        }
    }

    /**
     * Builds the current builder contents into a keyset and wraps it in a handle. Later addKey
     * calls copy before writing, so they do not change a keyset already built here.
     */
    public final synchronized KeyHandle getKeysetHandle() throws GeneralSecurityException {
        return KeyHandle.fromKeyset((KeysetMessage) ((KeysetBuilder) this.target).buildPartial());
    }

    /**
     * Checks every entry of the builder's current keyset in order, a linear scan, and returns true
     * at the first matching id. An empty keyset returns false.
     */
    public final synchronized boolean hasKeyId(int keyId) {
        for (Object entry : Collections.unmodifiableList(((KeysetMessage) ((KeysetBuilder) this.target).instance).getKeyList())) {
            if (((KeyEntry) entry).getKeyId() == keyId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        // Mode 23 prints only the hash code of the config's JSON text, never the text itself.
        // Every other mode uses Object's default format.
        switch (this.mode) {
            case 23:
                return "InputStreamReader{config=" + this.target.toString().hashCode() + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Target must be a Map, such as the one from the int constructor. A blank key is ignored.
     * Otherwise the stats are stored as a JSON-like string, and a repeated key overwrites the
     * earlier entry. For example, oneWayTime 12 and totalSize 3400 give {"oneWayTime" : 12,
     * "totalSize" : 3400}. A null cacheStats throws only after the key check passes.
     */
    public final void putCacheStats(String cacheKey, TransferStats cacheStats) {
        if (StringUtils.isBlank(cacheKey)) {
            return;
        }
        Object obj = this.target;
        StringBuilder sb = StringBuilders.withPrefix(48, "{\"oneWayTime\" : ");
        sb.append(cacheStats.oneWayTime);
        sb.append(", \"totalSize\" : ");
        sb.append(cacheStats.totalSize);
        sb.append("}");
        ((Map) obj).put(cacheKey, sb.toString());
    }

    public final int size() {
        // Mode 20 reads a ByteString. Every other mode, including 21 from fromBytes, treats target
        // as SecretBytes and returns its array length.
        switch (this.mode) {
            case 20:
                return ((ByteString) this.target).size();
            default:
                return ((SecretBytes) this.target).bytes.length;
        }
    }

    /**
     * The tag uses the varint wire type. The single byte 1 or 0 that follows is the complete
     * varint encoding of true or false.
     */
    public final void writeBool(int index, boolean value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.writeTag(index, WireFormat.WIRETYPE_VARINT);
        output.write(value ? (byte) 1 : (byte) 0);
    }

    /**
     * writeBytesNoTag writes the length first and then the bytes, which matches the
     * length-delimited wire type in the tag.
     */
    public final void writeBytes(int index, ByteString value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.writeTag(index, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        output.writeBytesNoTag(value);
    }

    /**
     * The raw bit pattern goes out as a fixed64 field, so every double value, NaN payloads
     * included, survives as its exact bits.
     */
    public final void writeDouble(int fieldNumber, double value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.writeFixed64(fieldNumber, Double.doubleToRawLongBits(value));
    }

    /**
     * A negative int is sign-extended to 64 bits as a varint, so it always takes ten bytes. For
     * example, -1 becomes nine 0xFF bytes followed by 0x01. writeInt32 further down does the same
     * thing.
     */
    public final void writeInt32Field(int fieldNumber, int value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.writeTag(fieldNumber, WireFormat.WIRETYPE_VARINT);
        output.writeInt32NoTag(value);
    }

    public final void writeFixed32(int fieldNumber, int value) {
        ((CodedOutputStream) this.target).writeFixed32(fieldNumber, value);
    }

    public final void writeFixed64(int fieldNumber, long value) {
        ((CodedOutputStream) this.target).writeFixed64(fieldNumber, value);
    }

    /**
     * Reward flow with a RewardAdapter target. The click is forwarded only when the adapter's
     * interaction is non-null; otherwise it is dropped without notice.
     */
    @Override
    public final void onADClick() {
        AdUtils.log("adn onADClick");
        RewardAdapter adapter = (RewardAdapter) this.target;
        if (adapter.interaction != null) {
            adapter.interaction.notifyClick();
        }
    }

    @Override
    public final void onADClicked() {
        // Mode 1 is unified native and mode 2 is express native; both call the adapter directly.
        // Mode 3 sends message 1009 to the reward video callback. Mode 7 uses the interstitial
        // interaction. Any other mode is treated as a banner.
        switch (this.mode) {
            case 1:
                ((NativeUnifiedAdapter) this.target).onClicked();
                return;
            case 2:
                ((NativeExpressAdapter) this.target).onClicked();
                return;
            case 3:
                if (((RewardVideoAdapter) this.target).callback != null) {
                    SparseArray sparseArray = new SparseArray();
                    // The shared helper fills the message with event id 1009 and the two fixed
                    // keys. The message is then passed to the adapter's callback, and only if that
                    // callback is set.
                    BridgeHelpers.putIdAndValue(1009, sparseArray, -99999987, -99999985, Void.class);
                    ((RewardVideoAdapter) this.target).callback.apply(sparseArray);
                }
                return;
            case 7: {
                AdUtils.log("onADClicked");
                AdInteraction interaction = ((InterstitialAdapter) this.target).interaction;
                if (interaction != null) {
                    interaction.notifyClick();
                }
                return;
            }
            default: {
                AdUtils.log("onADClicked");
                AdInteraction interaction = ((BannerAdapter) this.target).interaction;
                if (interaction != null) {
                    interaction.notifyClick();
                }
                return;
            }
        }
    }

    @Override
    public final void onADClose() {
        AdUtils.log("adn onADClose");
        RewardAdapter adapter = (RewardAdapter) this.target;
        if (adapter.interaction != null) {
            adapter.interaction.notifyClose();
        }
    }

    @Override
    public final void onADClosed() {
        // Mode 3 sends message 1014 to the reward video callback. Mode 7 and every other mode call
        // notifyClosed on the interstitial or banner interaction.
        switch (this.mode) {
            case 3:
                if (((RewardVideoAdapter) this.target).callback != null) {
                    SparseArray sparseArray = new SparseArray();
                    BridgeHelpers.putIdAndValue(1014, sparseArray, -99999987, -99999985, Void.class);
                    ((RewardVideoAdapter) this.target).callback.apply(sparseArray);
                }
                return;
            case 7: {
                AdUtils.log("onADClose");
                AdInteraction interaction = ((InterstitialAdapter) this.target).interaction;
                if (interaction != null) {
                    interaction.notifyClosed();
                }
                return;
            }
            default: {
                AdUtils.log("onADClose");
                AdInteraction interaction = ((BannerAdapter) this.target).interaction;
                if (interaction != null) {
                    interaction.notifyClosed();
                }
                return;
            }
        }
    }

    /**
     * Both of these error and exposure callbacks do nothing in every mode.
     */
    @Override
    public final void onADError(AdError adError) {
    }

    @Override
    public final void onADExpose() {
    }

    @Override
    public final void onADExposed() {
        // Any mode other than 1 casts to NativeExpressAdapter, so unrelated modes end up here too.
        switch (this.mode) {
            case 1:
                ((NativeUnifiedAdapter) this.target).onExposed();
                return;
            default:
                ((NativeExpressAdapter) this.target).onExposed();
                return;
        }
    }

    @Override
    public final void onADExposure() {
        // Mode 3 sends message 1008. Mode 7 notifies the interstitial interaction, and every other
        // mode notifies the banner interaction.
        switch (this.mode) {
            case 3:
                if (((RewardVideoAdapter) this.target).callback != null) {
                    SparseArray sparseArray = new SparseArray();
                    BridgeHelpers.putIdAndValue(1008, sparseArray, -99999987, -99999985, Void.class);
                    ((RewardVideoAdapter) this.target).callback.apply(sparseArray);
                }
                return;
            case 7: {
                AdUtils.log("onADExposure");
                AdInteraction interaction = ((InterstitialAdapter) this.target).interaction;
                if (interaction != null) {
                    interaction.notifyExposure();
                }
                return;
            }
            default: {
                AdUtils.log("onADExposure");
                AdInteraction interaction = ((BannerAdapter) this.target).interaction;
                if (interaction != null) {
                    interaction.notifyExposure();
                }
                return;
            }
        }
    }

    @Override
    public final void onADLeftApplication() {
        // Mode 7 ignores this event. The banner branch skips any notify method and sends message
        // 60012 straight to the interaction's callback, so the interaction and its callback must
        // both be non-null.
        switch (this.mode) {
            case 3:
                if (((RewardVideoAdapter) this.target).callback != null) {
                    SparseArray sparseArray = new SparseArray();
                    BridgeHelpers.putIdAndValue(1016, sparseArray, -99999987, -99999985, Void.class);
                    ((RewardVideoAdapter) this.target).callback.apply(sparseArray);
                }
                return;
            case 7:
                return;
            default: {
                AdUtils.log("onADLeftApplication");
                AdInteraction interaction = ((BannerAdapter) this.target).interaction;
                if (interaction != null && interaction.callback != null) {
                    SparseArray sparseArray = new SparseArray();
                    BridgeHelpers.putIdAndValue(60012, sparseArray, -99999987, -99999985, Void.class);
                    interaction.callback.apply(sparseArray);
                }
                return;
            }
        }
    }

    @Override
    public final void onADLoad() {
        AdUtils.log("adn onADLoad");
        RewardAdapter adapter = (RewardAdapter) this.target;
        if (adapter.callback != null) {
            adapter.prepareInteraction();
            SparseArray sparseArray = new SparseArray();
            sparseArray.put(-99999987, 60000);
            sparseArray.put(-99999985, null);
            sparseArray.put(50005, adapter.interaction);
            adapter.callback.apply(sparseArray);
        }
    }

    @Override
    public final void onADLoaded(List list) {
        switch (this.mode) {
            case 6: {
                StringBuilder sb = new StringBuilder("onADLoaded native list = ");
                sb.append(list);
                sb.append(" list.size = ");
                sb.append(list != null ? list.size() : 0);
                AdUtils.log(sb.toString());
                NativeListLoader loader = (NativeListLoader) this.target;
                if (loader.callback != null && list != null) {
                    SparseArray sparseArray = new SparseArray();
                    sparseArray.put(-99999987, 60000);
                    sparseArray.put(-99999985, null);
                    ArrayList items = new ArrayList(list.size());
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        NativeItem item = new NativeItem();
                        item.shown = false;
                        item.listener = new NativeItemListener(item);
                        item.data = (NativeUnifiedADData) it.next();
                        items.add(item);
                    }
                    sparseArray.put(50015, items);
                    loader.callback.apply(sparseArray);
                }
                break;
            }
            default: {
                StringBuilder sb = new StringBuilder("onADLoaded native list = ");
                sb.append(list);
                sb.append(" list.size = ");
                sb.append(list != null ? list.size() : 0);
                AdUtils.log(sb.toString());
                NativeFeedLoader loader = (NativeFeedLoader) this.target;
                if (loader.callback != null && list != null) {
                    SparseArray sparseArray = new SparseArray();
                    ArrayList items = new ArrayList(list.size());
                    for (Object obj : list) {
                        NativeFeedItem item = new NativeFeedItem();
                        item.shown = false;
                        item.listener = new NativeFeedItemListener(item);
                        item.data = (NativeUnifiedADData) obj;
                        items.add(item);
                    }
                    sparseArray.put(50015, items);
                    // The feed branch puts the keys in a different order than the list branch. A
                    // SparseArray is keyed by int, so both produce the same message.
                    sparseArray.put(-99999987, 60000);
                    sparseArray.put(-99999985, null);
                    loader.callback.apply(sparseArray);
                }
                break;
            }
        }
    }

    @Override
    public final void onADOpened() {
        // Mode 7 ignores this event. Every other mode treats target as a banner and reports a
        // state change on its interaction.
        switch (this.mode) {
            case 7:
                return;
            default: {
                AdUtils.log("onADOpened");
                AdInteraction interaction = ((BannerAdapter) this.target).interaction;
                if (interaction != null) {
                    interaction.notifyStateChange();
                }
                return;
            }
        }
    }

    @Override
    public final void onADReceive() {
        // Mode 3 accepts only the first result. Whichever of onADReceive and onNoAD arrives first
        // sets loadHandled, and later calls return at once. Price bidding clamps the ECPM at zero:
        // -1 becomes 0.0, and 12.5 stays 12.5. Level bidding passes the ECPM level through
        // instead. If the mode is neither, or rewardAd is null, no price is set, but onLoaded
        // still runs.
        switch (this.mode) {
            case 3: {
                RewardVideoAdapter adapter = (RewardVideoAdapter) this.target;
                if (!adapter.loadHandled) {
                    adapter.loadHandled = true;
                    if (adapter.rewardAd != null) {
                        if (adapter.host.bidding.isPriceBidding()) {
                            double price = adapter.rewardAd.getECPM();
                            if (price <= 0.0d) {
                                price = 0.0d;
                            }
                            adapter.setPrice(price);
                        } else if (adapter.host.bidding.isLevelBidding()) {
                            adapter.setPriceLevel(adapter.rewardAd.getECPMLevel());
                        }
                    }
                    adapter.host.bidding.onLoaded(adapter, adapter.callback);
                }
                return;
            }
            case 7: {
                // The interstitial result uses status 60008, not the 60000 of the reward flow, and
                // prepares the interaction first.
                AdUtils.log("adn onADReceive");
                InterstitialAdapter adapter = (InterstitialAdapter) this.target;
                if (adapter.callback != null) {
                    adapter.prepareInteraction();
                    SparseArray sparseArray = new SparseArray();
                    sparseArray.put(-99999987, 60008);
                    sparseArray.put(-99999985, null);
                    sparseArray.put(50005, adapter.interaction);
                    adapter.callback.apply(sparseArray);
                }
                return;
            }
            default: {
                AdUtils.log("adn onADReceive");
                BannerAdapter adapter = (BannerAdapter) this.target;
                if (adapter.callback != null) {
                    // A banner interaction is created only if none exists yet, so repeated
                    // receives reuse the same object and the message always carries it.
                    if (adapter.interaction == null) {
                        adapter.interaction = new AdInteraction(adapter.ad, 1);
                    }
                    SparseArray sparseArray = new SparseArray();
                    sparseArray.put(-99999987, 60008);
                    sparseArray.put(-99999985, null);
                    sparseArray.put(50005, adapter.interaction);
                    adapter.callback.apply(sparseArray);
                }
                return;
            }
        }
    }

    @Override
    public final void onADShow() {
        AdUtils.log("adn onADShow");
        RewardAdapter adapter = (RewardAdapter) this.target;
        if (adapter.interaction != null) {
            adapter.interaction.notifyShow();
        }
    }

    @Override
    public final void onADStatusChanged() {
    }

    @Override
    public final void onAdClicked() {
        // Mode 13 sends message 1009 to a NativeAdHolder callback. Any other mode casts to
        // DrawAdHolder and sends 8113. Mode 13 and DrawAdHolder use different ids for the same
        // click.
        switch (this.mode) {
            case 13:
                if (((NativeAdHolder) this.target).callback != null) {
                    SparseArray sparseArray = new SparseArray();
                    BridgeHelpers.putIdAndValue(1009, sparseArray, -99999987, -99999985, Void.class);
                    ((NativeAdHolder) this.target).callback.apply(sparseArray);
                }
                return;
            default: {
                BaseAdHolder holder = (DrawAdHolder) this.target;
                if (holder.callback != null) {
                    SparseArray sparseArray = new SparseArray();
                    BridgeHelpers.putIdAndValue(8113, sparseArray, -99999987, -99999985, Void.class);
                    holder.callback.apply(sparseArray);
                }
                return;
            }
        }
    }

    @Override
    public final void onAdDetailDismiss() {
    }

    @Override
    public final void onAdDetailShow() {
    }

    @Override
    public final void onAdError(WindAdError adError) {
    }

    @Override
    public final void onAdExposed() {
        switch (this.mode) {
            case 13:
                if (((NativeAdHolder) this.target).callback != null) {
                    SparseArray sparseArray = new SparseArray();
                    BridgeHelpers.putIdAndValue(1008, sparseArray, -99999987, -99999985, Void.class);
                    ((NativeAdHolder) this.target).callback.apply(sparseArray);
                }
                return;
            default: {
                BaseAdHolder holder = (DrawAdHolder) this.target;
                if (holder.callback != null) {
                    SparseArray sparseArray = new SparseArray();
                    BridgeHelpers.putIdAndValue(8130, sparseArray, -99999987, -99999985, Void.class);
                    holder.callback.apply(sparseArray);
                }
                return;
            }
        }
    }

    @Override
    public final void onButtonClick(int button) {
        // The message for event 8212 also carries the pressed button under key 8095. The holder's
        // adapter and its callback must both be non-null, or the press is dropped.
        DialogAdHolder holder = (DialogAdHolder) this.target;
        if (holder.adapter != null && holder.adapter.getCallback() != null) {
            SparseArray sparseArray = new SparseArray();
            BridgeHelpers.putIdAndValue(8212, sparseArray, -99999987, -99999985, Void.class);
            sparseArray.put(8095, button);
            holder.adapter.getCallback().apply(sparseArray);
        }
    }

    @Override
    public final void onError(AdError adError) {
        StringBuilder sb = new StringBuilder("adnOnError adError = ");
        sb.append(adError);
        AdUtils.log(sb.toString());
        RewardAdapter adapter = (RewardAdapter) this.target;
        if (adapter.callback != null) {
            SparseArray sparseArray = new SparseArray();
            sparseArray.put(-99999987, 60001);
            sparseArray.put(-99999985, null);
            sparseArray.put(50006, new AdErrorInfo(adError));
            adapter.callback.apply(sparseArray);
        }
    }

    @Override
    public final void onNoAD(AdError adError) {
        // Mode 3 shares the loadHandled guard with onADReceive. A null error is reported as code
        // -1 with a fixed fallback message. Modes 6, 7 and 8 each send a 60001 message to their
        // own adapter type. Any other mode is treated as a native feed loader, so a banner must
        // use mode 8 to land in the right branch.
        switch (this.mode) {
            case 3: {
                RewardVideoAdapter adapter = (RewardVideoAdapter) this.target;
                if (!adapter.loadHandled) {
                    adapter.loadHandled = true;
                    int errorCode = -1;
                    if (adError != null) {
                        errorCode = adError.getErrorCode();
                    }
                    adapter.host.bidding.onLoadFailed(errorCode, adError != null ? adError.getErrorMsg() : "位置错误");
                }
                return;
            }
            case 6: {
                StringBuilder sb = new StringBuilder("onNoAD adError = ");
                sb.append(adError);
                AdUtils.log(sb.toString());
                NativeListLoader loader = (NativeListLoader) this.target;
                if (loader.callback != null) {
                    SparseArray sparseArray = new SparseArray();
                    sparseArray.put(-99999987, 60001);
                    sparseArray.put(-99999985, null);
                    sparseArray.put(50006, new AdErrorInfo(adError));
                    loader.callback.apply(sparseArray);
                }
                break;
            }
            case 7: {
                StringBuilder sb = new StringBuilder("adnOnError adError = ");
                sb.append(adError);
                AdUtils.log(sb.toString());
                InterstitialAdapter adapter = (InterstitialAdapter) this.target;
                if (adapter.callback != null) {
                    SparseArray sparseArray = new SparseArray();
                    sparseArray.put(-99999987, 60001);
                    sparseArray.put(-99999985, null);
                    sparseArray.put(50006, new AdErrorInfo(adError));
                    adapter.callback.apply(sparseArray);
                }
                break;
            }
            case 8: {
                StringBuilder sb = new StringBuilder("adnOnError adError = ");
                sb.append(adError);
                AdUtils.log(sb.toString());
                BannerAdapter adapter = (BannerAdapter) this.target;
                if (adapter.callback != null) {
                    SparseArray sparseArray = new SparseArray();
                    sparseArray.put(-99999987, 60001);
                    sparseArray.put(-99999985, null);
                    sparseArray.put(50006, new AdErrorInfo(adError));
                    adapter.callback.apply(sparseArray);
                }
                break;
            }
            default: {
                StringBuilder sb = new StringBuilder("onNoAD adError = ");
                sb.append(adError);
                AdUtils.log(sb.toString());
                NativeFeedLoader.notifyError((NativeFeedLoader) this.target, adError);
                break;
            }
        }
    }

    /**
     * Render, video progress and page events below are ignored in every mode.
     */
    @Override
    public final void onRenderFail() {
    }

    @Override
    public final void onRenderSuccess() {
    }

    @Override
    public final void onReward(Map map) {
        BridgeHelpers.log("adn onReward map = ", map);
        RewardAdapter adapter = (RewardAdapter) this.target;
        if (adapter.interaction != null) {
            RewardInteraction interaction = adapter.interaction;
            if (interaction.callback != null) {
                SparseArray sparseArray = new SparseArray();
                BridgeHelpers.putIdAndValue(60007, sparseArray, -99999987, -99999985, Void.class);
                sparseArray.put(50010, map);
                interaction.callback.apply(sparseArray);
            }
        }
    }

    @Override
    public final void onStartFail(String message) {
        long currentTimeMillis = System.currentTimeMillis();
        ((SigmobStarter) this.target).listener.reportDuration(0, ((SigmobStarter) this.target).startTime, currentTimeMillis);
        ((SigmobStarter) this.target).listener.reportInitError("sigmob start fail: " + message);
    }

    @Override
    public final void onStartSuccess() {
        // initialized is set before notifySuccess so the listener already counts as initialized
        // inside that call. Success passes type 1 and failure 0, both with the start time and the
        // current time; reportDuration leaves the type out of its event.
        long currentTimeMillis = System.currentTimeMillis();
        ((SigmobStarter) this.target).listener.reportDuration(1, ((SigmobStarter) this.target).startTime, currentTimeMillis);
        ((SigmobStarter) this.target).listener.initialized = true;
        ((SigmobStarter) this.target).listener.notifySuccess();
    }

    @Override
    public final void onVideoCached() {
        switch (this.mode) {
            case 7: {
                AdUtils.log("adn onVideoCached");
                InterstitialAdapter adapter = (InterstitialAdapter) this.target;
                if (adapter.callback != null) {
                    adapter.prepareInteraction();
                    SparseArray sparseArray = new SparseArray();
                    sparseArray.put(-99999987, 60003);
                    sparseArray.put(-99999985, null);
                    sparseArray.put(50005, adapter.interaction);
                    adapter.callback.apply(sparseArray);
                }
                return;
            }
            case 8:
                return;
            default: {
                AdUtils.log("adn onVideoCached");
                RewardAdapter adapter = (RewardAdapter) this.target;
                if (adapter.callback != null) {
                    adapter.prepareInteraction();
                    SparseArray sparseArray = new SparseArray();
                    sparseArray.put(-99999987, 60003);
                    sparseArray.put(-99999985, null);
                    sparseArray.put(50005, adapter.interaction);
                    adapter.callback.apply(sparseArray);
                }
                return;
            }
        }
    }

    @Override
    public final void onVideoComplete() {
        AdUtils.log("adn onVideoComplete");
        RewardAdapter adapter = (RewardAdapter) this.target;
        if (adapter.interaction != null) {
            adapter.interaction.notifyComplete();
        }
    }

    @Override
    public final void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
        switch (this.mode) {
            case 5:
                return;
            default:
                StringBuilder sb = new StringBuilder("onVideoError nativeExpressADView = ");
                sb.append(nativeExpressADView);
                sb.append(" adError = ");
                sb.append(adError);
                AdUtils.log(sb.toString());
                ExpressVideoAdapter adapter = (ExpressVideoAdapter) this.target;
                if (adapter.callback != null) {
                    SparseArray sparseArray = new SparseArray();
                    sparseArray.put(-99999987, 60010);
                    sparseArray.put(-99999985, Void.class);
                    sparseArray.put(50006, new AdErrorInfo(adError));
                    adapter.callback.apply(sparseArray);
                }
                return;
        }
    }

    @Override
    public final void onVideoInit(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public final void onVideoLoading(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public final void onVideoPageClose(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public final void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public final void onVideoPause(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public final void onVideoReady(NativeExpressADView nativeExpressADView, long duration) {
    }

    @Override
    public final void onVideoStart(NativeExpressADView nativeExpressADView) {
    }

    /**
     * The raw bits go out as a fixed32 field, so the float keeps its exact pattern.
     */
    public final void writeFloat(int fieldNumber, float value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.writeFixed32(fieldNumber, Float.floatToRawIntBits(value));
    }

    /**
     * A group is framed by a start tag and an end tag with the same field number, and it has no
     * length prefix. The body is written through output.wrapper, which the CodedOutputStream
     * constructor sets to this router, so nested fields use these same methods.
     */
    public final void writeGroup(int fieldNumber, Schema schema, Object obj) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        AbstractMessageLite value = (AbstractMessageLite) obj;
        output.writeTag(fieldNumber, WireFormat.WIRETYPE_START_GROUP);
        schema.writeTo(value, output.wrapper);
        output.writeTag(fieldNumber, WireFormat.WIRETYPE_END_GROUP);
    }

    public final void writeUInt32(int fieldNumber, int value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.writeTag(fieldNumber, WireFormat.WIRETYPE_VARINT);
        output.writeUInt32NoTag(value);
    }

    public final void writeUInt64(int fieldNumber, long value) {
        ((CodedOutputStream) this.target).writeUInt64(fieldNumber, value);
    }

    @Override
    public final JsonElement serialize(Object src) {
        return ((GsonHolder) this.target).gson.toJsonTree(src);
    }

    /**
     * The size is computed from the schema before anything is written, so the length prefix
     * matches the body. For example, a 5-byte message on field 2 writes tag byte 0x12, then 5,
     * then the 5 body bytes.
     */
    public final void writeMessage(int fieldNumber, Schema schema, Object obj) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        AbstractMessageLite value = (AbstractMessageLite) obj;
        output.writeTag(fieldNumber, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        output.writeUInt32NoTag(value.getSerializedSize(schema));
        schema.writeTo(value, output.wrapper);
    }

    public final void writeInt32(int fieldNumber, int value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.writeTag(fieldNumber, WireFormat.WIRETYPE_VARINT);
        output.writeInt32NoTag(value);
    }

    /**
     * A signed int64 varint is the two's-complement value written as unsigned, so writeUInt64
     * gives the correct bytes. A negative value always takes ten bytes.
     */
    public final void writeInt64(int fieldNumber, long value) {
        ((CodedOutputStream) this.target).writeUInt64(fieldNumber, value);
    }

    @Override
    public final JsonElement serialize(Object src, Type typeOfSrc) {
        return ((GsonHolder) this.target).gson.toJsonTree(src, typeOfSrc);
    }

    /**
     * The signed fixed types have the same bit layout as the unsigned ones, so these pass the
     * value through unchanged.
     */
    public final void writeSFixed32(int fieldNumber, int value) {
        ((CodedOutputStream) this.target).writeFixed32(fieldNumber, value);
    }

    public final void writeSFixed64(int fieldNumber, long value) {
        ((CodedOutputStream) this.target).writeFixed64(fieldNumber, value);
    }

    /**
     * The arithmetic shift spreads the sign bit, so small magnitudes stay short. 0 maps to 0, -1
     * to 1, 1 to 2 and -2 to 3.
     */
    public final void writeSInt32(int fieldNumber, int value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.writeTag(fieldNumber, WireFormat.WIRETYPE_VARINT);
        // zigzag encoding
        output.writeUInt32NoTag((value >> 31) ^ (value << 1));
    }

    /**
     * This is the 64-bit form of the same mapping. -3 becomes 5, and Long.MIN_VALUE becomes the
     * all-ones value, the largest unsigned number.
     */
    public final void writeSInt64(int fieldNumber, long value) {
        // zigzag encoding
        ((CodedOutputStream) this.target).writeUInt64(fieldNumber, (value >> 63) ^ (value << 1));
    }

    @Override
    public final void onVideoComplete(NativeExpressADView nativeExpressADView) {
        switch (this.mode) {
            case 5:
                return;
            default:
                AdUtils.log("onVideoComplete nativeExpressADView = " + nativeExpressADView);
                ExpressVideoAdapter adapter = (ExpressVideoAdapter) this.target;
                if (adapter.callback != null) {
                    SparseArray sparseArray = new SparseArray();
                    BridgeHelpers.putIdAndValue(60005, sparseArray, -99999987, -99999985, Void.class);
                    adapter.callback.apply(sparseArray);
                }
                return;
        }
    }

    @Override
    public final void onVideoCached(NativeExpressADView nativeExpressADView) {
    }

    /**
     * Chooses the DecryptStrategy that decryptWithAgcKey will use later. The stored "crypto" value
     * is read and decoded as UTF-8. A failed decode is logged and treated the same as a missing
     * value. The decoded text only affects the choice and is not kept.
     */
    public AdEventRouter(Context context, String packageName) {
        this.mode = 24;
        String cryptoValue = AdUtils.readAgcValue(context, packageName, "agc_plugin_", "crypto");
        String decoded;
        if (cryptoValue != null) {
            try {
                decoded = new String(KeyDecoder.decode(cryptoValue), "utf-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                BridgeHelpers.logError(e, new StringBuilder("UnsupportedEncodingException"), "ReaderStrategy");
                decoded = null;
            }
        } else {
            decoded = null;
        }
        // the flexible strategy needs a crypto value and API 26+
        if (!TextUtils.isEmpty(decoded) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.target = new DecryptStrategy(context, packageName, 1);
        } else {
            this.target = new DecryptStrategy(context, packageName, 0);
        }
    }

    @Override
    public final String getString(String key, String defaultValue) {
        // A trailing slash always returns the default value.
        if (key.endsWith("/")) {
            return defaultValue;
        }
        // The segment before the first slash is skipped, because the loop starts at index 1. For
        // example, "/client/app_id" splits into "", "client" and "app_id", and returns
        // client.app_id as text. A key with no slash has only one segment, so it returns the
        // default. Any missing step throws JSONException, which is logged before the default is
        // returned. Non-string values pass through toString, so the number 3 becomes "3".
        String[] segments = key.split("/");
        try {
            JSONObject jObj = (JSONObject) this.target;
            for (int i = 1; i < segments.length; i++) {
                if (i == segments.length - 1) {
                    return jObj.get(segments[i]).toString();
                }
                jObj = jObj.getJSONObject(segments[i]);
            }
        } catch (JSONException e) {
            Log.w("InputStreamReader", "JSONException when reading 'path': " + key);
        }
        return defaultValue;
    }

    public AdEventRouter(InputStream stream, String packageName) {
        this.mode = 23;
        JSONObject config;
        // On success, the labeled break skips the fallback. A null stream, an IOException or a
        // JSONException all end with an empty config. The logged message says which exception type
        // occurred.
        read: {
            if (stream != null) {
                String message = "JSONException when reading the 'Config' from InputStream.";
                try {
                    config = new JSONObject(StreamUtils.readString(stream));
                    break read;
                } catch (IOException e) {
                    message = "IOException when reading the 'Config' from InputStream.";
                } catch (JSONException e) {
                }
                Log.e("InputStreamReader", message);
            }
            config = new JSONObject();
        }
        // Target must be set before the lookup, because getString below reads through it.
        this.target = config;
        try {
            // find the app entry matching this package
            JSONArray appInfos = ((JSONObject) this.target).getJSONArray("appInfos");
            // Picks the first entry whose package_name equals packageName. An entry without
            // package_name throws JSONException, which the outer catch handles, and that stops the
            // whole merge.
            int i = 0;
            JSONObject appInfo;
            while (true) {
                if (i >= appInfos.length()) {
                    appInfo = null;
                    break;
                }
                appInfo = appInfos.getJSONObject(i);
                if (appInfo.getString("package_name").equals(packageName)) {
                    break;
                }
                i++;
            }
            // With no matching entry, the config stays exactly as it was read.
            if (appInfo == null) {
                return;
            }
            // The version comes from the root through getString. A missing or non-numeric value
            // leaves 0.0, which matches neither branch below.
            String version = getString("/configuration_version", "");
            BigDecimal versionNumber = new BigDecimal("0.0");
            try {
                versionNumber = BigDecimal.valueOf(Double.parseDouble(version));
            } catch (NumberFormatException e) {
                Log.d("InputStreamReader", "configuration_version to double error");
            }
            // compareTo ignores scale, so "2", "2.0" and "2.00" are all treated as version 2. For
            // 2, only app_id is copied into the existing "client" object, and a missing client
            // throws into the outer catch. Versions between 2 and 3, such as 2.5, change nothing.
            if (versionNumber.compareTo(new BigDecimal("2.0")) == 0) {
                ((JSONObject) this.target).getJSONObject("client").put("app_id", appInfo.getString("app_id"));
                return;
            }
            // From version 3.0 on, every key of the matching entry except package_name is merged
            // into the root. Nested objects merge into existing ones and scalars overwrite.
            if (versionNumber.compareTo(new BigDecimal("3.0")) >= 0) {
                Iterator<String> iter = appInfo.keys();
                while (iter.hasNext()) {
                    String k = iter.next();
                    if (!"package_name".equals(k)) {
                        putJsonValue(k, appInfo.get(k), (JSONObject) this.target);
                    }
                }
            }
        } catch (JSONException e) {
            Log.d("InputStreamReader", "JSONException when reading the 'appInfos' from InputStream.");
        }
    }

    public AdEventRouter(int mode) {
        this.mode = mode;
        // the mode decides which backing object target holds
        if (mode == 18) {
            this.target = new HashMap<>();
        } else if (mode == 25) {
            this.target = new CountDownLatch(1);
        } else if (mode == 27) {
            this.target = new Bundle();
        } else {
            this.target = Collections.synchronizedMap(new EntryMap());
        }
    }

    /**
     * Stores both values without any check. The caller must pick a mode that matches the methods
     * it will call on obj.
     */
    public AdEventRouter(Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }

    /**
     * Mode 22 is the Gson context role used by serialize and deserialize.
     */
    public AdEventRouter(GsonHolder holder) {
        this(holder, 22);
    }

    /**
     * Every write method casts target to CodedOutputStream, so this constructor stores the output
     * they expect under mode 19.
     */
    public AdEventRouter(CodedOutputStream output) {
        this.mode = 19;
        // A null output is rejected before the back-reference below is set.
        Internal.checkNotNull(output, "output");
        this.target = output;
        // writeGroup and writeMessage pass output.wrapper to the schema. This back-reference makes
        // nested message fields come back through this router.
        output.wrapper = this;
    }
}
