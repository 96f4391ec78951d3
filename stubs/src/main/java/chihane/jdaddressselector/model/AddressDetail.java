// Stand-in for chihane.jdaddressselector.model.AddressDetail (shrunk field names): the ids
// (a province, b city, c county, d street; -1 none) and names (e..h) of a chosen address.
package chihane.jdaddressselector.model;

public class AddressDetail {
    public int a = -1;
    public int b = -1;
    public int c = -1;
    public int d = -1;
    public String e;
    public String f;
    public String g;
    public String h;
}
