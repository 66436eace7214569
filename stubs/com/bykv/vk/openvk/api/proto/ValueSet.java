/* Stand-in for the ad mediation SDK's bridge API (an ad service, not served): called members only. */
package com.bykv.vk.openvk.api.proto;

import android.util.SparseArray;

public interface ValueSet {
    SparseArray<Object> sparseArray();
}
