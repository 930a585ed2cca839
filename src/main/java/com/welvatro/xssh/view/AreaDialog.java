/*
 * Keeps no picked City of its own: every read walks from the province list using the three wheel
 * values, so the wheels are the only selection state. selected turns a wheel value into an entry
 * or null, children turns null into an empty list, and names feeds the wheels, so a gap at any
 * level leaves the levels below blank instead of failing. fillCities and fillDistricts cascade
 * downward, and readTree starts that cascade.
 */
package com.welvatro.xssh.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.welvatro.xssh.BaseApplication;
import com.welvatro.xssh.model.City;

import java.util.ArrayList;

import xtom.frame.XtomObject;

/**
 * Picks a province, one of its cities and one of that city's districts on three wheels, from the
 * region tree the application holds (BaseApplication.getCity(): its childItems are the
 * provinces, theirs the cities, theirs the districts). Turning a wheel refills the wheels right
 * of it, starting at their first entry. It shows as soon as it is built; the buttons only tell
 * the listener.
 */
public class AreaDialog extends XtomObject {
	private Context mContext;
	private PickerFrame frame;
	private NumberPicker provinceWheel, cityWheel, districtWheel;
	/**
	 * Province list from the tree root; an empty list is how show() knows the tree was missing
	 * when the dialog was built.
	 */
	private ArrayList<City> provinces = new ArrayList<City>();
	private OnButtonListener buttonListener;

	public AreaDialog(Context context) {
		mContext = context;
		frame = new PickerFrame(context);
		provinceWheel = frame.addWheel(context);
		cityWheel = frame.addWheel(context);
		districtWheel = frame.addWheel(context);
		// The province listener refills cities, which in turn refills districts; the city listener
		// touches only districts, so the province stays.
		provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillCities();
			}
		});
		cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillDistricts();
			}
		});
		// Called after both wheels have listeners and before the dialog shows, so all three wheels
		// hold data on first display.
		readTree();

		frame.leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buttonListener != null)
					buttonListener.onLeftButtonClick(AreaDialog.this);
			}
		});
		frame.rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buttonListener != null)
					buttonListener.onRightButtonClick(AreaDialog.this);
			}
		});
		frame.dialog.show();
	}

	/** Reads the provinces from the application; none while the tree has not come yet. */
	private void readTree() {
		City root = BaseApplication.getInstance().getCity();
		// A null root gives an empty list; setValues then shows one blank entry and every lookup
		// below returns null.
		provinces = root == null ? new ArrayList<City>() : root.getChildItems();
		PickerFrame.setValues(provinceWheel, names(provinces));
		// Back to the first entry, also when show() reads the tree again, so the cities filled
		// next belong to the province the wheel shows.
		provinceWheel.setValue(0);
		fillCities();
	}

	private void fillCities() {
		PickerFrame.setValues(cityWheel, names(children(selected(provinces, provinceWheel))));
		cityWheel.setValue(0);
		fillDistricts();
	}

	private void fillDistricts() {
		PickerFrame.setValues(districtWheel, names(children(selectedCity())));
		districtWheel.setValue(0);
	}

	private static ArrayList<City> children(City city) {
		return city == null ? new ArrayList<City>() : city.getChildItems();
	}

	private static City selected(ArrayList<City> list, NumberPicker wheel) {
		// Null when the value is past the end, as with an empty list whose wheel still shows its
		// one blank entry: value 0, size 0.
		return wheel.getValue() < list.size() ? list.get(wheel.getValue()) : null;
	}

	private City selectedCity() {
		return selected(children(selected(provinces, provinceWheel)), cityWheel);
	}

	private City selectedDistrict() {
		return selected(children(selectedCity()), districtWheel);
	}

	private static String[] names(ArrayList<City> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = list.get(i).getName();
		return names;
	}

	/** The picked names, province first, separated by spaces; "" when nothing can be picked. */
	public String getText() {
		StringBuilder text = new StringBuilder();
		// Stops at the first missing level, so a province with no cities gives only its name and
		// an empty tree gives "".
		City[] picked = { selected(provinces, provinceWheel), selectedCity(), selectedDistrict() };
		for (City city : picked) {
			if (city == null)
				break;
			if (text.length() > 0)
				text.append(" ");
			text.append(city.getName());
		}
		return text.toString();
	}

	/** The id of the lowest picked level (the district, or the city when it has none), or null. */
	public String getId() {
		// Tried lowest first: a picked district wins; a city without districts gives the city's
		// id; a bare province gives the province's.
		City[] picked = { selectedDistrict(), selectedCity(), selected(provinces, provinceWheel) };
		for (City city : picked) {
			if (city != null)
				return city.getId();
		}
		return null;
	}

	/** Colours the right button's text. @param colorId a colour resource */
	public void setRightButtonColor(int colorId) {
		frame.rightButton.setTextColor(mContext.getResources().getColor(colorId));
	}

	public void setButtonListener(OnButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	/** Shows the dialog, reading the provinces again if they had not come before. */
	public void show() {
		if (provinces.isEmpty())
			readTree();
		frame.dialog.show();
	}

	public void cancel() {
		frame.dialog.cancel();
	}

	/**
	 * Both callbacks get the dialog, so one listener can close the dialog it came from.
	 */
	public interface OnButtonListener {
		void onLeftButtonClick(AreaDialog dialog);

		void onRightButtonClick(AreaDialog dialog);
	}
}
