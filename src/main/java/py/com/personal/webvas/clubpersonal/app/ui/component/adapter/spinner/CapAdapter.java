/*
 * Feeds a list of Cap items to a spinner. The open drop-down shows each item's descripcion in a
 * platform checked-text row. The collapsed spinner keeps the base ArrayAdapter view, built from
 * the resource given to the constructor. The same list is handed to the base class and kept here,
 * so both views read one list.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

import py.com.personal.webvas.clubpersonal.app.model.Cap;

public class CapAdapter extends ArrayAdapter<Cap> {

    private Context context;
    private ArrayList<Cap> caps;

    public CapAdapter(Context context, int resource, ArrayList<Cap> caps) {
        super(context, resource, caps);
        this.context = context;
        this.caps = caps;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. A platform drop-down row is inflated only when no old row is passed
        // in; otherwise the old row is reused and only its text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        CheckedTextView tv = (CheckedTextView) convertView.findViewById(android.R.id.text1);
        tv.setText(caps.get(position).getDescripcion());

        return convertView;
    }

    /**
     * Use this method for set a view to the spinner when it is collapsed.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because this delegates to the base class, the collapsed spinner shows the item's
        // toString() text in the constructor's layout, not its descripcion.
        convertView = super.getView(position, convertView, parent);

        return convertView;
    }

}
