// Stand-in for com.contrarywind.interfaces.IPickerViewData: an item that gives the text a picker
// wheel shows for it (the same as its shrunk name h.e.b.a).
package com.contrarywind.interfaces;

public interface IPickerViewData extends h.e.b.a {
}
