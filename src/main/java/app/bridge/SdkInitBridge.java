/*
 * Handles SDK initialization and a few adapter queries that arrive as numbered function calls. Id
 * 8240 builds an InitConfig from the nested request, logs its fields, stores it in config,
 * announces this bridge to the init callback, then either reports success or starts SdkManager
 * initialization under a lock on SdkInitAdapter.class. Ids 8101, 8104, 8105 and 8124 answer
 * version queries or refresh user parameters. reportDuration, notifySuccess and reportInitError
 * send results through the config's init callback, so they, like 8105 and 8124, need an 8240
 * request first or they fail on a null config.
 */
package app.bridge;

import adapter.SdkInitAdapter;

import android.content.Context;
import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.kwad.sdk.api.KsAdSDK;

import core.BaseBridge;
import core.SparseArrays;

import io.flutter.plugins.webviewflutter.BridgeHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import logging.Logger;

import model.AdErrorInfo;

import org.json.JSONObject;

import sdk.SdkManager;
import sdk.TaskRunner;

import settings.InitConfig;

import task.SdkTask;

import util.ValueUtils;

public abstract class SdkInitBridge extends BaseBridge implements Bridge {
    /**
     * Null until the first 8240 request and replaced by each later one; the 8105 and 8124 branches
     * and every reporting method dereference it without a null check.
     */
    public InitConfig config;

