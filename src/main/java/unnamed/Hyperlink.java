package unnamed;

/**
 * A link for {@link HtmlText}: the text shown and the address it opens.
 */
record Hyperlink(String text, String url) {
}
