/*
 * Static helpers that only construct platform objects (insets builders, a blend-mode color filter,
 * a RenderNode and touch delegate info), all platform classes that exist only from API 29 on;
 * doNothing has an empty body.
 */
package app.core;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.RenderNode;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Map;

public abstract class AndroidApiHelper {
    public static void doNothing() {
    }

    public static WindowInsets.Builder copyInsetsBuilder(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static BlendModeColorFilter createBlendFilter(int i, BlendMode blendMode) {
        return new BlendModeColorFilter(i, blendMode);
    }

    public static RenderNode newRenderNode() {
        // The string passed to RenderNode is its debug name.
        return new RenderNode("Compose");
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo newTouchDelegateInfo(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }
}
