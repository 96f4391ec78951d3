// Stand-in for chihane.jdaddressselector.model.City: one place of the address hierarchy, its id
// and name under both the real field names (id, name) and the shrunk ones (a, b).
package chihane.jdaddressselector.model;

public class City {
    public int id;
    public String name;
    public int a;
    public String b;

    public City() {
    }

    public City(int id, String name) {
        this.id = this.a = id;
        this.name = this.b = name;
    }
}
