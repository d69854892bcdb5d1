/*
 * Keeps a reference to itself in self and turns on its options menu when created.
 */
package garrifen.iplayapp.fragment;

import android.os.Bundle;

import garrifen.iplayapp.fragment.components.BaseFragment;

public class SettingsHomeFragment extends BaseFragment {
    SettingsHomeFragment self;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        setHasOptionsMenu(true);

    }

}
