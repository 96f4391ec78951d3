// Stand-in for chihane.jdaddressselector.model.Province: one place of the address hierarchy, its id
// and name.
package chihane.jdaddressselector.model;

public class Province {
    public int id;
    public String name;

    public Province() {
    }

    public Province(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
