/*
 * Shows how one type relates to the others: the type is picked in a spinner, and a radio group
 * chooses a defensive or offensive stance. Each change of type or stance clears the three relation
 * containers and refills them with colored tiles built from the relations the data store lists for
 * that type. The selected position and stance id are kept in fields so that a stance change can
 * rebuild the view for the current type. onCreateView must run before any selection event, because
 * it sets up rootView and spinner.
 */
package de.dordevex.pokeapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.NamedItem;
import de.dordevex.pokeapp.adapter.PropertySpinnerAdapter;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Property;
import de.dordevex.pokeapp.data.PropertyRelation;
import de.dordevex.pokeapp.util.UIHelper;

import java.util.Locale;

public class TypesFragment extends AbstractAppFragment implements AdapterView.OnItemSelectedListener {

	private Spinner spinner;
	private View rootView;
	/**
	 * Starts at position 0 with the defensive stance, matching the initial spinner selection made
	 * in onCreateView.
	 */
	private int selectedTypePos = 0;
	private int selectedStanceId = R.id.typeStanceButtonDefensive;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.types_fragment, container, false);

		spinner = rootView.findViewById(R.id.browsePokemonPropertySpinner);
		spinner.setAdapter(new PropertySpinnerAdapter(getActivity()));
		spinner.setOnItemSelectedListener(this);
		spinner.setSelection(0);

		RadioGroup stanceButtonGroup = rootView.findViewById(R.id.typeStanceButtonGroup);
		stanceButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				selectedStanceId = checkedId;
				// Calls the selection handler again for the stored position so the lists are
				// rebuilt with the new stance; the null parent and view are never read there.
				onItemSelected(null, null, selectedTypePos, 0);
			}
		});

		return rootView;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		selectedTypePos = position;
		Property property = (Property) ((NamedItem)spinner.getItemAtPosition(position)).getObject();

		LinearLayout parentStrengths = rootView.findViewById(R.id.propertyStrengths);
		LinearLayout parentWeaknesses = rootView.findViewById(R.id.propertyWeaknessesContent);
		LinearLayout parentNoEffect = rootView.findViewById(R.id.propertyNoEffectAgainst);

		// Unset text if not all properties selected
		if (property == null) {
			parentStrengths.setVisibility(View.INVISIBLE);
			parentWeaknesses.setVisibility(View.INVISIBLE);
			parentNoEffect.setVisibility(View.INVISIBLE);

			return;
		}

		parentStrengths.setVisibility(View.VISIBLE);
		// Keeps the first child and drops the rest, so the container needs at least one child:
		// with 4 children, removeViews(1, 3) leaves only index 0. The weaknesses container is
		// cleared completely instead.
		parentStrengths.removeViews(1, parentStrengths.getChildCount() - 1);

		parentWeaknesses.setVisibility(View.VISIBLE);
		parentWeaknesses.removeAllViews();

		parentNoEffect.setVisibility(View.VISIBLE);
		parentNoEffect.removeViews(1, parentNoEffect.getChildCount() - 1);

		// Each relation lands in at most one container, taken from the first branch that matches.
		// STRONG_AGAINST and NO_EFFECT_ON are shown in either stance. The weaknesses list shows
		// WEAK_AGAINST when offensive and BEAT_UP_BY when defensive. Any other relation is
		// skipped.
		for (PropertyRelation relation : DataStore.getInstance().listPropertyRelations(property)) {
			if (relation.getRelationType() == PropertyRelation.RelationType.STRONG_AGAINST) {
				newLine(relation.getRelationTo(), parentStrengths, R.color.propertyRelationStrength);
			} else if (selectedStanceId == R.id.typeStanceButtonOffensive &&
					relation.getRelationType() == PropertyRelation.RelationType.WEAK_AGAINST) {
				newLine(relation.getRelationTo(), parentWeaknesses, R.color.propertyRelationWeakness);
			} else if (selectedStanceId == R.id.typeStanceButtonDefensive &&
					relation.getRelationType() == PropertyRelation.RelationType.BEAT_UP_BY) {
				newLine(relation.getRelationTo(), parentWeaknesses, R.color.propertyRelationWeakness);
			} else if (relation.getRelationType() == PropertyRelation.RelationType.NO_EFFECT_ON) {
				newLine(relation.getRelationTo(), parentNoEffect, R.color.propertyRelationNoEffect);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	/**
	 * Builds one tile for a related type and appends it to the given container, with its icon,
	 * label and background color.
	 */
	private void newLine(Property property, LinearLayout parent, int colorResId) {
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		// Passing false inflates with the parent's layout params but does not attach, since
		// addView does that at the end.
		View child = inflater.inflate(R.layout.property_relation_tile, parent, false);

		ImageView imgView = child.findViewById(R.id.propertyTileIcon);
		// The drawable id is looked up by name at runtime from the helper's icon string, so the
		// name must match a resource in this package.
		imgView.setImageResource(getResources().getIdentifier(UIHelper.getImageUriPropertyIcon(property), null, getContext().getPackageName()));

		TextView text = child.findViewById(R.id.propertyTileText);
		// The label key is "prop_" plus the lowercased enum name, e.g. FIRE gives "prop_fire";
		// Locale.ROOT keeps the lowercasing the same under every device locale.
		text.setText(UIHelper.getString(getContext(), String.format("prop_%s", property.name().toLowerCase(Locale.ROOT))));

		child.setBackgroundColor(getResources().getColor(colorResId));

		parent.addView(child);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Update app bar title
		updateActivityAppBarTitle(getResources().getString(R.string.nav_menu_properties));
	}

}
