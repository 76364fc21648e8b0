package com.pririria.app.taximeter;

import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.ToggleButton;

import com.pririria.app.taximeter.lib.data.TripState;

/**
 * Sets each row's toggle from dealer.favourite and listens for changes on it.
 */
class DealerViewBinder implements SimpleAdapter.ViewBinder {
	final DealerListLoader loader;
	
	DealerViewBinder(DealerListLoader loader) {
		this.loader = loader;
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		if (view instanceof ToggleButton) {
			ToggleButton toggle = (ToggleButton) view;
			TripState dealer = (TripState) data;
			// The recycled row's previous listener must not hear this row's state.
			toggle.setOnCheckedChangeListener(null);
			toggle.setChecked(dealer.favourite);
			toggle.setOnCheckedChangeListener(new DealerFavorListener(this, dealer));
		}
		// Returning false lets SimpleAdapter bind the remaining views.
		return false;
	}
}
