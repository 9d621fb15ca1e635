/*
 * Maps each biome constant to a Material name kept as a plain String, so nothing in this table
 * depends on the Material enum of the running server, and the name is turned into a material only
 * where it is read. The values are fixed when the enum loads and are read through getMaterial;
 * there is no setter, so each constant keeps one material.
 */
package me.garvatra.ultrasethome;

/**
 * The symbol a new home gets for the biome it is set in. Each constant is named after a biome and
 * holds the name of a Material.
 */
public class BiomeSymbols {

    /**
     * A lookup by biome name, for example through valueOf, needs an exact match with a constant
     * name here; valueOf throws IllegalArgumentException for a name with no constant.
     */
    public enum Symbols {
        OCEAN("PRISMARINE"),
        PLAINS("GRASS_BLOCK"),
        DESERT("CACTUS"),
        WINDSWEPT_HILLS("STONE"),
        FOREST("OAK_LOG"),
        TAIGA("SPRUCE_LOG"),
        SWAMP("LILY_PAD"),
        MANGROVE_SWAMP("MANGROVE_LOG"),
        RIVER("WATER_BUCKET"),
        NETHER_WASTES("NETHERRACK"),
        THE_END("END_STONE"),
        FROZEN_OCEAN("PACKED_ICE"),
        FROZEN_RIVER("ICE"),
        SNOWY_PLAINS("SNOW_BLOCK"),
        MUSHROOM_FIELDS("MYCELIUM"),
        BEACH("SAND"),
        JUNGLE("JUNGLE_LOG"),
        SPARSE_JUNGLE("JUNGLE_LEAVES"),
        DEEP_OCEAN("DARK_PRISMARINE"),
        STONY_SHORE("COBBLESTONE"),
        SNOWY_BEACH("SNOWBALL"),
        BIRCH_FOREST("BIRCH_LOG"),
        DARK_FOREST("DARK_OAK_LOG"),
        SNOWY_TAIGA("SPRUCE_SAPLING"),
        OLD_GROWTH_PINE_TAIGA("PODZOL"),
        WINDSWEPT_FOREST("OAK_LEAVES"),
        SAVANNA("ACACIA_LOG"),
        SAVANNA_PLATEAU("ACACIA_LEAVES"),
        BADLANDS("TERRACOTTA"),
        WOODED_BADLANDS("COARSE_DIRT"),
        SMALL_END_ISLANDS("END_STONE_BRICKS"),
        END_MIDLANDS("PURPUR_BLOCK"),
        END_HIGHLANDS("CHORUS_FLOWER"),
        END_BARRENS("END_ROD"),
        WARM_OCEAN("BRAIN_CORAL_BLOCK"),
        LUKEWARM_OCEAN("KELP"),
        COLD_OCEAN("COD"),
        DEEP_LUKEWARM_OCEAN("PRISMARINE_BRICKS"),
        DEEP_COLD_OCEAN("SEA_LANTERN"),
        DEEP_FROZEN_OCEAN("BLUE_ICE"),
        THE_VOID("GLASS"),
        SUNFLOWER_PLAINS("SUNFLOWER"),
        WINDSWEPT_GRAVELLY_HILLS("GRAVEL"),
        FLOWER_FOREST("POPPY"),
        /**
         * PACKED_ICE is also the symbol of FROZEN_OCEAN and FROZEN_PEAKS, so a material cannot be
         * mapped back to a single biome.
         */
        ICE_SPIKES("PACKED_ICE"),
        OLD_GROWTH_BIRCH_FOREST("BIRCH_LEAVES"),
        OLD_GROWTH_SPRUCE_TAIGA("MOSSY_COBBLESTONE"),
        WINDSWEPT_SAVANNA("ACACIA_SAPLING"),
        ERODED_BADLANDS("RED_SAND"),
        BAMBOO_JUNGLE("BAMBOO"),
        SOUL_SAND_VALLEY("SOUL_SAND"),
        CRIMSON_FOREST("CRIMSON_NYLIUM"),
        WARPED_FOREST("WARPED_NYLIUM"),
        BASALT_DELTAS("BASALT"),
        DRIPSTONE_CAVES("POINTED_DRIPSTONE"),
        LUSH_CAVES("MOSS_BLOCK"),
        DEEP_DARK("SCULK"),
        MEADOW("CORNFLOWER"),
        GROVE("POWDER_SNOW_BUCKET"),
        /**
         * SNOW_BLOCK repeats the symbol of SNOWY_PLAINS; repeats are allowed because only the
         * biome side identifies a constant.
         */
        SNOWY_SLOPES("SNOW_BLOCK"),
        FROZEN_PEAKS("PACKED_ICE"),
        JAGGED_PEAKS("SNOW"),
        STONY_PEAKS("CALCITE"),
        CHERRY_GROVE("CHERRY_LEAVES");

        /**
         * Final and assigned once in the constructor, so it cannot change after the enum is
         * loaded.
         */
        private final String material;

        Symbols(String material) {
            this.material = material;
        }

        /**
         * Gives the name of the Material used as symbol for this biome.
         * @return String - Material name
         */
        public String getMaterial() {
            return material;
        }
    }
}
