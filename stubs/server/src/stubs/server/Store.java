package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's data: each stubs/server/data/NAME.json is read on first use and then changed in
 * memory by the routes; reset() goes back to the files.
 */
public final class Store {

    /** stubs/server/data, found from the working directory (the project root under Maven). */
    public static final Path DATA = locate();

    private final Map<String, JsonElement> tables = new ConcurrentHashMap<>();

    private static Path locate() {
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null && !Files.isDirectory(dir.resolve("stubs/server/data"))) {
            dir = dir.getParent();
        }
        if (dir == null) throw new IllegalStateException("stubs/server/data not found");
        return dir.resolve("stubs/server/data");
    }

    /** The table NAME (its JSON file's content), shared and mutable. */
    public synchronized JsonElement table(String name) {
        return tables.computeIfAbsent(name, n -> {
            try {
                return JsonParser.parseString(Files.readString(DATA.resolve(n + ".json")));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public synchronized void reset() {
        tables.clear();
    }
}
