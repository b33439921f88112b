package app.core;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.RefreshKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.node.NodeKindKt;

/** The reload icon, and Compose's invalidation of a modifier node whose composition locals changed. */
public final class NodeIcons {
    private NodeIcons() {
    }

    public static ImageVector reloadIcon() {
        return RefreshKt.getRefresh(Icons.Filled.INSTANCE);
    }

    public static void invalidateNode(Modifier.Node node) {
        NodeKindKt.autoInvalidateUpdatedNode(node);
    }
}
