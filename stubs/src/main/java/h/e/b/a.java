// Stand-in for com.contrarywind.interfaces.IPickerViewData under its shrunk name h.e.b.a: an
// item that gives the text a picker wheel shows for it.
package h.e.b;

public interface a {
    String getPickerViewText();
}
