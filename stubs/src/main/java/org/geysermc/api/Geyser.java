// Stand-in for Geyser's older API entry point; answers as the newer one does.
package org.geysermc.api;

import org.geysermc.geyser.api.GeyserApi;

public final class Geyser {
    private Geyser() {
    }

    public static GeyserApi api() {
        return GeyserApi.api();
    }
}
