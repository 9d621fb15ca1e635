// Stand-in for EssentialsX's user map: every user known, by UUID.
package com.earth2me.essentials;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UserMap {
    final Map<UUID, User> users = new ConcurrentHashMap<>();

    public Set<UUID> getAllUniqueUsers() {
        return users.keySet();
    }
}
