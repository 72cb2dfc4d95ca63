package unnamed;

/**
 * Markers that start diagnostic lines, so their kind can be seen and searched for.
 */
public class Markers {

    public static final String TRACE = "[trace]";
}
