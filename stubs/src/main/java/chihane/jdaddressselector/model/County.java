// Stand-in for chihane.jdaddressselector.model.County: one place of the address hierarchy, its id
// and name.
package chihane.jdaddressselector.model;

public class County {
    public int id;
    public String name;

    public County() {
    }

    public County(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
