/*
 * Shows one list row per map in dados, reusing the row the list hands back when there is one.
 * Items are the maps themselves and item ids are positions. Every row gets the same click
 * listener, so that listener must tell rows apart by the view it receives.
 */
package br.com.sic7.librarysic7;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows one row of the given layout per entry; each value goes into the Span tagged with its key.
 */
public class AdapterLista extends BaseAdapter {
    private final ArrayList<HashMap<String, Object>> dados;
    private final Context context;
    private final int layout;
    private final View.OnClickListener click;

    public AdapterLista(ArrayList<HashMap<String, Object>> dados, Context context, int layout, View.OnClickListener click) {
        this.dados = dados;
        this.context = context;
        this.layout = layout;
        this.click = click;
    }

    @Override
    public int getCount() {
        return dados.size();
    }

    @Override
    public Object getItem(int position) {
        return dados.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View linha = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        // Keys with no tagged view are skipped, and so are tagged views that are not a Span. A
        // Span whose key is missing from this map keeps the text a recycled row already had. A
        // null value shows as "null".
        for (Map.Entry<String, Object> campo : dados.get(position).entrySet()) {
            View view = linha.findViewWithTag(campo.getKey());
            if (view instanceof Span) {
                ((Span) view).set(String.valueOf(campo.getValue()));
            }
        }
        linha.setOnClickListener(click);
        return linha;
    }
}
