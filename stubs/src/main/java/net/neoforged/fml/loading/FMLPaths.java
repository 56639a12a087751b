// Stand-in for FML's FMLPaths: folders under the game folder that the host sets.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private final String relative;
    private volatile Path absolute;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path gameDir) {
        for (FMLPaths path : values()) path.absolute = gameDir.resolve(path.relative).toAbsolutePath();
    }

    public Path get() {
        return absolute;
    }
}
