/*
 * Immutable pairing of a numeric language id with its display name, both set once in the
 * constructor.
 */
package gr.lanvivo.etourism.cybertrips.Objects;

public class Language {
    int Id;
    String Name;

    public Language(int id, String name) {
        Id = id;
        Name = name;
    }

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }
}
