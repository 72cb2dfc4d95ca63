package unnamed;

import java.io.IOException;

/**
 * The keep routine: PLACEHOLDER, being written.
 */
public class Keeper {

    /**
     * Reads the context's export and writes one Markdown file per conversation into its output
     * folder, printing its progress to System.out.
     *
     * @return how many conversations were kept
     */
    public static int keep(ChatKeeperContext ctx) throws IOException {
        throw new UnsupportedOperationException("not yet");
    }
}
