package se.dradedex.tags;

/**
 * An element found in a document: its name and the text between its start and end tags.
 */
public class Element {
    private String name;
    private String content;

    public Element(String name, String content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
