/*
 * Feeds a list of Zona items to a spinner. The open drop-down shows each item's nombreZona in a
 * platform checked-text row. The collapsed spinner keeps the base ArrayAdapter view, built from
 * the constructor's resource. The list is passed to the base class and also kept here, so both
 * views read the same list.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

import py.com.personal.webvas.clubpersonal.app.model.Zona;

public class ZonaAdapter extends ArrayAdapter<Zona> {

    private Context context;
    private ArrayList<Zona> zonas;

    public ZonaAdapter(Context context, int resource, ArrayList<Zona> zonas) {
        super(context, resource, zonas);
        this.context = context;
        this.zonas = zonas;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A platform drop-down row is inflated only when no recycled row is passed in; otherwise
        // the recycled row is reused and only its text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        CheckedTextView tv = (CheckedTextView) convertView.findViewById(android.R.id.text1);
        tv.setText(zonas.get(position).getNombreZona());

        return convertView;
    }

    /**
     * Use this method for set a view to the spinner when it is collapsed.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because this delegates to the base class, the collapsed spinner shows the item's
        // toString() text in the constructor's layout, not its nombreZona.
        convertView = super.getView(position, convertView, parent);

        return convertView;
    }

}
