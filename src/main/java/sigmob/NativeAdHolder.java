/*
 * Sigmob native ad holder; its events go to the inherited callback.
 */
package sigmob;

import sigmobbase.BaseAdHolder;

public final class NativeAdHolder extends BaseAdHolder {
}
