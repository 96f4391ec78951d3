// Stand-in for chihane.jdaddressselector.model.Street: one place of the address hierarchy, its id
// and name.
package chihane.jdaddressselector.model;

public class Street {
    public int id;
    public String name;

    public Street() {
    }

    public Street(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
