/*
 * Drives SdkInitAdapter and AdLoadAdapter as a host mediation layer would, using the Robolectric
 * application as the Context. Every call gets a ValueSet made from a SparseArray that holds the
 * context under 8009 and a parameter array under 8424. main sends init id 8240 three times and
 * queries ids 8101, 8104 and 8105, switching the SDK manager to async mode between the two 8104
 * calls. It then passes new user data through 8124 and loads slots through 8241. PrintingListener
 * instances receive the callbacks, and the slot listener keeps the loaded ad for main to show,
 * click and close.
 */
package example;

import adapter.AdLoadAdapter;
import adapter.SdkInitAdapter;

import android.content.Context;
import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;

import core.SparseArrays;

import java.util.List;
import java.util.Map;

/** Plays the mediation SDK: inits the network through SdkInitAdapter, loads through AdLoadAdapter. */
public class MediationExample {
    /** A host listener that prints each event; it answers 8110 and 8160 with whether an ad was loaded. */
    static class PrintingListener implements Bridge {
        /**
         * Printed before each event, so lines from the several listeners in main can be told
         * apart.
         */
        final String name;
        /**
         * Stays null until an 8107 event arrives. It then holds the first element of the list
         * under 8303, which main casts to AdLoadAdapter.
         */
        Object loaded;

        PrintingListener(String name) {
            this.name = name;
        }

        @Override
        public Object call(int id, ValueSet values, Class returnType) {
            SparseArray event = values.sparseArray();
            System.out.println(this.name + " <- " + id + " " + event);
            if (id == 8107) {
                this.loaded = ((List) event.get(8303)).get(0);
            }
            // For 8110 and 8160 the answer is a Boolean that turns true once an 8107 event has
            // filled loaded. Every other id gets null.
            return id == 8110 || id == 8160 ? this.loaded != null : null;
        }

        @Override
        public ValueSet values() {
            return null;
        }
    }

    /**
     * Builds the two-key request both adapters read: the context under 8009 and the parameters
     * under 8424, converted by SparseArrays.toValueSet.
     */
    static ValueSet request(Context context, SparseArray params) {
        SparseArray request = new SparseArray();
        request.put(8009, context);
        request.put(8424, params);
        return SparseArrays.toValueSet(request);
    }

    /**
     * The app id goes under 3 and the callback under 8035. The nested arrays named extra and user
     * go under 8457 and 8475.
     */
    static SparseArray initParams(String appId, Bridge callback) {
        SparseArray extra = new SparseArray();
        extra.put(8458, true);
        SparseArray user = new SparseArray();
        user.put(1, "personal ads on");
        SparseArray params = new SparseArray();
        params.put(1, true);
        params.put(3, appId);
        params.put(8, "Mediation example");
        params.put(8411, "5.0.0");
        params.put(8457, extra);
        params.put(8475, user);
        params.put(8035, callback);
        return params;
    }

    /**
     * The code id goes under 8004, the extra map under 8425 and the listener under 8035. The 8241
     * runs below differ only in these values.
     */
    static SparseArray slotParams(String codeId, Map extra, Bridge listener) {
        SparseArray params = new SparseArray();
        params.put(8003, "ks");
        params.put(8004, codeId);
        params.put(8425, extra);
        params.put(8035, listener);
        return params;
    }

    public static void main(String[] args) {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        PrintingListener initCallback = new PrintingListener("init callback");

        System.out.println("== 8240 init, then again, then with an empty app id");
        SdkInitAdapter init = new SdkInitAdapter();
        init.call(8240, request(context, initParams("example-app-id", initCallback)), Void.class);
        init.call(8240, request(context, initParams("example-app-id", initCallback)), Void.class);
        // A fresh adapter, so the empty app id is not sent to an object that already ran 8240.
        new SdkInitAdapter().call(8240, request(context, initParams("", initCallback)), Void.class);

        System.out.println("== versions");
        System.out.println("8101 -> " + init.call(8101, SparseArrays.toValueSet(new SparseArray()), String.class));
        System.out.println("8104 sync -> " + init.call(8104, SparseArrays.toValueSet(new SparseArray()), String.class));
        // The flag stays on for 8105 and for everything after it in main.
        init.getSdkManager().asyncMode = true;
        System.out.println("8104 async -> " + init.call(8104, SparseArrays.toValueSet(new SparseArray()), String.class));
        System.out.println("8105 -> " + init.call(8105, SparseArrays.toValueSet(new SparseArray()), String.class));

        System.out.println("== 8124 with new user params");
        SparseArray newUser = new SparseArray();
        newUser.put(1, "personal ads off");
        SparseArray update = new SparseArray();
        update.put(8517, newUser);
        // The update carries only key 8517. Printing config.userData afterwards shows what reached
        // the SDK.
        init.call(8124, SparseArrays.toValueSet(update), Void.class);
        System.out.println("user data handed to the SDK: " + init.config.userData);

        System.out.println("== 8241 load with bidding_token \"true\"");
        PrintingListener bidListener = new PrintingListener("bid listener");
        new AdLoadAdapter().call(8241, request(context, slotParams("example-code-id", Map.of("bidding_token", "true"), bidListener)), Void.class);

        System.out.println("== 8241 load without bidding");
        PrintingListener listener = new PrintingListener("slot listener");
        AdLoadAdapter loader = new AdLoadAdapter();
        loader.call(8241, request(context, slotParams("example-code-id", Map.of(), listener)), Void.class);
        // This stays null unless an 8107 event reached listener before this line, and in that case
        // ad.isReady() throws NullPointerException.
        AdLoadAdapter ad = (AdLoadAdapter) listener.loaded;
        // isReady is asked of the loaded ad, while isAvailable and getDelegateName are asked of
        // the loader that produced it.
        System.out.println("isReady " + ad.isReady() + ", isAvailable " + loader.isAvailable() + ", getDelegateName " + loader.getDelegateName());
        ad.notifyShow();
        ad.notifyClick();
        ad.notifyClose();

        System.out.println("== 8241 load with an empty code id");
        new AdLoadAdapter().call(8241, request(context, slotParams("", Map.of(), new PrintingListener("empty slot listener"))), Void.class);
    }
}
