// Stand-in for a Minecraft server's world: a name, a biome per column (PLAINS unless set), sounds and particles printed.
package standin.server;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.entity.Player;

public class StandInWorld implements World {
    private final StandInServer server;
    private final String name;
    private final Map<Long, Biome> biomes = new ConcurrentHashMap<>();

    StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(x, y, z);
    }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @Override
    public Location getSpawnLocation() {
        // A fixed point, unlike Bukkit, where a world returns its stored spawn, which
        // setSpawnLocation can move.
        return new Location(this, 0.5, 64, 0.5);
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> out = new ArrayList<>();
        for (Player p : server.getOnlinePlayers()) {
            if (p.getWorld() == this) {
                out.add(p);
            }
        }
        return out;
    }

    @Override
    public Biome getBiome(int x, int z) {
        return biomes.getOrDefault(((long) x << 32) ^ (z & 0xffffffffL), Biome.PLAINS);
    }

    @Override
    public void setBiome(int x, int z, Biome biome) {
        biomes.put(((long) x << 32) ^ (z & 0xffffffffL), biome);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Volume and pitch are ignored and no player hears anything, unlike Bukkit, which plays
        // the sound to nearby players.
        server.out("[" + name + "] sound " + sound + " at " + StandInServer.format(location));
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
        server.out("[" + name + "] particle " + particle + " x" + count + " at " + StandInServer.format(location));
    }

    private final class StandInBlock implements Block {
        private final int x;
        private final int y;
        private final int z;

        StandInBlock(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public World getWorld() {
            return StandInWorld.this;
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public int getZ() {
            return z;
        }

        @Override
        public Location getLocation() {
            return new Location(StandInWorld.this, x, y, z);
        }

        @Override
        public Biome getBiome() {
            return StandInWorld.this.getBiome(x, z);
        }
    }
}
