// Stand-in for chihane.jdaddressselector.OnAddressSelectedListener (the fork's): the chosen
// address (onAddressSelected) and a() when the dialog is closed without one (the fork's name for
// it is not known).
package chihane.jdaddressselector;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public interface OnAddressSelectedListener {
    void onAddressSelected(Province province, City city, County county, Street street);

    void a();
}
