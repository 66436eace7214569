/* Stand-in for the ad mediation SDK's bridge API (an ad service, not served): called members only. */
package com.bykv.vk.openvk.api.proto;

public interface Bridge {
    Object call(int functionId, ValueSet values, Class returnType);

    ValueSet values();
}
