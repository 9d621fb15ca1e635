// Stand-in for a Geyser connection: a Bedrock player's session.
package org.geysermc.api.connection;

import java.util.UUID;

public class Connection {
    private final UUID javaUuid;

    public Connection(UUID javaUuid) {
        this.javaUuid = javaUuid;
    }
}
