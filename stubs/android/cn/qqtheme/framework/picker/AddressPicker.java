// Stand-in for AndroidPicker AddressPicker: a dialog with province, city and county wheels from the given data; 确定 hands the chosen areas to the listener.
package cn.qqtheme.framework.picker;

import android.app.Activity;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a dialog with province, city and, unless hidden, county wheels. A change on one wheel
 * refills the wheels after it. Confirming passes the chosen areas to the listener, with null for a
 * missing city or county. Nothing is passed when no province is chosen.
 */
public class AddressPicker {
    private final Activity activity;
    private final List<Province> provinces;
    private boolean hideCounty;
    private String selectedProvince, selectedCity, selectedCounty;
    private OnAddressPickListener listener;

    public interface OnAddressPickListener {
        /** county is null when the county wheel is hidden or the city has no counties. */
        void onAddressPicked(Province province, City city, County county);
    }

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = province;
        selectedCity = city;
        selectedCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final PickerDialog.Column[] wheels = new PickerDialog.Column[3];
        PickerDialog frame = new PickerDialog(activity, () -> {
            Province province = at(provinces, wheels[0].getValue());
            City city = province == null ? null : at(province.getCities(), wheels[1].getValue());
            // wheels[2] is never created when the county wheel is hidden, so hideCounty must be
            // checked before it is read.
            County county = city == null || hideCounty ? null : at(city.getCounties(), wheels[2].getValue());
            if (listener != null && province != null) {
                listener.onAddressPicked(province, city, county);
            }
        });
        wheels[0] = frame.addColumn(0);
        wheels[1] = frame.addColumn(0);
        if (!hideCounty) {
            wheels[2] = frame.addColumn(0);
        }

        // Each wheel refills the ones after it; the preselection applies only to the first fill.
        final String[] wanted = {selectedProvince, selectedCity, selectedCounty};
        wheels[0].onChange = () -> {
            Province province = at(provinces, wheels[0].getValue());
            List<City> cities = province == null ? new ArrayList<City>() : province.getCities();
            List<String> names = new ArrayList<String>();
            for (City c : cities) {
                names.add(c.getAreaName());
            }
            int index = indexOf(names, wanted[1]);
            wanted[1] = null;
            wheels[1].setItems(names, index);
        };
        if (!hideCounty) {
            wheels[1].onChange = () -> {
                Province province = at(provinces, wheels[0].getValue());
                City city = province == null ? null : at(province.getCities(), wheels[1].getValue());
                List<String> names = new ArrayList<String>();
                if (city != null) {
                    for (County c : city.getCounties()) {
                        names.add(c.getAreaName());
                    }
                }
                int index = indexOf(names, wanted[2]);
                wanted[2] = null;
                wheels[2].setItems(names, index);
            };
        }
        List<String> names = new ArrayList<String>();
        for (Province p : provinces) {
            names.add(p.getAreaName());
        }
        wheels[0].setItems(names, indexOf(names, wanted[0]));
        frame.dialog.show();
    }

    private static <T> T at(List<T> list, int index) {
        // An index outside the list gives null, not an exception.
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** The index of the name, or of the first name starting with it (e.g. "河北省" for "河北"); 0 if none. */
    private static int indexOf(List<String> names, String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        int index = names.indexOf(name);
        if (index >= 0) {
            return index;
        }
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i) != null && names.get(i).startsWith(name)) {
                return i;
            }
        }
        return 0;
    }
}
