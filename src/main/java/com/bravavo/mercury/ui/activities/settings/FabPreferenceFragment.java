package com.bravavo.mercury.ui.activities.settings;

import android.os.Bundle;
import android.preference.ListPreference;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.fab.FabAction;
import com.github.machinarius.preferencefragment.PreferenceFragment;

/**
 * The floating action button: on/off, colour, side, labels and the action of each of its four
 * slots (a FabAction code).
 */
public class FabPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_fab);

        // Title i and code i share an index, so each entry pairs with its own code in FabAction
        // order.
        FabAction[] actions = FabAction.values();
        CharSequence[] titles = new CharSequence[actions.length];
        CharSequence[] codes = new CharSequence[actions.length];
        for (int i = 0; i < actions.length; i++) {
            // NONE has no title of its own.
            titles[i] = getString(actions[i] == FabAction.NONE ? R.string.pref_fab_action_none : actions[i].getTitleRes());
            // The code is the stored value, so a changed title keeps existing choices.
            codes[i] = actions[i].code;
        }
        // All four slots get the same list. The keys must match preference_fab.
        for (String key : new String[] { "pref_fab_slot_1", "pref_fab_slot_2", "pref_fab_slot_3", "pref_fab_slot_4" }) {
            ListPreference slot = (ListPreference) findPreference(key);
            slot.setEntries(titles);
            slot.setEntryValues(codes);
        }
    }
}
