// Stand-in for chihane.jdaddressselector.OnAddressSelectedListener (the fork's, with the shrunk
// names its callers use): the chosen address (onAddressSelected, shrunk a(..)) and a() when the
// dialog is closed without one.
package chihane.jdaddressselector;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public interface OnAddressSelectedListener {
    default void onAddressSelected(Province province, City city, County county, Street street) {
        a(province, city, county, street);
    }

    default void a(Province province, City city, County county, Street street) {
    }

    void a();
}