    @Override
    public final Object applyFunction(int functionId, SparseArray params, Class returnType) {
        boolean flag;
        // Only the initialization request is handled in this block; afterwards the method still
        // runs the id checks below and returns null.
        if (functionId == 8240) {
            Context context = (Context) ValueUtils.cast(params.get(8009), Context.class, null);
            // The configuration sits nested under key 8424, while the context is read from the
            // outer array.
            SparseArray initParams = SparseArrays.toSparseArray(ValueUtils.cast(params.get(8424), Object.class, null));
            InitConfig initConfig = new InitConfig();
            // Without nested params the config keeps its defaults and every log line below falls
            // back to its default value.
            if (initParams != null) {
                initConfig.params = initParams;

                // The two optional sub-arrays: 8457 feeds extraParams, logged in the aggregation
                // section, and 8475 feeds userParams, which applyUserParams later applies.
                Object paramValue = ValueUtils.cast(initParams.get(8457), Object.class, null);
                if (paramValue != null) {
                    initConfig.extraParams = SparseArrays.toSparseArray(paramValue);
                }

                paramValue = ValueUtils.cast(initParams.get(8475), Object.class, null);
                if (paramValue != null) {
                    initConfig.userParams = SparseArrays.toSparseArray(paramValue);
                }
            }

            boolean debug;
            if (initConfig.params != null) {
                // Key 1 holds the debug flag; it is assigned to Logger.debug before the first
                // Logger.log call, so the whole dump runs with the requested setting.
                debug = (Boolean) ValueUtils.cast(initConfig.params.get(1), Boolean.class, false);
            } else {
                debug = false;
            }

            Logger.debug = debug;
            Logger.log("---------  sdk 初始化信息 start ----");
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append("isDebug：");
            if (initConfig.params != null) {
                flag = (Boolean) ValueUtils.cast(initConfig.params.get(1), Boolean.class, false);
            } else {
                flag = false;
            }

            infoBuilder.append(flag);
            Logger.log(infoBuilder.toString());
            infoBuilder = new StringBuilder();
            infoBuilder.append("getClassName：");
            String text;
            // If the cast returns null, StringBuilder appends the word null, so the line reads
            // getClassName：null; an empty value appears only in the branch where hasParams() is
            // false.
            if (initConfig.hasParams()) {
                text = (String) ValueUtils.cast(initConfig.params.get(8010), String.class, null);
            } else {
                text = "";
            }

            infoBuilder.append(text);
            Logger.log(infoBuilder.toString());
            infoBuilder = new StringBuilder();
            infoBuilder.append("getAppId：");
            // Unlike its neighbours, the app id falls back to null rather than an empty string, so
            // without params this line reads getAppId：null.
            if (initConfig.hasParams()) {
                text = (String) ValueUtils.cast(initConfig.params.get(3), String.class, null);
            } else {
                text = null;
            }

            infoBuilder.append(text);
            Logger.log(infoBuilder.toString());
            infoBuilder = new StringBuilder();
            infoBuilder.append("getAppName：");
            if (initConfig.hasParams()) {
                text = (String) ValueUtils.cast(initConfig.params.get(8), String.class, null);
            } else {
                text = "";
            }

            infoBuilder.append(text);
            Logger.log(infoBuilder.toString());
            infoBuilder = new StringBuilder();
            infoBuilder.append("getADNName：");
            if (initConfig.hasParams()) {
                text = (String) ValueUtils.cast(initConfig.params.get(8003), String.class, null);
            } else {
                text = "";
            }

            infoBuilder.append(text);
            Logger.log(infoBuilder.toString());
            infoBuilder = new StringBuilder();
            infoBuilder.append("getAppKey：");
            if (initConfig.hasParams()) {
                text = (String) ValueUtils.cast(initConfig.params.get(8005), String.class, null);
            } else {
                text = "";
            }

            infoBuilder.append(text);
            Logger.log(infoBuilder.toString());
            // String concatenation turns a missing callback into the text null, so this logs
            // getInitCallback：null instead of throwing.
            Logger.log("getInitCallback：" + initConfig.getInitCallback());
            infoBuilder = new StringBuilder();
            infoBuilder.append("getAgeGroup：");
            int ageGroup;
            if (initConfig.hasParams()) {
                // Age group is 0 both when params are absent and as the default passed to the
                // cast.
                ageGroup = (Integer) ValueUtils.cast(initConfig.params.get(7), Integer.class, 0);
            } else {
                ageGroup = 0;
            }

            infoBuilder.append(ageGroup);
            Logger.log(infoBuilder.toString());
            Logger.log("isCustom：false");   // 初始化适配器，非自定义，false
            // The six version lines below read keys 8410 through 8414 and 8417 and choose their
            // fallback by params != null rather than hasParams().
            StringBuilder versionBuilder = new StringBuilder();
            versionBuilder.append("getKsAdapterVersion：");
            if (initConfig.params != null) {
                text = (String) ValueUtils.cast(initConfig.params.get(8410), String.class, null);
            } else {
                text = "";
            }

            versionBuilder.append(text);
            Logger.log(versionBuilder.toString());
            versionBuilder = new StringBuilder();
            versionBuilder.append("getGromoreVersion：");
            if (initConfig.params != null) {
                text = (String) ValueUtils.cast(initConfig.params.get(8411), String.class, null);
            } else {
                text = "";
            }

            versionBuilder.append(text);
            Logger.log(versionBuilder.toString());
            versionBuilder = new StringBuilder();
            versionBuilder.append("getAdmobAdapterVersion：");
            if (initConfig.params != null) {
                text = (String) ValueUtils.cast(initConfig.params.get(8412), String.class, null);
            } else {
                text = "";
            }

            versionBuilder.append(text);
            Logger.log(versionBuilder.toString());
            versionBuilder = new StringBuilder();
            versionBuilder.append("getBaiduAdapterVersion：");
            if (initConfig.params != null) {
                text = (String) ValueUtils.cast(initConfig.params.get(8413), String.class, null);
            } else {
                text = "";
            }

            versionBuilder.append(text);
            Logger.log(versionBuilder.toString());
            versionBuilder = new StringBuilder();
            versionBuilder.append("getGdtAdapterVersion：");
            if (initConfig.params != null) {
                text = (String) ValueUtils.cast(initConfig.params.get(8414), String.class, null);
            } else {
                text = "";
            }

            versionBuilder.append(text);
            Logger.log(versionBuilder.toString());
            versionBuilder = new StringBuilder();
            versionBuilder.append("getSigmobAdapterVersion：");
            if (initConfig.params != null) {
                text = (String) ValueUtils.cast(initConfig.params.get(8417), String.class, null);
            } else {
                text = "";
            }

            versionBuilder.append(text);
            Logger.log(versionBuilder.toString());
            StringBuilder mapBuilder = new StringBuilder();
            mapBuilder.append("getMap：");
            Object mapValue;
            // With no params the empty HashMap logs as getMap：{}, while params without a map under
            // 8425 give the null default and log getMap：null.
            if (initConfig.params != null) {
                mapValue = ValueUtils.cast(initConfig.params.get(8425), Map.class, null);
            } else {
                mapValue = new HashMap();
            }

            mapBuilder.append(mapValue);
            Logger.log(mapBuilder.toString());
            Logger.log("---------  sdk 初始化信息 end ----");
            // Runs after the dump and after userParams was filled from key 8475, so the user
            // parameters take effect before the config is stored and passed on.
            initConfig.applyUserParams();
            Logger.log("---------  sdk 聚合信息 start ----");
            versionBuilder = new StringBuilder();
            versionBuilder.append("getHttps：");
            // The aggregation section reads only extraParams; when it is null every line shows its
            // fallback, which is false, an empty string, an empty map or null.
            if (initConfig.extraParams != null) {
                flag = (Boolean) ValueUtils.cast(initConfig.extraParams.get(8458), Boolean.class, false);
            } else {
                flag = false;
            }

            versionBuilder.append(flag);
            Logger.log(versionBuilder.toString());
            versionBuilder = new StringBuilder();
            versionBuilder.append("getWxAppId：");
            if (initConfig.extraParams != null) {
                text = (String) ValueUtils.cast(initConfig.extraParams.get(8459), String.class, null);
            } else {
                text = "";
            }

            versionBuilder.append(text);
            Logger.log(versionBuilder.toString());
            versionBuilder = new StringBuilder();
            versionBuilder.append("getPublisherDid：");
            if (initConfig.extraParams != null) {
                text = (String) ValueUtils.cast(initConfig.extraParams.get(8460), String.class, null);
            } else {
                text = "";
            }

            versionBuilder.append(text);
            Logger.log(versionBuilder.toString());
            versionBuilder = new StringBuilder();
            versionBuilder.append("isOpenAdnTest：");
            if (initConfig.extraParams != null) {
                flag = (Boolean) ValueUtils.cast(initConfig.extraParams.get(8461), Boolean.class, false);
            } else {
                flag = false;
            }

            versionBuilder.append(flag);
            Logger.log(versionBuilder.toString());
            versionBuilder = new StringBuilder();
            versionBuilder.append("getLocalExtra：");
            if (initConfig.extraParams != null) {
                mapValue = ValueUtils.cast(initConfig.extraParams.get(8462), Map.class, null);
            } else {
                mapValue = new HashMap();
            }

            versionBuilder.append(mapValue);
            Logger.log(versionBuilder.toString());
            versionBuilder = new StringBuilder();
            versionBuilder.append("getCustomLocalConfig：");
            JSONObject customConfig;
            if (initConfig.extraParams != null) {
                customConfig = (JSONObject) ValueUtils.cast(initConfig.extraParams.get(8463), JSONObject.class, null);
            } else {
                customConfig = null;
            }

            versionBuilder.append(customConfig);
            Logger.log(versionBuilder.toString());
            StringBuilder featureBuilder = new StringBuilder();
            featureBuilder.append("getOpensdkVer：");
            if (initConfig.extraParams != null) {
                text = (String) ValueUtils.cast(initConfig.extraParams.get(8464), String.class, null);
            } else {
                text = "";
            }

            featureBuilder.append(text);
            Logger.log(featureBuilder.toString());
            featureBuilder = new StringBuilder();
            featureBuilder.append("isWxInstalled：");
            if (initConfig.extraParams != null) {
                flag = (Boolean) ValueUtils.cast(initConfig.extraParams.get(8465), Boolean.class, false);
            } else {
                flag = false;
            }

            featureBuilder.append(flag);
            Logger.log(featureBuilder.toString());
            featureBuilder = new StringBuilder();
            featureBuilder.append("isSupportH265：");
            if (initConfig.extraParams != null) {
                flag = (Boolean) ValueUtils.cast(initConfig.extraParams.get(8466), Boolean.class, false);
            } else {
                flag = false;
            }

            featureBuilder.append(flag);
            Logger.log(featureBuilder.toString());
            featureBuilder = new StringBuilder();
            featureBuilder.append("isSupportSplashZoomout：");
            flag = false;
            if (initConfig.extraParams != null) {
                flag = (Boolean) ValueUtils.cast(initConfig.extraParams.get(8467), Boolean.class, false);
            }

            featureBuilder.append(flag);
            Logger.log(featureBuilder.toString());
            Logger.log("---------  sdk 聚合信息 end ----");
            // Stored before the callback runs, since the callback receives this, and
            // notifySuccess, reportDuration and reportInitError all reach the init callback
            // through config.
            this.config = initConfig;
            Function initCallback = initConfig.getInitCallback();   // 从SparseArray中获取initCallBack
            if (initCallback != null) {
                SparseArray event = new SparseArray();
                BridgeHelpers.putIdAndValue(8266, event, -99999987, -99999985, Void.class);
                // The announcement puts this under key 8021, the same key notifySuccess uses, but
                // with event id 8266 instead of 8122.
                event.put(8021, this);
                initCallback.apply(event);
            }

            // Read back from the field after the callback has run, so initialization uses whatever
            // config is stored at this point.
            initConfig = this.config;

            // This bridge must be an SdkInitAdapter; any other subclass fails here with a
            // ClassCastException, as it also would at the cast below for every function id.
            SdkInitAdapter sdkAdapter = (SdkInitAdapter) this;
            // The class-wide lock keeps the initialized check and the call to init from
            // interleaving across threads; an already initialized adapter gets an immediate
            // success event instead of a second init.
            synchronized (SdkInitAdapter.class) {
                if (sdkAdapter.initialized) {
                    sdkAdapter.notifySuccess();
                } else {
                    sdkAdapter.getSdkManager().init(context, sdkAdapter, initConfig);
                }
            }
        }

        SdkInitAdapter initAdapter = (SdkInitAdapter) this;
        if (functionId == 8101) {
            // A fixed adapter version string, independent of the SDK version returned for 8104.
            return "4.11.20.1.0";   // 版本号
        } else if (functionId == 8104) {
            // Starts at 0.0 and keeps it on any failure: a Throwable from the direct call, a null
            // result, an exception or a wait over 500 ms on the background task, or a Throwable
            // while getting the manager or submitting the task.
            String version = "0.0";

            try {
                SdkManager sdkManager = initAdapter.getSdkManager();
                // When the manager is not in async mode the version is read directly on the
                // calling thread; otherwise it is read through an SdkTask on TaskRunner and the
                // caller blocks for at most 500 ms.
                if (!sdkManager.asyncMode) {
                    try {
                        return KsAdSDK.getSDKVersion();   // ad Sdk 版本号
                    } catch (Throwable e) {
                        return "0.0";
                    }
                }

                Future future = TaskRunner.submit(new SdkTask(sdkManager, 6));
                try {
                    String result = (String) future.get(500L, TimeUnit.MILLISECONDS);
                    if (result != null) {
                        version = result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Throwable e) {
                // keep the default version
            }

            return version;
        } else if (functionId == 8105) {
            // Returns the value under key 8411 of the stored params, the same key the init dump
            // logs among the version lines, or an empty string when params is null.
            SparseArray initParams = initAdapter.config.params;
            return initParams != null ? (String) ValueUtils.cast(initParams.get(8411), String.class, null) : "";
        } else if (functionId == 8124) {
            // A new user-parameter array under 8517 replaces the stored one; without it the
            // existing userParams are applied again unchanged.
            Object userParamsValue = ValueUtils.cast(params.get(8517), Object.class, null);
            InitConfig currentConfig = initAdapter.config;
            if (userParamsValue != null) {
                currentConfig.userParams = SparseArrays.toSparseArray(userParamsValue);
            }

            currentConfig.applyUserParams();
            // The SdkManager is asked to refresh only once initialization has happened; before
            // that the manager is not told.
            if (initAdapter.initialized) {
                initAdapter.getSdkManager().refreshConfig();
            }
        }

        // Unknown ids, 8240 and 8124 all end here with null.
        return null;
    }

    /**
     * Always null; this bridge exposes no array of values.
     */
    @Override
    public final SparseArray get() {
        return null;
    }

    /**
     * Sends event 8270 with the constant 1 under key 8557, and start and end, boxed as Long, under
     * 8555 and 8556.
     */
    public final void reportDuration(int type, long start, long end) {
        Function initCallback = this.config.getInitCallback();
        if (initCallback != null) {
            SparseArray event = new SparseArray();
            BridgeHelpers.putIdAndValue(8270, event, -99999987, -99999985, Void.class);
            event.put(8557, 1);
            event.put(8555, start);
            event.put(8556, end);
            initCallback.apply(event);
        }

    }

    /**
     * Hands this to the init callback as event 8122 under key 8021; applyFunction calls it
     * directly when init is requested on an adapter that is already initialized.
     */
    public final void notifySuccess() {
        Function initCallback = this.config.getInitCallback();
        if (initCallback != null) {
            SparseArray event = new SparseArray();
            BridgeHelpers.putIdAndValue(8122, event, -99999987, -99999985, Void.class);
            event.put(8021, this);
            initCallback.apply(event);
        }

    }

    /**
     * Builds the event by hand with the fixed code 80000: the error goes once as an AdErrorInfo
     * under 8022 and once as a raw array holding false, 80000 and the message, stored under both
     * -999902 and -99999979 as the same instance.
     */
    public final void reportInitError(String message) {
        Function initCallback = this.config.getInitCallback();
        if (initCallback != null) {
            SparseArray errorParams = new SparseArray();
            errorParams.put(-999903, false);
            errorParams.put(-999900, 80000);
            errorParams.put(-999901, message);
            SparseArray event = new SparseArray();
            event.put(-99999987, 8123);
            event.put(-99999985, Void.class);
            AdErrorInfo errorInfo = new AdErrorInfo(false, 80000, message, SparseArrays.EMPTY, 0);
            event.put(8022, errorInfo);
            event.put(-999902, errorParams);
            event.put(-99999979, errorParams);
            initCallback.apply(event);
        }

    }

    /**
     * Converts the ValueSet and dispatches through applyFunction, so host calls take the same path
     * as direct ones.
     */
    @Override
    public final Object call(int functionId, ValueSet params, Class returnType) {
        return this.applyFunction(functionId, SparseArrays.toSparseArray(params), returnType);
    }

    /**
     * Always null; the bridge carries no values of its own.
     */
    @Override
    public final ValueSet values() {
        return null;
    }
}
