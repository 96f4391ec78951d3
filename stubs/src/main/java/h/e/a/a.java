// Stand-in for com.contrarywind.adapter.WheelAdapter under its shrunk name h.e.a.a: the items of
// one wheel (a() is getItemsCount).
package h.e.a;

public interface a<T> {
    int a();

    T getItem(int index);
}
