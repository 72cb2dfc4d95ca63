package unnamed;

/**
 * The outcome of a background job: its value and whether it succeeded.
 */
record Result<T>(T value, boolean success) {

    T get() {
        return value;
    }
}
