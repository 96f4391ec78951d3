// Stand-in for chihane.jdaddressselector.BottomDialog (the fork's, taking the current address):
// a bottom sheet that lists the provinces, then the cities, counties and streets of each choice
// (from an AddressProvider), and hands the chosen places to the OnAddressSelectedListener once a
// level has nothing below it.
package chihane.jdaddressselector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import chihane.jdaddressselector.model.AddressDetail;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public class BottomDialog extends Dialog {
    private OnAddressSelectedListener listener;
    private AddressProvider provider;
    private final TextView path;
    private final ListView list;
    private final AddressProvider.Place[] chosen = new AddressProvider.Place[4];
    private List<AddressProvider.Place> shown = new ArrayList<>();
    private int level;

    public BottomDialog(Context context) {
        this(context, null);
    }

    public BottomDialog(Context context, AddressDetail current) {
        super(context);
        provider = new AddressProvider.Default(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        path = new TextView(context);
        path.setPadding(30, 30, 30, 30);
        path.setOnClickListener(v -> back());
        bar.addView(path, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setPadding(30, 30, 30, 30);
        close.setOnClickListener(v -> {
            if (listener != null) listener.a();
            else dismiss();
        });
        bar.addView(close);
        root.addView(bar);
        list = new ListView(context);
        list.setOnItemClickListener((parent, view, position, id) -> choose(shown.get(position)));
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.5f);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        show(0);
        show();
    }

    public void setAddressProvider(AddressProvider provider) {
        this.provider = provider;
        show(0);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    private void show(int newLevel) {
        level = newLevel;
        for (int i = newLevel; i < 4; i++) chosen[i] = null;
        shown = provider.children(level, level == 0 ? 0 : chosen[level - 1].id);
        List<String> names = new ArrayList<>();
        for (AddressProvider.Place p : shown) names.add(p.name);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < level; i++) sb.append(chosen[i].name).append(" / ");
        sb.append(shown.isEmpty() && level == 0 ? "暂无地址数据" : "请选择");
        path.setText(sb);
    }

    private void back() {
        if (level > 0) show(level - 1);
    }

    private void choose(AddressProvider.Place place) {
        chosen[level] = place;
        if (level < 3 && !provider.children(level + 1, place.id).isEmpty()) {
            show(level + 1);
            return;
        }
        Province p = chosen[0] == null ? null : new Province(chosen[0].id, chosen[0].name);
        City c = chosen[1] == null ? null : new City(chosen[1].id, chosen[1].name);
        County co = chosen[2] == null ? null : new County(chosen[2].id, chosen[2].name);
        Street s = chosen[3] == null ? null : new Street(chosen[3].id, chosen[3].name);
        if (listener != null) listener.onAddressSelected(p, c, co, s);
    }
}
