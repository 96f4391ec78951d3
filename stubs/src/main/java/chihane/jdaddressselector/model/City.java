// Stand-in for chihane.jdaddressselector.model.City: one place of the address hierarchy, its id
// and name.
package chihane.jdaddressselector.model;

public class City {
    public int id;
    public String name;

    public City() {
    }

    public City(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
