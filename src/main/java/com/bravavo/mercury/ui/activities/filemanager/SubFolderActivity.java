/*
 * Shows one folder, given by the "_path" intent extra, in the fragment class of the secondary
 * category whose label equals the "_type" extra. The path goes to the fragment as its "_path"
 * argument. The activity finishes when the path is empty or no category matches, for example when
 * "_type" is missing, because no label equals null.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.base.FormActivity;

public class SubFolderActivity extends FormActivity {

    /**
     * The tag goes with the fragment into the container, so it can later be found by this tag.
     */
    private final String fragmentTag = "_content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sub_folder);

        Intent intent = getIntent();
        String path = intent.getStringExtra("_path");
        String name = intent.getStringExtra("_type");
        if (!TextUtils.isEmpty(path)) {
            // The title comes from the "_title" extra and may differ from the path and the type
            // label.
            getSupportActionBar().setTitle(intent.getStringExtra("_title"));

            // the last category whose label matches wins
            FileCategory category = null;
            for (FileCategory v : FileCategory.secondaryCategories) {
                if (v.getLabel().equals(name)) {
                    category = v;
                }
            }
            if (category != null) {
                //fragment
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment fragment = Fragment.instantiate(this, category.getFragmentClass().getName());
                Bundle args = new Bundle();
                // Each new fragment gets only the path, under the same "_path" key this activity
                // reads from its intent.
                args.putString("_path", path);
                fragment.setArguments(args);
                ft.replace(R.id.container, fragment, fragmentTag).commit();
            } else {
                finish();
            }
        } else {
            // With no path there is nothing to open, so the activity closes at once.
            finish();
        }
    }
}
